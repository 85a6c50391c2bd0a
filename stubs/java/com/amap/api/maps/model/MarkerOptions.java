// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

/** What a new marker looks like and where it stands. */
public class MarkerOptions {
	BitmapDescriptor icon;
	LatLng position;
	String title;
	boolean visible = true;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/** Which point of the image sits on the position; the stand-in draws no image, so it is not kept. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	/** Lie flat on the map (not drawn here). */
	public MarkerOptions setFlat(boolean flat) {
		return this;
	}

	/** Shrink with the distance (not drawn here). */
	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	/** Dragged by a long press (the stand-in view has no drag). */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
