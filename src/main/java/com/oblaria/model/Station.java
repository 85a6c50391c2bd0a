/*
 * Bus station with a name and coordinates, mapped by ORMLite to the table bus_station and marked
 * Serializable. Constructors accept a name with coordinates, a BusStationItem or a JSON object;
 * those given only a position use the default name. Only the JSON constructor runs
 * CoordinateTransformer.gps_to_aMap, and the others store coordinates as given.
 */
package com.oblaria.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.busline.BusStationItem;
import com.oblaria.util.CoordinateTransformer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "bus_station")
public class Station implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String P_STATION_NAME = "stationName";
	public static final String P_LAT = "lat";
	public static final String P_LNG = "lng";

	@DatabaseField(columnName = P_STATION_NAME)
	private String stationName;
	@DatabaseField(columnName = P_LAT)
	private double lat;
	@DatabaseField(columnName = P_LNG)
	private double lng;

	/**
	 * Name set by the constructors that receive only a position.
	 */
	private static final String DEFAULT_STATION_NAME = "临时站";

	public Station() {
	}

	public Station(String stationName, double lat, double lng) {
		super();
		this.stationName = stationName;
		this.lat = lat;
		this.lng = lng;
	}

	public Station(BusStationItem busStationItem) {
		stationName = busStationItem.getBusStationName();
		lat = busStationItem.getLatLonPoint().getLatitude();
		lng = busStationItem.getLatLonPoint().getLongitude();
	}

	/**
	 * A missing coordinate key makes optDouble return NaN before conversion, and a missing name
	 * becomes an empty string.
	 */
	public Station(JSONObject reader) {
		stationName = reader.optString(P_STATION_NAME);
		LatLng latLng = CoordinateTransformer.gps_to_aMap(
				reader.optDouble(P_LAT), reader.optDouble(P_LNG));
		this.lat = latLng.latitude;
		this.lng = latLng.longitude;
	}

	public Station(double lat, double lng) {
		super();
		this.stationName = DEFAULT_STATION_NAME;
		this.lat = lat;
		this.lng = lng;
	}

	public Station(LatLng latlng) {
		this.stationName = DEFAULT_STATION_NAME;
		this.lat = latlng.latitude;
		this.lng = latlng.longitude;
	}

	public Station(String stationName, LatLng latlng) {
		this.stationName = stationName;
		this.lat = latlng.latitude;
		this.lng = latlng.longitude;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationName() {
		return stationName;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLng() {
		return lng;
	}

	/**
	 * Builds a new LatLng from the current fields on each call.
	 */
	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}

	/**
	 * Two stations are equal only when the name and both coordinates match exactly, so latitudes
	 * 30.1 and 30.1000001 count as different.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Station) {
			Station station = (Station) o;
			if (station.lat == lat && station.lng == lng
					&& station.stationName.equals(stationName))
				return true;
			else
				return false;
		}
		return false;
	}
}
