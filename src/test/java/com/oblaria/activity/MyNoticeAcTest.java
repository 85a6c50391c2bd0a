/*
 * Robolectric tests of the reminder screens. MyNoticeAc lists the CustomBusNotice objects held by
 * BusApp. MyNoticeEditAc chooses lines through MultiSelectListAc and shows the result it gets
 * back, and MyBusAc opens MyBusEditAc. Helpers build notices from bus numbers, click the view next
 * to the list as the add button, and read a screen's title bar text.
 */
package com.oblaria.activity;

import static com.oblaria.activity.BaseActivityTest.next;
import static com.oblaria.activity.BaseActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.oblaria.app.BusApp;
import com.oblaria.db.LineDao;
import com.oblaria.model.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** My reminders and choosing lines for one, the multi-select list, my bus. */
@RunWith(RobolectricTestRunner.class)
public class MyNoticeAcTest {

	/**
	 * Builds one reminder with a BusNotice per bus number, in the given order. For example,
	 * notice(8, 4) gives a reminder whose text has the line for 8 before the line for 4.
	 */
	private static CustomBusNotice notice(Integer... buses) {
		ArrayList<BusNotice> list = new ArrayList<BusNotice>();
		for (int bus : buses)
			list.add(new BusNotice(bus));
		return new CustomBusNotice(list);
	}

	/**
	 * The add control is taken as the second child of the list's parent, so this depends on that
	 * layout order.
	 */
	private static void clickAdd(Activity screen) {
		((ViewGroup) screen.findViewById(R.id.ListView).getParent()).getChildAt(1).performClick();
	}

	private static String title(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.TextView_titlebarTitle);
	}

	@Test
	public void listsTheRemindersBusAppHoldsAndAddOpensTheEditor() {
		((BusApp) RuntimeEnvironment.getApplication()).setCustomBusNotice(new ArrayList<CustomBusNotice>(Arrays.asList(notice(8, 4), notice(1))));
		MyNoticeAc notices = Robolectric.buildActivity(MyNoticeAc.class).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.ListView);
		assertEquals(2, list.getChildCount());
		// Pattern for one bus entry after its number: distance must be 1 to 5 stops and the
		// passenger count 1 to 30, so any values within those ranges pass.
		String bus = "路  距离站点[1-5]站 +车上乘客([1-9]|[12][0-9]|30)人";
		// Rows follow the order given to setCustomBusNotice, so the second row, notice(1), carries
		// order number 2.
		assertEquals("2", text(list.getChildAt(1), R.id.TextView_orderNumber));
		assertTrue(text(list.getChildAt(0), R.id.TextView_bus).matches("8" + bus + "\r\n4" + bus));
		assertTrue(text(list.getChildAt(1), R.id.TextView_bus).matches("1" + bus));
		clickAdd(notices);
		assertEquals(MyNoticeEditAc.class.getName(), next(notices));
	}

	@Test
	public void theLineFieldShowsTheLinesChosenInTheMultiSelectListInOrder() {
		LineDao lines = new LineDao(RuntimeEnvironment.getApplication());
		lines.deleteAll();
		for (String name : new String[] { "1路", "2路", "3路", "4路" })
			lines.add(new Line(name, ""));
		MyNoticeEditAc edit = Robolectric.buildActivity(MyNoticeEditAc.class).setup().get();
		TextView line = (TextView) edit.findViewById(R.id.TextView_line);
		line.performClick();
		Intent request = shadowOf(edit).getNextStartedActivity();
		MultiSelectListAc select = Robolectric.buildActivity(MultiSelectListAc.class, request).setup().get();
		assertEquals("选择线路", title(select));
		assertEquals(View.GONE, select.findViewById(R.id.ImageButton_titleLeft).getVisibility());
		ListView rows = (ListView) select.findViewById(R.id.ListView);
		// Clicks row 3, then row 1, then row 0 twice. Row 0 toggles back off, so only rows 1 and 3
		// end checked, matching the odd-index check below.
		for (int i : new int[] { 3, 1, 0, 0 })
			rows.performItemClick(rows.getChildAt(i), i, 0);
		// Runs the main looper's queued tasks before the check drawables are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++)
			assertEquals(i % 2 == 1 ? R.drawable.check_1_checked : R.drawable.check_1_normal,
					shadowOf(rows.getChildAt(i).findViewById(R.id.View).getBackground()).getCreatedFromResId());
		select.findViewById(R.id.ImageButton_titleRight2).performClick();
		assertTrue(select.isFinishing());
		// The result is handed back by hand through receiveResult. The field lists the lines in
		// list order, 2路 before 4路, even though 4路 was clicked first.
		shadowOf(edit).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("2路，4路", line.getText().toString());

		line.performClick();
		// An empty list of chosen lines puts the placeholder text back.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(MultiSelectListAc.INTENT_DATA, new ArrayList<Integer>()));
		assertEquals("请选择公交线路", line.getText().toString());
	}

	@Test
	public void myBusAndItsEditorOpen() {
		MyBusAc bus = Robolectric.buildActivity(MyBusAc.class).setup().get();
		assertEquals("定制公交", title(bus));
		clickAdd(bus);
		Intent editor = shadowOf(bus).getNextStartedActivity();
		assertEquals("设置线路", title(Robolectric.buildActivity(MyBusEditAc.class, editor).setup().get()));
	}
}
