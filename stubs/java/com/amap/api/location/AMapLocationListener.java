// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.location;

import android.location.LocationListener;

/** Hears the fixes that LocationManagerProxy hands on, as AMapLocation. */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
