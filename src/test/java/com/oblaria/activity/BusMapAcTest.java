/*
 * Tests of BusMapAc. They cover the stations drawn on the map and listed per direction, the live
 * bus markers polled from the server, and the stop count to a waiting station. The tests read the
 * map's markers, polylines and info-window state through reflection, and read the list rows
 * through the adapter. stopsAfter feeds chosen buses straight into onBusesUpdata, so the counting
 * rule can be checked without the server. The last tests feed a server answer and a station list
 * directly to exercise one-way lines and repeated names.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.oblaria.model.Bus;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.test.Wait;
import com.oblaria.util.CoordinateTransformer;
import com.oblaria.volley.Interface.JSONObjectResponseListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The line map (stations up and down, live buses, stops to the waiting station), and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BusMapAcTest {
	/**
	 * Kept so a test can pause, stop and destroy the screen.
	 */
	private ActivityController<BusMapAc> controller;
	private BusMapAc map;

	/**
	 * Sets BusMapAc as the target of the given intent. It then waits until the list has rows,
	 * which means the station answer has arrived.
	 */
	private void open(Intent intent) {
		controller = Robolectric.buildActivity(BusMapAc.class, intent.setClass(RuntimeEnvironment.getApplication(), BusMapAc.class));
		map = controller.setup().get();
		Wait.until(() -> list().getAdapter().getCount() > 0);
	}

	private void openWaitingAtPeoplesSquare() {
		open(new Intent().putExtra(BusMapAc.INTENT_TYPE, BusMapAc.TYPE_LINE_STATION).putExtra(BusMapAc.INTENT_LINE, "1路")
				.putExtra(BusMapAc.INTENT_STATION, new Station("人民广场", 24.3122, 109.4181)));
	}

	private ListView list() {
		return (ListView) map.findViewById(R.id.ListView);
	}

	private String handler() {
		return ((TextView) map.findViewById(R.id.TextView_handler)).getText().toString();
	}

	/**
	 * Reads the map object's private field named markers, which holds every marker added:
	 * stations, names and buses.
	 */
	private List<Marker> markers() {
		return ReflectionHelpers.getField(((MapView) map.findViewById(R.id.MapView)).getMap(), "markers");
	}

	/** What a marker's image was made from: a drawable id, or the view of a station name. */
	private static Object image(Marker marker) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(marker, "icon"), "source");
	}

	private List<Marker> markers(Object image) {
		return markers().stream().filter(m -> image.equals(image(m))).collect(Collectors.toList());
	}

	/**
	 * Only bus markers carry a title: the plate and speed text.
	 */
	private List<Marker> busMarkers() {
		return markers().stream().filter(m -> m.getTitle() != null).collect(Collectors.toList());
	}

	/**
	 * Station names are markers whose image was made from a View, so this counts the names
	 * currently visible.
	 */
	private long shownNames() {
		return markers().stream().filter(m -> image(m) instanceof View && m.isVisible()).count();
	}

	private static boolean infoWindowShown(Marker marker) {
		return ReflectionHelpers.getField(marker, "infoWindowShown");
	}

	/** Whether a row of the list shown marks a bus at or after its station. */
	private boolean busMarked() {
		// ORs over every row, so one marked row is enough to return true.
		boolean marked = false;
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			View row = list().getAdapter().getView(i, null, null);
			marked |= row.findViewById(R.id.View_busmark_center).getVisibility() == View.VISIBLE
					|| row.findViewById(R.id.View_busmark_bottom).getVisibility() == View.VISIBLE;
		}
		return marked;
	}

	private String firstStationListed() {
		View row = list().getAdapter().getView(0, null, null);
		return ((TextView) row.findViewById(R.id.TextView_station)).getText().toString();
	}

	@Test
	public void drawsAndListsTheLinesStationsWithNamesTheCheckBoxShowsAndHides() {
		open(new Intent().putExtra(BusMapAc.INTENT_LINE, "1路"));
		assertEquals("1路", map.getTitle());
		assertEquals("查看线路", handler());
		// Two polylines, one per direction, and 22 station markers for the 11 stations in each
		// direction.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(((MapView) map.findViewById(R.id.MapView)).getMap(), "polylines")).size());
		assertEquals(22, markers(R.drawable.station).size());
		// the server's GPS position of 火车站, shown shifted
		assertEquals(CoordinateTransformer.gps_to_aMap(24.3149, 109.383927).longitude,
				markers(R.drawable.station_beginning).get(0).getPosition().longitude, 1e-9);
		assertEquals(2, markers(R.drawable.station_endding).size());
		assertEquals(11, list().getAdapter().getCount());
		assertEquals("火车站", firstStationListed());
		map.findViewById(R.id.RadioButton_stationDown).performClick();
		assertEquals("东城印象", firstStationListed());

		assertEquals(22, shownNames());
		map.findViewById(R.id.CheckBox_stations_switch).performClick();
		assertEquals(0, shownNames());
		map.findViewById(R.id.CheckBox_stations_switch).performClick();
		assertEquals(22, shownNames());
	}

	@Test
	public void pollsTheLiveBusesEvery3sAndCountsTheStopsToTheWaitingStationUntilLeft() {
		openWaitingAtPeoplesSquare();
		assertEquals(2, markers(R.drawable.station_waiting).size());
		// Waits for the first poll to put 4 bus markers on the map.
		Wait.until(() -> busMarkers().size() == 4);
		// The handler shows a stop count when a bus is coming and the waiting message when none
		// is.
		assertTrue(handler(), handler().matches("1路将在\\d+站后到达 人民广场 站|暂无车辆前往人民广场站，请稍等"));
		Set<Float> headings = new HashSet<Float>();
		for (Marker arrow : markers(R.drawable.bus_arrow))
			headings.add(ReflectionHelpers.getField(arrow, "rotateAngle"));
		assertEquals(Set.of(270f, 90f), headings); // up drives east, down west
		assertTrue(busMarked());

		// a tap on a bus shows its plate and speed, and keeps showing them after the next poll
		Marker bus = busMarkers().get(3); // the topmost, should buses meet
		assertTrue(bus.getTitle(), bus.getTitle().matches("车牌：桂B1\\d{3}\r\n 时速：\\d+ km/h"));
		MapView mapView = (MapView) map.findViewById(R.id.MapView);
		// Centres the camera on the bus at zoom 18, so a tap in the middle of the MapView hits
		// that marker.
		mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(bus.getPosition(), 18, 0, 0)));
		int[] at = new int[2];
		mapView.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same time and place make a tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			map.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
					at[0] + mapView.getWidth() / 2f, at[1] + mapView.getHeight() / 2f, 0));
		assertTrue(infoWindowShown(bus));
		// The marker object is kept as the bus's identity, because the next poll replaces the
		// marker itself.
		Object id = bus.getObject();

		// Advancing 3 s triggers the next poll. The wait then checks that the old marker is gone
		// and 4 new ones are up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Wait.until(() -> !busMarkers().contains(bus) && busMarkers().size() == 4);
		assertTrue(busMarkers().stream().filter(m -> id.equals(m.getObject())).anyMatch(BusMapAcTest::infoWindowShown));

		controller.pause().stop().destroy();
		// After destroy, 10 s of looper time runs no further poll, and the markers are cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(markers().isEmpty());
	}

	/** The buses of one direction, each as its station order (1-based) and station state. */
	private static ArrayList<Bus> buses(boolean down, int... ordersAndStates) {
		ArrayList<Bus> buses = new ArrayList<Bus>();
		for (int i = 0; i < ordersAndStates.length; i += 2) {
			Bus bus = new Bus();
			bus.setDir(down);
			bus.setStationOrder(ordersAndStates[i]);
			bus.setStationState(ordersAndStates[i + 1]);
			buses.add(bus);
		}
		return buses;
	}

	/**
	 * Feeds both lists straight to onBusesUpdata. It reads the handler with the up tab selected
	 * and then with the down tab, and joins the two texts with " | ".
	 */
	private String stopsAfter(ArrayList<Bus> up, ArrayList<Bus> down) {
		map.onBusesUpdata(new Line("1路", null), up, down);
		map.findViewById(R.id.RadioButton_stationUp).performClick();
		String upText = handler();
		map.findViewById(R.id.RadioButton_stationDown).performClick();
		return upText + " | " + handler();
	}

	@Test
	public void countsMovingBusesBehindTheStationAndArrivedOnesAlsoAtIt() {
		// The handler shows the fewest stops. Down in the second case: a bus at the 4th counts
		// 6-4=2, one driving from the 3rd counts 3, and the one leaving the 6th is skipped, so the
		// text reads 2.
		openWaitingAtPeoplesSquare(); // 人民广场 is the 6th of 11 both ways; states: 0 driving, 1 at, 2 leaving
		// up: leaving it (not counted), driving from the 2nd (4), at the 8th (past it); down: at it (0)
		assertEquals("1路将在4站后到达 人民广场 站 | 1路将在0站后到达 人民广场 站",
				stopsAfter(buses(false, 6, 2, 2, 0, 8, 1), buses(true, 6, 1)));
		// up: at it; down: leaving it, driving from the 3rd (3), at the 4th (2)
		assertEquals("1路将在0站后到达 人民广场 站 | 1路将在2站后到达 人民广场 站",
				stopsAfter(buses(false, 6, 1), buses(true, 6, 2, 3, 0, 4, 1)));
		// up: none; down: driving past it
		assertEquals("暂无车辆前往人民广场站，请稍等 | 暂无车辆前往人民广场站，请稍等",
				stopsAfter(buses(false), buses(true, 7, 0)));
		map.findViewById(R.id.RadioButton_stationUp).performClick();
		// With no up buses, no row of the up list carries a bus mark.
		assertFalse(busMarked());
	}

	@Test
	public void aLineRunningOneWayListsItsStationsWithoutTheDirections() {
		// Not built through open, since that waits for server rows. Here the answer is fed by
		// hand.
		controller = Robolectric.buildActivity(BusMapAc.class, new Intent(RuntimeEnvironment.getApplication(), BusMapAc.class)
				.putExtra(BusMapAc.INTENT_LINE, "环城线"));
		map = controller.setup().get();
		// the server's answer for a line with up stations only
		JSONObjectResponseListener answer = ReflectionHelpers.getField(map, "jsonObjectResponseListener");
		answer.onResponse("{\"stationListUp\":[{\"stationName\":\"火车站\",\"lat\":24.3149,\"lng\":109.383927},"
				+ "{\"stationName\":\"人民广场\",\"lat\":24.3122,\"lng\":109.4181}]}");
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("火车站", firstStationListed());
		// With no down stations, the direction radio group is hidden.
		assertEquals(View.GONE, map.findViewById(R.id.RadioGroup).getVisibility());
	}

	@Test
	public void aStationNameTwiceOnTheUpLineKeepsTheNearerOne() {
		openWaitingAtPeoplesSquare();
		Station near = new Station("环线站", 24.30, 109.40), far = new Station("环线站", 24.40, 109.50);
		ArrayList<Station> none = new ArrayList<Station>();
		// The target lies nearest the third station, so the repeated name resolves to index 2.
		// With the near one first, it resolves to 0. The empty down list gives -1.
		map.setStations(new ArrayList<Station>(List.of(far, new Station("中间站", 24.35, 109.45), near)), none, new Station("环线站", 24.301, 109.401));
		assertEquals(2, (int) map.getTargetStationIndexInUp());
		map.setStations(new ArrayList<Station>(List.of(near, far)), none, new Station("环线站", 24.301, 109.401));
		assertEquals(0, (int) map.getTargetStationIndexInUp());
		assertEquals(-1, (int) map.getTargetStationIndexInDown());
	}
}
