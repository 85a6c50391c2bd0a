// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The map view: a plain view that draws nothing. It holds one AMap; a drag on it pans the camera, and
 * a tap clicks the marker under the finger.
 */
public class MapView extends View {
	private final AMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	//上一次触摸的位置，以及这次触摸是否在拖动地图
	private float lastX, lastY;
	private boolean dragging;

	/** A drag pans the camera with the finger; a touch that does not move taps. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = dragging || Math.hypot(event.getX() - lastX, event.getY() - lastY)
					> ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging) {
				map.pan(lastX - event.getX(), lastY - event.getY(), false);
			} else {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.pan(0, 0, true);
			} else {
				map.tap(event.getX(), event.getY());
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	// The host's lifecycle: nothing to load, pause or save, since nothing is drawn.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** A destroyed map stops locating. */
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}
}
