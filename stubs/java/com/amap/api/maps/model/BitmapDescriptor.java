// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

/** A marker image: the stand-in draws nothing and keeps only what the image was made from. */
public class BitmapDescriptor {
	final Object source;

	BitmapDescriptor(Object source) {
		this.source = source;
	}
}
