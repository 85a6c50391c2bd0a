/*
 * Robolectric tests of the route screen. start() passes begin and end coordinates as intent extras
 * and waits until the handler text is filled. The tests then read the map's polylines and markers
 * by reflection. shownLines keeps only visible polylines, and shownLabels only the texts of
 * visible markers whose icon was made from a view, so a plan drawn and then switched away from is
 * not counted. Cases cover a missing end point, points no line serves, and a walk, bus, walk trip
 * switched between its two plans.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.oblaria.test.Wait;
import com.oblaria.util.CoordinateTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** RouteSearchMapAc's rules: incomplete input, no route, and how a plan is drawn and switched. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchMapAcTest {

	private static RouteSearchMapAc start(LatLng from, LatLng to) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteSearchMapAc.class);
		intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_LAT, from.latitude);
		intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_LNG, from.longitude);
		intent.putExtra(RouteSearchMapAc.INTENT_ENDDING_LAT, to.latitude);
		intent.putExtra(RouteSearchMapAc.INTENT_ENDDING_LNG, to.longitude);
		RouteSearchMapAc route = Robolectric.buildActivity(RouteSearchMapAc.class, intent).setup().get();
		TextView handler = route.findViewById(R.id.TextView_handler);
		// A non-empty handler text marks that the search has finished, whether a plan or 无此方案 is
		// shown.
		Wait.until(() -> handler.getText().length() > 0);
		return route;
	}

	private static String handler(RouteSearchMapAc route) {
		return ((TextView) route.findViewById(R.id.TextView_handler)).getText().toString();
	}

	private static List<Polyline> shownLines(RouteSearchMapAc route) {
		List<Polyline> shown = new ArrayList<Polyline>();
		// Hidden polylines are skipped so that only the current plan is counted.
		for (Polyline line : ReflectionHelpers.<List<Polyline>>getField(route.getAMap(), "polylines"))
			if (ReflectionHelpers.<Boolean>getField(line, "visible"))
				shown.add(line);
		return shown;
	}

	// the texts of the visible markers drawn from a view
	private static List<String> shownLabels(RouteSearchMapAc route) {
		List<String> labels = new ArrayList<String>();
		for (Marker marker : ReflectionHelpers.<List<Marker>>getField(route.getAMap(), "markers")) {
			BitmapDescriptor icon = ReflectionHelpers.getField(marker, "icon");
			Object source = ReflectionHelpers.getField(icon, "source");
			// Markers whose icon source is not a View have no text to read and are skipped.
			if (marker.isVisible() && source instanceof View)
				labels.add(((TextView) ((View) source).findViewById(R.id.TextView)).getText().toString());
		}
		return labels;
	}

	@Test
	public void missingEndClosesTheScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteSearchMapAc.class);
		intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_LAT, 24.31);
		intent.putExtra(RouteSearchMapAc.INTENT_BEGINNING_LNG, 109.39);
		// Only the start point is given, and that alone makes the screen toast and finish during
		// setup.
		RouteSearchMapAc route = Robolectric.buildActivity(RouteSearchMapAc.class, intent).setup().get();
		assertEquals("搜索条件不全", ShadowToast.getTextOfLatestToast());
		assertTrue(route.isFinishing());
	}

	@Test
	public void pointsNoLineServesHaveNoPlan() {
		// Neither point lies near a line, so neither plan type finds a route and no polyline is
		// shown.
		RouteSearchMapAc route = start(new LatLng(24.20, 109.30), new LatLng(24.45, 109.55));
		assertEquals("对不起，找不到相关路线", ShadowToast.getTextOfLatestToast());
		assertEquals("无此方案", handler(route));
		route.findViewById(R.id.RadioButton_saveEffort).performClick();
		assertEquals("无此方案", handler(route));
		assertEquals(0, shownLines(route).size());
	}

	@Test
	public void drawsOnePlanAtATimeWithTheLineNameParsed() {
		// 火车站 to 东城印象: walk, 1路(火车站--东城印象), walk
		RouteSearchMapAc route = start(CoordinateTransformer.gps_to_aMap(24.3149, 109.383927),
				CoordinateTransformer.gps_to_aMap(24.3149, 109.443073));
		List<Polyline> fastest = shownLines(route);
		// Three polylines, one per leg: walk, bus, walk.
		assertEquals(3, fastest.size());
		assertEquals(List.of("乘坐1路（火车站）", "在 东城印象 下车"), shownLabels(route));

		route.findViewById(R.id.RadioButton_saveEffort).performClick();
		List<Polyline> leastWalk = shownLines(route);
		assertEquals(3, leastWalk.size());
		// Switching plans draws new polylines instead of reusing the fastest plan's, while the
		// same boarding and leaving labels come back.
		assertTrue(leastWalk.stream().noneMatch(fastest::contains));
		assertEquals(List.of("乘坐1路（火车站）", "在 东城印象 下车"), shownLabels(route));
		// The least-walk plan shows its walking distance in the handler text.
		assertTrue(handler(route).startsWith("步行距离 "));
	}
}
