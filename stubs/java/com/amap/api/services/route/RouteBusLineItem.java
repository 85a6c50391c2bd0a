// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** The ride of a bus step: the line, where to board and alight, and the stations passed. */
public class RouteBusLineItem {
	private final String busLineName;
	private final BusStationItem departureBusStation;
	private final BusStationItem arrivalBusStation;
	private final List<LatLonPoint> polyline;

	public RouteBusLineItem(String busLineName, BusStationItem departureBusStation,
			BusStationItem arrivalBusStation, List<LatLonPoint> polyline) {
		this.busLineName = busLineName;
		this.departureBusStation = departureBusStation;
		this.arrivalBusStation = arrivalBusStation;
		this.polyline = polyline;
	}

	/** The line and its way, like 1路(火车站--东城印象). */
	public String getBusLineName() {
		return busLineName;
	}

	public BusStationItem getDepartureBusStation() {
		return departureBusStation;
	}

	public BusStationItem getArrivalBusStation() {
		return arrivalBusStation;
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}
}
