/*
 * Tests of CheatNoticeAc's swipe list and of CheatNoticeAdapter's per-message reply drafts. Each
 * test puts three messages into BusApp and then opens the screen. Rows are swiped and tapped with
 * Touch gestures at their window positions. The main looper is idled before a row's views are
 * read, so pending layout and animation have run.
 */
package com.oblaria.activity;

import static com.oblaria.activity.BaseActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.oblaria.app.BusApp;
import com.oblaria.model.*;
import com.oblaria.test.Touch;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The messages in the swipe list, their reply box and delete button; CheatNoticeAdapter's drafts. */
@RunWith(RobolectricTestRunner.class)
public class CheatNoticeAcTest {
	/**
	 * The same list handed to BusApp, so a delete on screen shows in its size.
	 */
	private ArrayList<CheatMessage> messages;
	private CheatNoticeAc screen;
	private ListView list;

	@Before
	public void open() {
		messages = new ArrayList<CheatMessage>(Arrays.asList(new CheatMessage(new Cheater(R.drawable.user_1_corner, "阿明"), "可以抄底了"),
				new CheatMessage(new Cheater(R.drawable.user_2_corner, "阿芳"), "今晚约吗"),
				new CheatMessage(new Cheater(R.drawable.user_3_corner, "路人乙"), "你爸病好点没")));
		((BusApp) RuntimeEnvironment.getApplication()).setCheatMessage(messages);
		screen = Robolectric.buildActivity(CheatNoticeAc.class).setup().get();
		list = (ListView) screen.findViewById(R.id.SwipeListView);
	}

	/**
	 * Idles the main looper first, so rows re-laid out after a swipe or delete are current.
	 */
	private View row(int position, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position).findViewById(id);
	}

	/** Drags a row's front to the left by dx and returns where it rests. */
	private float swipe(int position, float dx) {
		int[] at = new int[2];
		list.getChildAt(position).getLocationInWindow(at);
		// 10 px below the row's top keeps the drag inside that row.
		int y = at[1] + 10;
		// A positive dx drags left; a negative one drags right.
		Touch.gesture(screen, 160, y, 160 - dx, y, 600);
		return row(position, R.id.front).getTranslationX();
	}

	/** Taps the middle of a row at x. */
	private void tap(int position, float x) {
		int[] at = new int[2];
		list.getChildAt(position).getLocationInWindow(at);
		int y = at[1] + list.getChildAt(position).getHeight() / 2;
		Touch.gesture(screen, x, y, x, y, 50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private EditText reply(int position) {
		return (EditText) row(position, R.id.EditText);
	}

	@Test
	public void aRowSlidesToReplyOrDeleteAndTheSearchButtonOpensSearch() {
		assertEquals("阿芳", text(list.getChildAt(1), R.id.TextView_nick));
		assertEquals("今晚约吗", text(list.getChildAt(1), R.id.TextView_content));
		// A 30 px drag is too short and snaps back to 0.
		assertEquals(0f, swipe(1, 30), 0);
		// closed, the front takes the taps over 回复 and 删除
		tap(1, 50);
		tap(1, 270);
		assertEquals(3, messages.size());
		assertEquals(View.GONE, row(1, R.id.LinearLayout_sumbit).getVisibility());
		// opened to the right it shows 回复 whole, to the left 删除
		assertEquals(100f, swipe(1, -80), 0);
		tap(1, 50);
		assertEquals(View.VISIBLE, row(1, R.id.LinearLayout_sumbit).getVisibility());
		// Showing the reply box closes the front again.
		assertEquals(0f, row(1, R.id.front).getTranslationX(), 0);
		reply(1).setText("好的");
		row(1, R.id.Button_submit).performClick();
		assertEquals(View.GONE, row(1, R.id.LinearLayout_sumbit).getVisibility());

		assertEquals(-100f, swipe(0, 80), 0);
		// With the front opened left, x 270 hits 删除.
		tap(0, 270);
		assertEquals(2, messages.size());
		assertEquals(2, list.getCount());
		// The list shifts up, so 阿芳 is first, and the reused row shows closed.
		assertEquals("阿芳", text(row(0, R.id.front), R.id.TextView_nick));
		assertEquals(0f, row(0, R.id.front).getTranslationX(), 0);

		screen.findViewById(R.id.ImageButton_titleRight2).performClick();
		assertEquals(SearchAc.class.getName(), BaseActivityTest.next(screen));
	}

	@Test
	public void aReplyDraftStaysWithItsMessageWhenAnEarlierOneIsDeleted() {
		// The draft is typed under 路人乙. After the first message is deleted, it must follow 路人乙 to
		// row 1 and leave 阿芳's row empty.
		row(2, R.id.Button_remessage).performClick();
		reply(2).setText("好点了");
		row(0, R.id.Button_delete).performClick();
		assertEquals("路人乙", text(row(1, R.id.front), R.id.TextView_nick));
		assertEquals("好点了", reply(1).getText().toString());
		assertEquals("", reply(0).getText().toString());
	}
}
