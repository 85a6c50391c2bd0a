// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.route;

import java.util.List;

/** One way to go by bus: its steps, the metres walked and the fare in yuan. */
public class BusPath {
	private final List<BusStep> steps;
	private final int walkDistance;
	private final float cost;

	public BusPath(List<BusStep> steps, int walkDistance, float cost) {
		this.steps = steps;
		this.walkDistance = walkDistance;
		this.cost = cost;
	}

	public List<BusStep> getSteps() {
		return steps;
	}

	public int getWalkDistance() {
		return walkDistance;
	}

	public float getCost() {
		return cost;
	}
}
