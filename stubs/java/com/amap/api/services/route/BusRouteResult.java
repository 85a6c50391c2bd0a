// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.route;

import java.util.List;

/** The ways found by a bus route search, best first; empty when no line serves both ends. */
public class BusRouteResult {
	private final List<BusPath> paths;

	public BusRouteResult(List<BusPath> paths) {
		this.paths = paths;
	}

	public List<BusPath> getPaths() {
		return paths;
	}
}
