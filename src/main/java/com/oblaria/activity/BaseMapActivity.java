/*
 * Owns the MapView and its AMap. beforeInit finds the view by the subclass-supplied id, passes it
 * the saved state and caches the map, and the activity lifecycle calls are forwarded to the view.
 * Every moveMap overload ends in moveCamera; the position-only forms use zoom 18 with no tilt or
 * bearing.
 */
package com.oblaria.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * 地图，提供mapView,aMap引用
 */
public abstract class BaseMapActivity extends BaseNetActivity {
    private MapView mapView;
    private AMap aMap;

    @Override
    protected void beforeInit(Bundle savedInstanceState) {
        super.beforeInit(savedInstanceState);
        mapView = (MapView) findViewById(getMapViewId());
        // The view must receive onCreate before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    protected void moveMap(double latitude, double longitude) {
        // Fixed zoom 18, tilt 0 and bearing 0, the same as the LatLng overload.
        moveMap(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), 18, 0, 0)));
    }

    protected void moveMap(LatLng latLng) {
        moveMap(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 0, 0)));
    }

    protected void moveMap(LatLng latLng, float zoom, float tilt, float bearing) {
        moveMap(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, zoom, tilt, bearing)));
    }

    protected void moveMap(CameraUpdate cameraUpdate) {
        aMap.moveCamera(cameraUpdate);
    }

    protected abstract int getMapViewId();

    protected MapView getMapView() {
        return mapView;
    }

    protected AMap getAMap() {
        return aMap;
    }

    private void initMap() {
        // The map is fetched only once, so getAMap() keeps returning the same instance.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
