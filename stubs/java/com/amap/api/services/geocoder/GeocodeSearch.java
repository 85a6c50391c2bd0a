// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.CityData;
import com.amap.api.services.core.LatLonPoint;

/**
 * Reverse-geocodes a point to the nearest bus station of the city: 广西壮族自治区, 柳州市, the
 * urban district the point lies in, and "<station>附近". The result arrives on the main looper with
 * code 0.
 */
public class GeocodeSearch {
	/** The map's own coordinate system, GCJ-02. */
	public static final String AMAP = "gcj02";

	private static final String PROVINCE = "广西壮族自治区";
	private static final String CITY = "柳州市";
	//城中区的中心及其半径（米），其外按方位分为柳北、柳南、鱼峰三区
	private static final LatLonPoint CENTRE = new LatLonPoint(24.3149, 109.4135);
	private static final float CENTRE_RADIUS = 1500;

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final OnGeocodeSearchListener listener = this.listener;
		final RegeocodeAddress address = regeocode(query.getPoint());
		CityData.answer(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
				}
			}
		});
	}

	private static RegeocodeAddress regeocode(LatLonPoint point) {
		BusStationItem nearest = null;
		float nearestDistance = Float.MAX_VALUE;
		for (CityData.Direction direction : CityData.get().getDirections()) {
			for (BusStationItem station : direction.stations) {
				float distance = CityData.distance(point, station.getLatLonPoint());
				if (distance < nearestDistance) {
					nearest = station;
					nearestDistance = distance;
				}
			}
		}
		String district;
		if (CityData.distance(point, CENTRE) <= CENTRE_RADIUS) {
			district = "城中区";
		} else if (point.getLatitude() > CENTRE.getLatitude()) {
			district = "柳北区";
		} else if (point.getLongitude() < CENTRE.getLongitude()) {
			district = "柳南区";
		} else {
			district = "鱼峰区";
		}
		String township = "";
		return new RegeocodeAddress(PROVINCE, CITY, district, township,
				PROVINCE + CITY + district + township + nearest.getBusStationName() + "附近");
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int errorCode);

		void onGeocodeSearched(GeocodeResult result, int errorCode);
	}
}
