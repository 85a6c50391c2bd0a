package com.oblaria.util;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

/** WGS84 to GCJ-02 against points worked out by an independent implementation of the published formula. */
public class CoordinateTransformerTest {
	private static void assertMaps(double lat, double lng, double mapLat, double mapLng) {
		LatLng shown = CoordinateTransformer.gps_to_aMap(lat, lng);
		assertEquals(mapLat, shown.latitude, 1e-6);
		assertEquals(mapLng, shown.longitude, 1e-6);
	}

	@Test
	public void shiftsPointsInChinaAndLeavesOthersAlone() {
		assertMaps(24.3149, 109.4135, 24.3122152, 109.4181072);
		assertMaps(39.90734, 116.39089, 39.9087411, 116.3971309);
		assertMaps(22.5431, 114.0579, 22.5403828, 114.0630140);
		assertMaps(48.8566, 2.3522, 48.8566, 2.3522);
	}
}
