/*
 * Robolectric tests that drive HomeAc's bus view through its widgets. Each test starts from the
 * same three stored lines and three stations. The tests type into auto-complete fields and tap
 * drop-down rows or buttons. They then check the Intent of the next started activity, the latest
 * toast or the latest dialog. Helpers wrap typing, reading adapter rows, waiting for the drop-down
 * and feeding speech results back through receiveResult. The route test also builds
 * RouteSearchMapAc from the captured Intent and waits for its summary text.
 */
package com.oblaria.FrontView;

import static com.oblaria.test.Touch.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.activity.BusMapAc;
import com.oblaria.activity.HomeAc;
import com.oblaria.activity.R;
import com.oblaria.activity.RouteSearchMapAc;
import com.oblaria.db.LineDao;
import com.oblaria.db.StationDao;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.test.Wait;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Line and station search on the bus view, each opening the line map; start and end picked from
 * the place search, then "搜索" shows the fastest of three plans; the voice buttons and the transport-type
 * popup.
 */
@RunWith(RobolectricTestRunner.class)
public class BusViewTest {
	/**
	 * Built fresh in the setup method, after the line and station tables are refilled.
	 */
	private HomeAc home;

	@Before
	public void storeLinesAndStations() {
		LineDao lines = new LineDao(RuntimeEnvironment.getApplication());
		StationDao stations = new StationDao(RuntimeEnvironment.getApplication());
		// Clearing first means each test sees exactly the three lines and three stations added
		// below.
		lines.deleteAll();
		stations.deleteAll();
		// With these names, prefix "1" matches 1路 and 10路 but not 2路, and "9" matches nothing.
		lines.add(new Line("1路", "火车站--东城印象"));
		lines.add(new Line("2路", "火车北站--柳钢"));
		lines.add(new Line("10路", "火车站--柳钢"));
		// Two of these station names contain 场 and 火车站 does not; the station test relies on that.
		stations.add(new Station("人民广场", 24.3122, 109.4181));
		stations.add(new Station("市民广场东", 24.3122, 109.4240));
		stations.add(new Station("火车站", 24.3122, 109.3885));
		// setup() runs create, start and resume, so the screen is ready for input.
		home = Robolectric.buildActivity(HomeAc.class).setup().get();
	}

	private static AutoCompleteTextView type(HomeAc home, int id, String text) {
		AutoCompleteTextView field = (AutoCompleteTextView) home.findViewById(id);
		// Focus comes first, because an AutoCompleteTextView shows its drop-down only while
		// focused.
		field.requestFocus();
		// setText starts the field's filtering, as typing would.
		field.setText(text);
		return field;
	}

	private static List<String> rows(AutoCompleteTextView field) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = field.getAdapter();
		// Reads the adapter rather than the popup, so rows are seen even before the list is shown.
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add((String) adapter.getItem(i));
		return rows;
	}

	/** Waits for the drop-down list, which the field's own filtering keeps open from one character on. */
	private static void shown(AutoCompleteTextView field) {
		// Filtering runs on a background thread and posts its result back, so the popup is waited
		// for rather than checked at once.
		Wait.until(field::isPopupShowing);
		assertTrue(field.enoughToFilter());
	}

	/** Taps a row of the field's drop-down list. */
	public static void pick(int position) {
		// Takes the application's most recent popup window, which is the drop-down when called
		// right after shown.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Builds a fresh row view for the position and clicks it through the list, which fires the
		// field's item-click path as a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static void pickPlace(HomeAc home, int fieldId, String typed) {
		AutoCompleteTextView field = home.findViewById(fieldId);
		field.requestFocus();
		field.setText(typed);
		shown(field);
		// Selecting row 0 and completing puts that row's text in the field and fires its item
		// click, as choosing the first suggestion would.
		field.setListSelection(0);
		field.performCompletion();
	}

	/**
	 * Clicks a voice button, answers its recognition request with RESULT_OK and the given results,
	 * and returns the toast text that followed.
	 */
	private String recognised(int button, String... results) {
		home.findViewById(button).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		// The result list is copied into an ArrayList because putStringArrayListExtra needs one.
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(results))));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void lineSearchListsStoredLinesByPrefixAndOpensTheLineMap() {
		// A prefix that no stored line has leaves the adapter empty.
		AutoCompleteTextView field = type(home, R.id.AutoCompleteTextView_busline, "9");
		assertEquals(List.of(), rows(field));
		type(home, R.id.AutoCompleteTextView_busline, "1");
		// 1路 and 10路 start with "1"; 2路 does not.
		assertEquals(List.of("1路", "10路"), rows(field));
		shown(field);
		// Row 1 is 10路, so that line's name is the one that must reach BusMapAc.
		pick(1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BusMapAc.class.getName(), next.getComponent().getClassName());
		assertEquals("10路", next.getStringExtra(BusMapAc.INTENT_LINE));
	}

	@Test
	public void stationSearchListsTheLinesThroughEachFoundStationAndOpensTheLineMapWaitingThere() {
		AutoCompleteTextView field = type(home, R.id.AutoCompleteTextView_busstation, "场");
		shown(field);
		// Each station whose name contains 场 gives one row per line through it: two for 人民广场 and
		// one for 市民广场东.
		assertEquals(List.of("1路  开往  人民广场", "2路  开往  人民广场", "1路  开往  市民广场东"), rows(field));
		// Row 1 is 2路 at 人民广场, which the Intent below must carry.
		pick(1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(BusMapAc.class.getName(), next.getComponent().getClassName());
		assertEquals(BusMapAc.TYPE_LINE_STATION, next.getIntExtra(BusMapAc.INTENT_TYPE, -1));
		assertEquals("2路", next.getStringExtra(BusMapAc.INTENT_LINE));
		assertEquals("人民广场", ((Station) next.getSerializableExtra(BusMapAc.INTENT_STATION)).getStationName());

		// An unknown station name empties the list instead of keeping the old rows.
		type(home, R.id.AutoCompleteTextView_busstation, "无此站");
		assertEquals(List.of(), rows(field));
	}

	@Test
	public void placesPickedFromTheSearchGiveARoute() {
		// Row 0 for 火 is expected to be 火车站, the start address checked below.
		pickPlace(home, R.id.AutoCompleteTextView_buschange_beginning, "火");
		// the whole name typed: the picked row equals the text, so no new search starts
		pickPlace(home, R.id.AutoCompleteTextView_buschange_endding, "东城印象");
		home.findViewById(R.id.Button_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(RouteSearchMapAc.class.getName(), intent.getComponent().getClassName());
		assertEquals("火车站", intent.getStringExtra(RouteSearchMapAc.INTENT_BEGINNING_ADDRESS));
		assertEquals("东城印象", intent.getStringExtra(RouteSearchMapAc.INTENT_ENDDING_ADDRESS));

		// The captured Intent is used to build the route screen here, because the started activity
		// is only recorded, not launched.
		RouteSearchMapAc route = Robolectric.buildActivity(RouteSearchMapAc.class, intent).setup().get();
		TextView handler = route.findViewById(R.id.TextView_handler);
		// Route planning answers asynchronously, and the summary text stays empty until it does.
		Wait.until(() -> handler.getText().length() > 0);
		// Any walking distance in whole metres is accepted, but the fare must be exactly 2.0元.
		assertTrue(handler.getText().toString(), handler.getText().toString().matches("步行距离 \\d+米，总花费 2\\.0元"));
		ListView steps = route.findViewById(R.id.ListView);
		assertEquals(3, steps.getAdapter().getCount());
	}

	@Test
	public void eachVoiceButtonStartsSpeechRecognitionWhoseResultIsToasted() {
		// All four voice buttons go through the same recognise-and-toast path.
		for (int id : new int[] { R.id.Button_record_busline, R.id.Button_record_busstation,
				R.id.Button_record_buschange_beginning, R.id.Button_record_buschange_endding }) {
			// With several results, only the first is toasted.
			assertEquals("二路车", recognised(id, "二路车", "二路"));
			// No results at all gives the failure toast.
			assertEquals("识别失败!", recognised(id));
		}
	}

	@Test
	public void withoutARecogniserTheDownloadDialogShows() {
		// checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
		// resolves the Intent, as on a device without a recogniser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.findViewById(R.id.Button_record_busline).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("没有找到语音识别服务，是否下载？", shadowOf(dialog).getMessage().toString());
		// Turned off again so that the market Intent started from the dialog is recorded instead
		// of failing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// The negative button is the one that starts the download in this dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's posted click handling before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://search?q=语音输入", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void tappingTheTitleTogglesTheTypePopupWherePickingARowHighlightsItAndClosesIt() {
		View popup = home.findViewById(R.id.LinearLayout_typeSelectPopup);
		ListView types = (ListView) home.findViewById(R.id.ListView_typeSelect);
		assertEquals(View.GONE, popup.getVisibility());
		// Each title tap toggles the popup: shown, then hidden, then shown again.
		for (int visibility : new int[] { View.VISIBLE, View.GONE, View.VISIBLE }) {
			home.findViewById(R.id.TextView_titlebarTitle).performClick();
			// Advances 20 frames before visibility is read, giving any show or hide animation time
			// to end.
			frames(home, 20);
			assertEquals(visibility, popup.getVisibility());
		}
		// Row 0 starts marked.
		assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.View_mark_1).getVisibility());
		// Picking row 2 moves the mark to that row and hides the popup. The other rows' marks
		// become INVISIBLE, so they keep their space.
		types.performItemClick(types.getChildAt(2), 2, 0);
		frames(home, 20);
		assertEquals(View.GONE, popup.getVisibility());
		for (int i = 0; i < 4; i++)
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, types.getChildAt(i).findViewById(R.id.View_mark_1).getVisibility());
	}
}
