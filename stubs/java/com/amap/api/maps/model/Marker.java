// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.maps.model;

import java.util.List;

/** A marker on one map; made by AMap.addMarker. */
public class Marker {
	private final List<Marker> owner;
	private BitmapDescriptor icon;
	private LatLng position;
	private String title;
	private Object object;
	private boolean visible;
	private float rotateAngle;
	private boolean infoWindowShown;
	//固定在屏幕上的像素位置，null 时跟随经纬度
	private int[] pixels;

	/** owner is the map's marker list, which the marker leaves on remove(). */
	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		icon = options.icon;
		position = options.position;
		title = options.title;
		visible = options.visible;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pixels = null;
	}

	/** Pins the marker to a point of the map view, in pixels, whatever the camera does. */
	public void setPositionByPixels(int x, int y) {
		pixels = new int[]{x, y};
	}

	/** The pinned pixels, or null when the marker follows its position. */
	public int[] getPixels() {
		return pixels;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Turns the image counterclockwise by the angle in degrees. */
	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	/** Takes the marker off its map. */
	public void remove() {
		owner.remove(this);
		infoWindowShown = false;
	}

	/** Frees the marker: off the map, image dropped. */
	public void destroy() {
		remove();
		icon = null;
	}
}
