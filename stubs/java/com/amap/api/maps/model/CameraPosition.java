// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

/** Where the map looks: the centre, zoom level, tilt and bearing in degrees. */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
