// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A reverse geocode: the point to name, the search radius in metres and the point's coordinate system. */
public class RegeocodeQuery {
	private final LatLonPoint point;

	/** Every point here is GCJ-02 and the nearest station is taken, so radius and type are not kept. */
	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
