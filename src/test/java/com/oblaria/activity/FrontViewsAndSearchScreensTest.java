/*
 * Tests of HomeAc's other front views, of the search screens, of TestActivity's line suggestions
 * and of a minimal LKActivity subclass. Screens are built with Robolectric and checked by title
 * text and by how many views their content frame holds. Screen exercises LKActivity's layout, view
 * and image injection, and its toolbar overlay and up arrow.
 */
package com.oblaria.activity;

import static com.oblaria.activity.BaseActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.lk.framework.activity.LKActivity;
import com.lk.framework.ioc.*;
import com.oblaria.db.LineDao;
import com.oblaria.model.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Home's other front views, the search screens, TestActivity and a short LKActivity. */
@RunWith(RobolectricTestRunner.class)
public class FrontViewsAndSearchScreensTest {

	/**
	 * Builds the screen and counts the children of its content frame.
	 */
	private static int contentViews(Class<? extends BaseActivity> screen) {
		return ((ViewGroup) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.FrameLayout_content)).getChildCount();
	}

	@Test
	public void homeShowsTheFrontViewItsIntentNames() {
		ActivityController<HomeAc> controller = Robolectric.buildActivity(HomeAc.class).setup();
		HomeAc home = controller.get();
		ViewGroup fronts = (ViewGroup) home.findViewById(R.id.RelativeLayout_contentView);
		View bus = fronts.getChildAt(0);
		String[] titles = { "公交", "联系人", "新鲜事", "贴吧", "商城" };
		// The front constants index titles, so their values run 0 to 4 in title order. FRONT_BUS
		// comes last to check that the bus view put back is the original instance.
		for (int front : new int[] { HomeAc.FRONT_CONTANTS, HomeAc.FRONT_NEWTHING, HomeAc.FRONT_TIEBA, HomeAc.FRONT_SHOP, HomeAc.FRONT_BUS }) {
			// Each front is delivered as a new intent between pause and resume.
			controller.pause().newIntent(new Intent(home, HomeAc.class).putExtra(HomeAc.INTENT_FRONT, front)).resume();
			assertEquals(titles[front], text(home.getWindow().getDecorView(), R.id.TextView_titlebarTitle));
			assertEquals(1, fronts.getChildCount());
			assertEquals(front == HomeAc.FRONT_BUS, fronts.getChildAt(0) == bus);
		}
	}

	@Test
	public void searchScreensOpen() {
		SearchAc search = Robolectric.buildActivity(SearchAc.class).setup().get();
		assertEquals(View.GONE, search.findViewById(R.id.LinearLayout_titlebar).getVisibility());
		assertEquals(1, contentViews(SearchAc.class));
		assertEquals(0, contentViews(SearchResultAc.class));
		assertEquals(0, contentViews(SingleCheatAc.class));
	}

	@Test
	public void testActivitySuggestsTheStoredLines() {
		LineDao lines = new LineDao(RuntimeEnvironment.getApplication());
		// Emptying the table first leaves only the two lines to match.
		lines.deleteAll();
		lines.add(new Line("1路", ""));
		lines.add(new Line("2路", ""));
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) test.findViewById(R.id.AutoCompleteTextView);
		field.setText("路");
		// Both stored lines contain 路, so both are suggested in stored order.
		assertEquals(2, field.getAdapter().getCount());
		assertEquals("2路", field.getAdapter().getItem(1));
	}

	/**
	 * A minimal LKActivity. Its layout, TextView and image come from the annotations, and its
	 * counting hooks are switched off.
	 */
	@ContentViewInject(R.layout.item_left_sidemenu)
	public static class Screen extends LKActivity {
		@ViewInject(viewId = R.id.TextView)
		TextView text;
		@ImageViewInject(viewId = R.id.ImageView, resId = R.drawable.home)
		ImageView image;

		protected void init(Bundle savedInstanceState) {
			text.setText("出行");
		}

		protected boolean isCount() {
			return false;
		}

		protected void countOnResume() {}

		protected void countOnPause() {}
	}

	@Test
	public void anLKActivityShowsItsInjectedLayoutUnderTheToolbarAndItsUpArrowFinishes() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertEquals("出行", screen.text.getText().toString());
		assertEquals(R.drawable.home, shadowOf(screen.image.getDrawable()).getCreatedFromResId());
		View base = screen.findViewById(R.id.RelativeLayout_base);
		Toolbar toolbar = (Toolbar) screen.findViewById(R.id.Toolbar_base);
		// The injected layout's root sits inside RelativeLayout_base.
		assertEquals(base, ((View) screen.text.getParent()).getParent());
		assertTrue(toolbar.getBottom() > 0);
		for (boolean below : new boolean[] { false, true }) {
			screen.setToolbarOverlay(below);
			shadowOf(Looper.getMainLooper()).idle();
			// With overlay false the content starts at the top, under the toolbar. With true it
			// starts at the toolbar's bottom.
			assertEquals(below ? toolbar.getBottom() : 0, base.getTop());
		}
		// The toolbar's ImageButton is the up arrow, and clicking it finishes the screen.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		assertTrue(screen.isFinishing());
	}
}
