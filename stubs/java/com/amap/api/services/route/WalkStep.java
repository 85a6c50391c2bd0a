// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** One stretch of a walk, as the points it passes. */
public class WalkStep {
	private final List<LatLonPoint> polyline;

	public WalkStep(List<LatLonPoint> polyline) {
		this.polyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
