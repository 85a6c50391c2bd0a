package com.oblaria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.oblaria.activity.BusMapAc;
import com.oblaria.activity.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BottomDrawer as the line map uses it: its handler opens and closes it by tap, fling and release. */
@RunWith(RobolectricTestRunner.class)
public class BottomDrawerTest {
	private Activity map;
	private BottomDrawer drawer;
	/** the scroll of the open drawer: its height less the handler's */
	private int open;

	@Before
	public void startLineMap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusMapAc.class).putExtra(BusMapAc.INTENT_LINE, "1路");
		map = Robolectric.buildActivity(BusMapAc.class, intent).setup().get();
		drawer = (BottomDrawer) map.findViewById(R.id.BottomDrawer);
		settle(20);
		open = drawer.getHeight() - map.findViewById(R.id.LinearLayout_handler).getHeight();
	}

	private void settle(int frames) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < frames; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			map.getWindow().getDecorView().draw(canvas);
		}
	}

	/** A vertical gesture that starts on the handler and moves by dy in the given time. */
	private void gesture(float dy, long millis, int frames) {
		int[] at = new int[2];
		drawer.getLocationInWindow(at);
		float x = at[0] + 100, y = at[1] + open - drawer.getScrollY() + 5;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; dy != 0 && i <= 5; i++)
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 6, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle(frames);
	}

	private void assertOpen(boolean isOpen) {
		assertEquals(isOpen ? open : 0, drawer.getScrollY());
		int arrow = shadowOf(((ImageView) map.findViewById(R.id.ImageView_handler)).getDrawable()).getCreatedFromResId();
		assertEquals(isOpen ? R.drawable.double_down_arrow : R.drawable.double_up_arrow, arrow);
	}

	@Test
	public void aTapOnTheHandlerOpensAndClosesItAndCatchesItWhileItSlides() {
		assertOpen(false);
		gesture(0, 50, 20);
		assertOpen(true);
		gesture(0, 50, 20);
		assertOpen(false);
		gesture(0, 50, 3);
		gesture(0, 50, 20);
		assertTrue(drawer.getScrollY() > 0 && drawer.getScrollY() < open);
	}

	@Test
	public void aFastFlingOpensUpwardsAndClosesDownwards() {
		gesture(-60, 40, 20);
		assertOpen(true);
		gesture(60, 40, 20);
		assertOpen(false);
	}

	@Test
	public void aSlowReleaseGoesToTheNearerEnd() {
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
