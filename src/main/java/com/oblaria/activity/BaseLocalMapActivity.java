/*
 * Gives the map the user's location and heading. The activity registers itself as AMap's
 * LocationSource. When the map activates it, it starts AMap location updates ("lbs", every 2000 ms
 * or 10 m), adds a flat position marker and registers the orientation sensor; deactivate undoes
 * all three. Each fix moves the marker, stores the point for moveMapToMyLocal and calls the
 * subclass hook onLocalChanged. Orientation readings rotate the marker, limited by a 100 ms
 * interval and a 5-degree threshold.
 */
package com.oblaria.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lk.log.Log;

/**
 * 本地地图，提供底层支持：定位，传感器，定位Marker
 */
public abstract class BaseLocalMapActivity extends BaseMapActivity implements LocationSource, AMapLocationListener, SensorEventListener {
    //上一次传感器事件改变时间
    private long lastTime = 0;
    //传感器事件处理的最小间隔（毫秒）
    private final int TIME_SENSOR = 100;
    //我所在的位置
    private LatLng myLocal;
    //窗口绘制角度，用于判断每次角度改变前后范围是否超过一定值，防止Marker旋转卡顿
    private float mAngle;
    //传感器
    private SensorManager mSensorManager;
    /**
     * The default orientation sensor, registered on activate and unregistered on deactivate.
     */
    private Sensor mSensor;
    //高德定位管理类
    private LocationManagerProxy mAMapLocationManager;
    //GPS定位Marker
    private Marker mGPSMarker;

    /**
     * Runs the superclass first so getAMap() is available, then attaches this class as the map's
     * location source.
     */
    @Override
    protected void beforeInit(Bundle savedInstanceState) {
        super.beforeInit(savedInstanceState);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        getAMap().setLocationSource(this);
        getAMap().setMyLocationType(1);//定位模式
    }

    protected void startLocation() {
        // Enabling my-location makes the map call activate, so it is only switched on when not
        // already enabled.
        if (!getAMap().isMyLocationEnabled()) {
            getAMap().setMyLocationEnabled(true);
        }
    }

    protected void stopLocation() {
        getAMap().setMyLocationEnabled(false);
    }

    protected void moveMapToMyLocal() {
        if (myLocal != null) {
            moveMap(myLocal);
        }
    }

    private void registerSensorListener() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    private void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    /**
     * The android.location callbacks do nothing; only the AMapLocation overload below handles
     * fixes.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    //当定位变化
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Null fixes are ignored. The marker used here is the one that activate created.
        if (aLocation != null) {
            myLocal = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
            mGPSMarker.setPosition(myLocal);
            onLocalChanged(aLocation);
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The guard keeps a repeated activate from requesting updates again or adding a second
        // marker.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            //定位provider，时间间隔（毫秒），距离间隔（米），定位监听者
            mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
            mGPSMarker = getAMap().addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.localtion_my_localtion))
                    .anchor(0.5f, 0.5f).setFlat(true));
            registerSensorListener();
        }
    }

    //停止定位
    @Override
    public void deactivate() {
        Log.v("deactivate");
        // Fields are reset so a later activate starts over with a new manager and marker, and
        // moveMapToMyLocal does nothing until a new fix arrives.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        unRegisterSensorListener();
        mGPSMarker.remove();
        mGPSMarker.destroy();
        mAMapLocationManager = null;
        myLocal = null;
    }

    //位置变化回调
    public abstract void onLocalChanged(AMapLocation aLocation);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events arriving within 100 ms of the last applied rotation are skipped. lastTime only
        // advances when the marker actually rotates.
        if (System.currentTimeMillis() - lastTime >= TIME_SENSOR) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ORIENTATION:
                    // Adds the screen rotation to the heading and wraps the result into -180..180,
                    // e.g. 350 + 90 = 440, then 80; and 300 + 0 becomes -60.
                    float x = event.values[0];
                    x += getScreenRotationOnPhone(this);
                    x %= 360.0F;
                    if (x > 180.0F)
                        x -= 360.0F;
                    else if (x < -180.0F) {
                        x += 360.0F;
                    }
                    // Changes under 5 degrees are ignored so the marker does not jitter.
                    if (Math.abs(mAngle - x) < 5) {
                        break;
                    }
                    mAngle = x;
                    if (mGPSMarker != null) {
                        // The marker is rotated by the negated angle.
                        mGPSMarker.setRotateAngle(-mAngle);
                    }
                    lastTime = System.currentTimeMillis();
            }
        }
    }

    // 获取手机旋转角度
    public static int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int r = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                r = 0;
                break;
            case Surface.ROTATION_90:
                r = 90;
                break;
            case Surface.ROTATION_180:
                r = 180;
                break;
            case Surface.ROTATION_270:
                r = -90;
                break;
        }
        return r;
    }

}
