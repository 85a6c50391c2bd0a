// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.core;

/** A place found by PoiSearch: its name and position. */
public class PoiItem {
	private final String title;
	private final LatLonPoint latLonPoint;

	public PoiItem(String title, LatLonPoint latLonPoint) {
		this.title = title;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
