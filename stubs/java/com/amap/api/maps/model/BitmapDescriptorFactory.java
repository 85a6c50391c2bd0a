// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {

	/** A drawable of the app, by its resource id. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}

	/** A view drawn as the image (the stand-in keeps the view itself). */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}

	/** The default pin, tinted with the given hue (0..360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
