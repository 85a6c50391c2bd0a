// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

/** A bus station: its name and position. */
public class BusStationItem {
	private final String busStationName;
	private final LatLonPoint latLonPoint;

	public BusStationItem(String busStationName, LatLonPoint latLonPoint) {
		this.busStationName = busStationName;
		this.latLonPoint = latLonPoint;
	}

	public String getBusStationName() {
		return busStationName;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
