/*
 * Opens the line map for 1路 and drives its BottomDrawer with touches on the handler; after each
 * gesture the drawer must rest fully open or closed with the matching arrow, or stop midway when a
 * tap catches it sliding.
 */
package com.oblaria.widget;

import static com.oblaria.test.Touch.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.oblaria.activity.*;
import com.oblaria.test.Touch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** BottomDrawer as the line map uses it: its handler opens and closes it by tap, fling and release. */
@RunWith(RobolectricTestRunner.class)
public class BottomDrawerTest {
	private Activity map;
	private BottomDrawer drawer;
	private int open; // the open drawer's scroll: its height less the handler's

	@Before
	public void startLineMap() {
		map = Robolectric.buildActivity(BusMapAc.class, new Intent(RuntimeEnvironment.getApplication(), BusMapAc.class)
				.putExtra(BusMapAc.INTENT_LINE, "1路")).setup().get();
		drawer = (BottomDrawer) map.findViewById(R.id.BottomDrawer);
		frames(map, 20);
		// Scroll 0 is closed and open is fully open; the 20 frames before this let layout give the
		// views their heights.
		open = drawer.getHeight() - map.findViewById(R.id.LinearLayout_handler).getHeight();
	}

	/** Starts on the handler, moves by dy in the given time, then draws the given frames. */
	private void gesture(float dy, long millis, int frames) {
		int[] at = new int[2];
		drawer.getLocationInWindow(at);
		// When closed, the handler sits open pixels below the drawer's top and rises with the
		// scroll, so adding 5 lands just inside it in either state.
		float y = at[1] + open - drawer.getScrollY() + 5;
		Touch.gesture(map, 100, y, 100, y + dy, millis);
		frames(map, frames);
	}

	private void assertOpen(boolean isOpen) {
		assertEquals(isOpen ? open : 0, drawer.getScrollY());
		assertEquals(isOpen ? R.drawable.double_down_arrow : R.drawable.double_up_arrow,
				shadowOf(((ImageView) map.findViewById(R.id.ImageView_handler)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTapOpensAndClosesItAndCatchesItWhileItSlides() {
		assertOpen(false);
		gesture(0, 50, 20);
		assertOpen(true);
		gesture(0, 50, 20);
		assertOpen(false);
		// Only three 50 ms frames pass, so the next tap meets the drawer mid-slide and must leave
		// it between the ends.
		gesture(0, 50, 3);
		gesture(0, 50, 20);
		assertTrue(drawer.getScrollY() > 0 && drawer.getScrollY() < open);
	}

	@Test
	public void openDrawerOpensItAndCloseDrawerClosesIt() {
		drawer.openDrawer();
		frames(map, 20);
		assertOpen(true);
		drawer.closeDrawer();
		frames(map, 20);
		assertOpen(false);
	}

	@Test
	public void aFastFlingOpensUpwardsAndClosesDownwardsASlowReleaseGoesToTheNearerEnd() {
		gesture(-60, 40, 20);
		assertOpen(true);
		gesture(60, 40, 20);
		assertOpen(false);
		// Slow 3 s drags decide by distance: 40% of the way falls back and 60% carries on, in both
		// directions.
		gesture(-open * 0.4f, 3000, 20);
		assertOpen(false);
		gesture(-open * 0.6f, 3000, 20);
		assertOpen(true);
		gesture(open * 0.4f, 3000, 20);
		assertOpen(true);
		gesture(open * 0.6f, 3000, 20);
		assertOpen(false);
	}
}
