/*
 * Tests of LocalMapAc, the map picker BusView opens for an address. A simulated GPS fix centres
 * the map, and reverse geocoding of the centre gives the chosen marker's title. Dragging the map
 * names the new centre. The confirm button returns address, latitude and longitude. In the first
 * test the result goes back to HomeAc, which puts it in the transfer's end field and passes it on
 * to the route search. The last test feeds a geocode answer directly to check how the title is
 * split into lines.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.oblaria.test.Touch;
import com.oblaria.test.Wait;
import com.oblaria.util.CoordinateTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The map picker locates the user, names the centre (also where the map is dragged) and hands it back to BusView. */
@RunWith(RobolectricTestRunner.class)
public class LocalMapAcTest {

	/**
	 * A GPS fix at a fixed WGS84 point, stamped now, delivered through the shadow LocationManager.
	 */
	private static void locate(LocalMapAc map) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.3149);
		fix.setLongitude(109.4135);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/**
	 * The private chosen marker is null until the first address has been named.
	 */
	private static String chosenTitle(LocalMapAc map) {
		Marker chosen = ReflectionHelpers.getField(map, "choseMarker");
		return chosen == null ? null : chosen.getTitle();
	}

	@Test
	public void pickedAddressBecomesTheEndOfTheTransfer() {
		HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
		// The end button starts the picker. That intent is reused to build the picker and to hand
		// its result back to home.
		home.findViewById(R.id.Button_local_buschange_endding).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is added so the picker can register as its listener, which is
		// asserted next.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		LocalMapAc map = Robolectric.buildActivity(LocalMapAc.class, request).setup().get();
		assertTrue(shadowOf(sensors).hasListener(map));

		// a GPS fix at 人民广场 (WGS84)
		locate(map);
		Wait.until(() -> chosenTitle(map) != null);
		// province and city, district and township, the rest: one line each; all of it is returned
		assertEquals("广西壮族自治区柳州市\r\n城中区\r\n人民广场附近", chosenTitle(map));
		// located once, the map stops the location and the compass with it
		assertFalse(shadowOf(sensors).hasListener(map));

		map.getTitleRightButton2().performClick();
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
		// Home shows the address with its line breaks removed.
		assertEquals("广西壮族自治区柳州市城中区人民广场附近", ((TextView) home.findViewById(R.id.AutoCompleteTextView_buschange_endding)).getText().toString());

		home.findViewById(R.id.Button_search).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		// The route search gets the fix converted to the map's coordinates, not the raw GPS
		// values.
		LatLng there = CoordinateTransformer.gps_to_aMap(24.3149, 109.4135);
		assertEquals(there.latitude, search.getDoubleExtra(RouteSearchMapAc.INTENT_ENDDING_LAT, 0), 1e-9);
		assertEquals(there.longitude, search.getDoubleExtra(RouteSearchMapAc.INTENT_ENDDING_LNG, 0), 1e-9);
		assertEquals("广西壮族自治区柳州市城中区人民广场附近", search.getStringExtra(RouteSearchMapAc.INTENT_ENDDING_ADDRESS));
	}

	@Test
	public void draggingTheMapPicksTheNewCentre() {
		// Built without a request intent, since only the picker's result is checked here.
		LocalMapAc map = Robolectric.buildActivity(LocalMapAc.class).setup().get();
		locate(map);
		Wait.until(() -> chosenTitle(map) != null);
		int[] at = new int[2];
		map.findViewById(R.id.MapView).getLocationInWindow(at);
		// about 490 m east, past the middle towards 市民广场东, each drag ending before the last address comes back
		for (int i = 0; i < 3; i++)
			Touch.gesture(map, at[0] + 310, at[1] + 100, at[0] + 10, at[1] + 100, 500);
		Wait.until(() -> chosenTitle(map).endsWith("市民广场东附近"));
		map.getTitleRightButton2().performClick();
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("广西壮族自治区柳州市城中区市民广场东附近", result.getStringExtra(LocalMapAc.INTENT_ADDRESS));
		LatLng start = CoordinateTransformer.gps_to_aMap(24.3149, 109.4135);
		// Latitude stays within 1e-6 of the fix, while longitude has grown by more than 0.004
		// degrees.
		assertEquals(start.latitude, result.getDoubleExtra(LocalMapAc.INTENT_LAT, 0), 1e-6);
		assertTrue(result.getDoubleExtra(LocalMapAc.INTENT_LNG, 0) - start.longitude > 0.004);
	}

	@Test
	public void anAddressWithoutItsTownshipKeepsTheRestOnItsOwnLine() {
		LocalMapAc map = Robolectric.buildActivity(LocalMapAc.class).setup().get();
		LatLonPoint centre = new LatLonPoint(24.3122, 109.4181);
		// Calls the camera handler directly with this centre, then answers the geocode by hand
		// with code 0.
		map.onCameraChangeFinish(new CameraPosition(new LatLng(centre.getLatitude(), centre.getLongitude()), 17, 0, 0));
		// the map SDK answers with a township that its format address leaves out
		map.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(centre, 10, GeocodeSearch.AMAP),
				new RegeocodeAddress("广西壮族自治区", "柳州市", "城中区", "城中街道", "广西壮族自治区柳州市城中区人民广场附近")), 0);
		// The township is missing from the format address, so only province and city are split
		// off, and the district stays with the rest.
		assertEquals("广西壮族自治区柳州市\r\n城中区人民广场附近", chosenTitle(map));
		map.getTitleRightButton2().performClick();
		assertEquals("广西壮族自治区柳州市城中区人民广场附近", shadowOf(map).getResultIntent().getStringExtra(LocalMapAc.INTENT_ADDRESS));
	}
}
