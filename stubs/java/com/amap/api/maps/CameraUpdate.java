// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and handed to AMap.moveCamera. */
public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
