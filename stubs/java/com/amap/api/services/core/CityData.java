// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.busline.BusStationItem;
import com.oblaria.util.CoordinateTransformer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in services' own data: the city and its bus lines from the class-path file /city.json
 * (WGS84), with every station converted to the map's GCJ-02. Loaded once.
 */
public class CityData {
	private static CityData instance;

	private final String city;
	private final List<Direction> directions = new ArrayList<Direction>();

	/** One direction (up or down) of a bus line: its stations in travel order. */
	public static class Direction {
		public final String lineName;
		public final List<BusStationItem> stations = new ArrayList<BusStationItem>();

		Direction(String lineName) {
			this.lineName = lineName;
		}
	}

	private CityData(JSONObject json) throws JSONException {
		city = json.getString("city");
		JSONArray lines = json.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			for (String key : new String[]{"up", "down"}) {
				Direction direction = new Direction(line.getString("lineName"));
				JSONArray stations = line.getJSONArray(key);
				for (int j = 0; j < stations.length(); j++) {
					JSONObject station = stations.getJSONObject(j);
					LatLng p = CoordinateTransformer.gps_to_aMap(station.getDouble("lat"), station.getDouble("lng"));
					direction.stations.add(new BusStationItem(station.getString("stationName"),
							new LatLonPoint(p.latitude, p.longitude)));
				}
				if (!direction.stations.isEmpty()) {
					directions.add(direction);
				}
			}
		}
	}

	public static synchronized CityData get() {
		if (instance == null) {
			try (InputStream in = CityData.class.getResourceAsStream("/city.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				instance = new CityData(new JSONObject(out.toString("UTF-8")));
			} catch (IOException | JSONException e) {
				throw new IllegalStateException("city.json unreadable", e);
			}
		}
		return instance;
	}

	/** True for the data's city, with or without its 市; a null city means anywhere, so it holds too. */
	public boolean isCity(String name) {
		return name == null || name.equals(city) || name.equals(city + "市");
	}

	public List<Direction> getDirections() {
		return directions;
	}

	public static float distance(LatLonPoint a, LatLonPoint b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
				new LatLng(b.getLatitude(), b.getLongitude()));
	}

	/** Runs the answer of a search on the main looper, as the services' results arrive there. */
	public static void answer(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
