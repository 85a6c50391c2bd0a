package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.oblaria.test.Touch;
import com.oblaria.test.Wait;
import com.oblaria.util.CoordinateTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J11: the map picker locates the user, names the centre (also where the map is dragged) and hands it back to BusView. */
@RunWith(RobolectricTestRunner.class)
public class LocalMapAcTest {

	private static void locate(LocalMapAc map) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.3149);
		fix.setLongitude(109.4135);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private static String chosenTitle(LocalMapAc map) {
		Marker chosen = ReflectionHelpers.getField(map, "choseMarker");
		return chosen == null ? null : chosen.getTitle();
	}

	@Test
	public void pickedAddressBecomesTheEndOfTheTransfer() {
		HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
		home.findViewById(R.id.Button_local_buschange_endding).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		LocalMapAc map = Robolectric.buildActivity(LocalMapAc.class, request).setup().get();

		// a GPS fix at 人民广场 (WGS84)
		locate(map);
		Wait.until(() -> chosenTitle(map) != null);
		// province and city, district and township, the rest: one line each; the rest is returned
		assertEquals("广西壮族自治区柳州市\r\n城中区\r\n人民广场附近", chosenTitle(map));

		map.getTitleRightButton2().performClick();
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("人民广场附近", ((TextView) home.findViewById(R.id.AutoCompleteTextView_buschange_endding)).getText().toString());

		home.findViewById(R.id.Button_search).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		LatLng there = CoordinateTransformer.gps_to_aMap(24.3149, 109.4135);
		assertEquals(there.latitude, search.getDoubleExtra(RouteSearchMapAc.INTENT_ENDDING_LAT, 0), 1e-9);
		assertEquals(there.longitude, search.getDoubleExtra(RouteSearchMapAc.INTENT_ENDDING_LNG, 0), 1e-9);
		assertEquals("人民广场附近", search.getStringExtra(RouteSearchMapAc.INTENT_ENDDING_ADDRESS));
	}

	@Test
	public void draggingTheMapPicksTheNewCentre() {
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
		assertEquals("市民广场东附近", result.getStringExtra(LocalMapAc.INTENT_ADDRESS));
		LatLng start = CoordinateTransformer.gps_to_aMap(24.3149, 109.4135);
		assertEquals(start.latitude, result.getDoubleExtra(LocalMapAc.INTENT_LAT, 0), 1e-6);
		assertTrue(result.getDoubleExtra(LocalMapAc.INTENT_LNG, 0) - start.longitude > 0.004);
	}
}
