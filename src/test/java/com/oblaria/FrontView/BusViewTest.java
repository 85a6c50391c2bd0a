package com.oblaria.FrontView;

import static com.oblaria.test.Touch.frames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;

import com.oblaria.activity.HomeAc;
import com.oblaria.activity.R;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** J12 the voice buttons and J13 the transport-type popup of the home screen's bus view. */
@RunWith(RobolectricTestRunner.class)
public class BusViewTest {
	private HomeAc home;

	@Before
	public void startHome() {
		home = Robolectric.buildActivity(HomeAc.class).setup().get();
	}

	private String recognised(int button, String... results) {
		home.findViewById(button).performClick();
		Intent request = shadowOf(home).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(results))));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachVoiceButtonStartsSpeechRecognitionWhoseResultIsToasted() {
		for (int id : new int[] { R.id.Button_record_busline, R.id.Button_record_busstation,
				R.id.Button_record_buschange_beginning, R.id.Button_record_buschange_endding }) {
			assertEquals("二路车", recognised(id, "二路车", "二路"));
			assertEquals("识别失败!", recognised(id));
		}
	}

	@Test
	public void withoutARecogniserTheDownloadDialogShows() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.findViewById(R.id.Button_record_busline).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("没有找到语音识别服务，是否下载？", shadowOf(dialog).getMessage().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://search?q=语音输入", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void tappingTheTitleTogglesTheTypePopupWherePickingARowHighlightsItAndClosesIt() {
		View popup = home.findViewById(R.id.LinearLayout_typeSelectPopup);
		ListView types = (ListView) home.findViewById(R.id.ListView_typeSelect);
		assertEquals(View.GONE, popup.getVisibility());
		for (int visibility : new int[] { View.VISIBLE, View.GONE, View.VISIBLE }) {
			home.findViewById(R.id.TextView_titlebarTitle).performClick();
			frames(home, 20);
			assertEquals(visibility, popup.getVisibility());
		}
		assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.View_mark_1).getVisibility());
		types.performItemClick(types.getChildAt(2), 2, 0);
		frames(home, 20);
		assertEquals(View.GONE, popup.getVisibility());
		for (int i = 0; i < 4; i++)
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE, types.getChildAt(i).findViewById(R.id.View_mark_1).getVisibility());
	}
}
