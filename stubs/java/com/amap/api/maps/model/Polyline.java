// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn through points on one map; made by AMap.addPolyline. */
public class Polyline {
	private final List<LatLng> points;
	private boolean visible;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
		visible = options.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
