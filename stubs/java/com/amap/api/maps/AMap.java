// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * The map of one MapView: its markers, polylines, camera and listeners. Screen points follow a
 * Web Mercator projection of 256 dp tiles around the camera's target (tilt and bearing ignored).
 */
public class AMap {
	//点击离 Marker 多远以内算点中（dp）
	private static final float TAP_RADIUS_DP = 24;
	//addMarkers 移动镜头而还没有镜头时用的缩放级别
	private static final float DEFAULT_ZOOM = 15;

	private final View view;
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	AMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	/** Adds the markers in order; with moveToCenter the camera then centres on them. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (MarkerOptions option : options) {
			Marker marker = addMarker(option);
			added.add(marker);
			LatLng p = marker.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		if (moveToCenter && !added.isEmpty()) {
			moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2),
					camera == null ? DEFAULT_ZOOM : camera.zoom, 0, 0)));
		}
		return added;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and polyline. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/** Moves the camera at once: the listener hears onCameraChange, then onCameraChangeFinish. */
	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
			onCameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	/**
	 * Pans the camera by (dx, dy) pixels of the view, as a finger dragging the map the other way; the
	 * listener hears onCameraChange, and onCameraChangeFinish when the drag ends (finish).
	 */
	void pan(float dx, float dy, boolean finish) {
		if (camera == null || onCameraChangeListener == null) {
			return;
		}
		if (finish) {
			onCameraChangeListener.onCameraChangeFinish(camera);
			return;
		}
		double scale = scale();
		double y = mercatorY(camera.target) + dy / scale;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		camera = new CameraPosition(new LatLng(lat, camera.target.longitude + dx / scale * 360),
				camera.zoom, camera.tilt, camera.bearing);
		onCameraChangeListener.onCameraChange(camera);
	}

	// 当前缩放级别下，整个墨卡托平面（0..1）对应的像素数
	private double scale() {
		return 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** How my-location follows the fixes; the stand-in draws no my-location layer, so any type does. */
	public void setMyLocationType(int type) {
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** Switching on activates the location source, switching off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			// The fixes would move the my-location layer, which is not drawn here.
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/**
	 * A tap at (x, y) in the view's pixels clicks the topmost visible marker within reach. The
	 * marker's info window opens unless the click listener consumes the click.
	 */
	void tap(float x, float y) {
		float reach = TAP_RADIUS_DP * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			float[] point = toScreen(marker);
			if (marker.isVisible() && point != null && Math.hypot(point[0] - x, point[1] - y) <= reach) {
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					marker.showInfoWindow();
				}
				return;
			}
		}
	}

	// Marker 在视图中的像素位置，没有位置时为 null
	private float[] toScreen(Marker marker) {
		int[] pixels = marker.getPixels();
		if (pixels != null) {
			return new float[]{pixels[0], pixels[1]};
		}
		if (camera == null || marker.getPosition() == null) {
			return null;
		}
		double scale = scale();
		LatLng p = marker.getPosition();
		return new float[]{
				(float) ((mercatorX(p) - mercatorX(camera.target)) * scale + view.getWidth() / 2f),
				(float) ((mercatorY(p) - mercatorY(camera.target)) * scale + view.getHeight() / 2f)};
	}

	private static double mercatorX(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/** Returns true when the click is consumed. */
		boolean onMarkerClick(Marker marker);
	}
}
