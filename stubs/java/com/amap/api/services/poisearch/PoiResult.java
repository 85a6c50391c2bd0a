// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/** One page of places found by PoiSearch. */
public class PoiResult {
	private final ArrayList<PoiItem> pois;

	public PoiResult(ArrayList<PoiItem> pois) {
		this.pois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}
}
