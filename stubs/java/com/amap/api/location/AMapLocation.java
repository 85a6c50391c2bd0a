// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.oblaria.util.CoordinateTransformer;

/** A location fix in the map's GCJ-02 coordinates. */
public class AMapLocation extends Location {

	/** Copies a GPS (WGS84) fix and converts its position to GCJ-02. */
	public AMapLocation(Location gpsLocation) {
		super(gpsLocation);
		LatLng latLng = CoordinateTransformer.gps_to_aMap(gpsLocation.getLatitude(), gpsLocation.getLongitude());
		setLatitude(latLng.latitude);
		setLongitude(latLng.longitude);
	}
}
