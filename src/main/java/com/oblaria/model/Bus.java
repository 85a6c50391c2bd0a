/*
 * Model of one live bus as read from a JSON object. The JSON constructor reads each field by its
 * P_ key. It then passes the raw latitude and longitude through CoordinateTransformer.gps_to_aMap
 * and keeps the converted pair. As a result, lat and lng hold converted coordinates rather than
 * the values in the JSON. getLatLng packs them for map use.
 */
package com.oblaria.model;

import com.amap.api.maps.model.LatLng;
import com.oblaria.util.CoordinateTransformer;

import org.json.JSONObject;

public class Bus {
	private int id;// 车id
	private String brandno;// 车牌
	private double lat;// 车纬度
	private double lng;// 车经度
	private int speed;// 速度
	private int aspect; // 角度
	private int stationOrder;// 下一站点
	private int stationState;// 状态
	private boolean state;// 是否在线
	private boolean dir;// 车当前的行驶方向

	public static final String P_ID = "id";
	public static final String P_BRANDNO = "brandno";
	public static final String P_LAT = "lat";
	public static final String P_LNG = "lng";
	public static final String P_SPEED = "speed";
	public static final String P_ASPECT = "aspect";
	public static final String P_STATION_ORDER = "stationOrder";
	public static final String P_STATE = "state";
	public static final String P_DIR = "dir";
	public static final String P_STATION_STATE = "stationState";

	/**
	 * 车正在公司站点行驶
	 */
	public static final int STATION_STATE_DRIVING = 0;

	/**
	 * 车在站点
	 */
	public static final int STATION_STATE_IN_STATION = 1;

	/**
	 * 车从站点开出
	 */
	public static final int STATION_STATE_OUT_STATION = 2;

	/**
	 * 数据错误
	 */
	public static final int STATION_STATE_ERROR = 3;

	public Bus() {
	}

	/**
	 * The org.json opt getters never throw on a missing key. A missing int becomes 0, a string
	 * becomes "", a boolean becomes false and a double becomes NaN. So a missing stationState
	 * reads as 0, which is STATION_STATE_DRIVING.
	 */
	public Bus(JSONObject reader) {
		this.id = reader.optInt(P_ID);
		this.brandno = reader.optString(P_BRANDNO);
		// Conversion happens only here; setLat and setLng store their values exactly as given.
		LatLng latLng = CoordinateTransformer.gps_to_aMap(
				reader.optDouble(P_LAT), reader.optDouble(P_LNG));
		this.lat = latLng.latitude;
		this.lng = latLng.longitude;
		this.speed = reader.optInt(P_SPEED);
		this.aspect = reader.optInt(P_ASPECT);
		this.stationOrder = reader.optInt(P_STATION_ORDER);
		this.stationState = reader.optInt(P_STATION_STATE);
		this.state = reader.optBoolean(P_STATE);
		this.dir = reader.optBoolean(P_DIR);
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setBrandno(String brandno) {
		this.brandno = brandno;
	}

	public String getBrandno() {
		return brandno;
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

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getSpeed() {
		return speed;
	}

	public void setAspect(int aspect) {
		this.aspect = aspect;
	}

	public int getAspect() {
		return aspect;
	}

	public void setStationOrder(int stationOrder) {
		this.stationOrder = stationOrder;
	}

	public int getStationOrder() {
		return stationOrder;
	}

	public int getStationState() {
		return stationState;
	}

	public void setStationState(int stationState) {
		this.stationState = stationState;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean getState() {
		return state;
	}

	public boolean getDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	/**
	 * Builds a new LatLng from the current fields on each call.
	 */
	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}
}
