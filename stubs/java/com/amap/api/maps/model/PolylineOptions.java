// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

import java.util.ArrayList;

/** The points of a new polyline and whether it shows; its look is not kept, since nothing is drawn. */
public class PolylineOptions {
	final ArrayList<LatLng> points = new ArrayList<LatLng>();
	boolean visible = true;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions setDottedLine(boolean dottedLine) {
		return this;
	}
}
