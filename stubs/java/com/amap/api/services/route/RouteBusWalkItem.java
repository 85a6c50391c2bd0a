// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.route;

import java.util.List;

/** The walk of a bus step. */
public class RouteBusWalkItem {
	private final List<WalkStep> steps;

	public RouteBusWalkItem(List<WalkStep> steps) {
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
		return steps;
	}
}
