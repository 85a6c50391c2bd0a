// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.CityData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the city's bus stations whose name holds the keyword: one place per station name, in the
 * query's city, a page of at most pageSize. The result arrives on the main looper with code 0.
 */
public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener listener = this.listener;
		final ArrayList<PoiItem> pois = search();
		CityData.answer(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(pois), 0);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		CityData data = CityData.get();
		if (query.keyword == null || query.keyword.isEmpty() || !data.isCity(query.city)) {
			return pois;
		}
		Map<String, BusStationItem> found = new LinkedHashMap<String, BusStationItem>();
		for (CityData.Direction direction : data.getDirections()) {
			for (BusStationItem station : direction.stations) {
				if (station.getBusStationName().contains(query.keyword) && !found.containsKey(station.getBusStationName())) {
					found.put(station.getBusStationName(), station);
				}
			}
		}
		// 页码从 1 开始
		int skip = (query.pageNum - 1) * query.pageSize;
		for (BusStationItem station : found.values()) {
			if (skip-- > 0) {
				continue;
			}
			if (pois.size() == query.pageSize) {
				break;
			}
			pois.add(new PoiItem(station.getBusStationName(), station.getLatLonPoint()));
		}
		return pois;
	}

	/** What to look for: a keyword, a city and the page wanted (the type is not kept: all places here are bus stations). */
	public static class Query {
		private final String keyword;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 1;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 1. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int errorCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
	}
}
