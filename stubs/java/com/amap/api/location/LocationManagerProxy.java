// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands location requests on to Android's LocationManager. Whatever provider is asked for, the fixes
 * come from GPS and reach the listener as AMapLocation in GCJ-02.
 */
public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> requests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Fixes at least minTime ms and minDistance m apart, delivered on the calling thread's looper. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		requests.put(listener, gpsListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, gpsListener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener gpsListener = requests.remove(listener);
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
		}
	}

	/** Ends every request still running. */
	public void destory() {
		for (LocationListener gpsListener : requests.values()) {
			locationManager.removeUpdates(gpsListener);
		}
		requests.clear();
	}
}
