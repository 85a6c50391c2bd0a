package com.oblaria.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

/** Gestures on a screen, and frames drawn while time passes so that its slides and animations run. */
public final class Touch {
	private Touch() {}

	public static void frames(Activity activity, int frames) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < frames; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Presses at (x0, y0), moves in five steps to (x1, y1) and lets go after the given time (window coordinates). */
	public static void gesture(Activity activity, float x0, float y0, float x1, float y1, long millis) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 6, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
