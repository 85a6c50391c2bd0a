/*
 * Draws bus routes with their stations on the AMap and keeps live bus markers refreshed by polling
 * a server. setStations finds the target station's index in each direction, then calls drawStation
 * once per direction; drawStation adds a polyline, station icons, start and end icons and name
 * labels, then makes all labels visible. startRealtimeLine creates one RealtimeBusUpdataTask per
 * line and range pair. Each task sends a request, redraws its buses on a reply and posts its next
 * poll on the shared Handler, until stopUpdata runs. Results reach the overridable onBusesUpdata,
 * and the last clicked bus id is kept so its info window reopens after each redraw.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblaria.util.Contants;
import com.oblaria.model.Bus;
import com.oblaria.model.IndexRange;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.volley.Interface.JSONArrayResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在地图上绘制线路站点及实时车辆
 */
public abstract class BaseBusMarkerActivity extends BaseLocalMapActivity implements AMap.OnMarkerClickListener {

    //车辆信息更新
    private static final String URL_BUS = Contants.HTTP + "servlet/queryLink";
    //成功更新间隔
    private static final int SUCCESS_UPDATA_DELAY = 3000;
    //出错时更新间隔
    private static final int ERROR_UPDATA_DELAY = 3000;

    //线路的线宽
    private int lineWidth;
    //所有站点名称的Marker
    private ArrayList<Marker> stationNameMarkers = new ArrayList<Marker>();
    //当前显示站名的最小Zoom
    private static final float DEFAULT_SHOW_STATION_NAME_ZOOM = 15;
    /**
     * Set through showStationNameZoom(float), which keeps it within 3..20 and otherwise falls back
     * to the default of 15.
     */
    private float showStationNameZoom = DEFAULT_SHOW_STATION_NAME_ZOOM;
    //路线一的颜色
    private int lineColor_stationsUp = 0xcc144fcd;
    //路线二的颜色
    private int lineColor_stationsDown = 0xccc66f0c;
    //起点所在站点在路线一中的序号
    private ArrayList<Integer> targetStationIndex_stationsUp;
    //起点所在站点在路线二中的序号
    private ArrayList<Integer> targetStationIndex_stationsDown;

    //实时车辆更新的任务
    private ArrayList<RealtimeBusUpdataTask> realtimeBusUpdataTasks;
    /**
     * Id of the bus whose marker was last clicked, or -1 for none. Bus markers are recreated on
     * every poll, so drawBuses uses this id to reopen that bus's info window on the new marker.
     */
    private int showSpeedBusId = -1;
    //Handler
    private Handler handler = new Handler();

    /**
     * Sets up the line width and the marker click handling before any stations or buses are drawn.
     */
    @Override
    protected void beforeInit(Bundle savedInstanceState) {
        // Must run first: BaseMapActivity's beforeInit creates the AMap that getAMap() returns
        // below.
        super.beforeInit(savedInstanceState);
        lineWidth = getResources().getDimensionPixelSize(R.dimen.dp5);
        getAMap().setOnMarkerClickListener(this);
    }

    /**
     * getAMap().clear() removes every overlay, so the tracked name markers are dropped too, and
     * all polling tasks are stopped so that no new bus markers appear afterwards.
     */
    protected void clear() {
        getAMap().clear();
        stationNameMarkers.clear();
        stopRealtimeLine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() runs after the superclass teardown, so polling stops and the map is emptied when
        // the activity is destroyed.
        clear();
    }

    /**
     * 添加站点
     *
     * @param stationsUp
     * @param stationsDown
     * @param targetStation
     */
    protected void setStations(ArrayList<Station> stationsUp, ArrayList<Station> stationsDown,
                               Station targetStation) {
        // New lists on each call, so the two getters only ever reflect the latest setStations
        // call.
        targetStationIndex_stationsUp = new ArrayList<Integer>();
        targetStationIndex_stationsDown = new ArrayList<Integer>();

        if (targetStation != null) {
            // Matches by station name, so the up list can hold several indexes if the same name
            // appears more than once on the route.
            for (int i = 0; i < stationsUp.size(); i++) {
                if (stationsUp.get(i).getStationName().equals(targetStation.getStationName())) {
                    targetStationIndex_stationsUp.add(i);
                }
            }
            // With exactly two matches, only the one closer in straight-line distance to
            // targetStation's own position is kept. For example, if the first is 120 m away and
            // the second 40 m, entry 0 is removed. One match, or three or more, are kept as they
            // are.
            if(targetStationIndex_stationsUp.size()==2){
                if(AMapUtils.calculateLineDistance(stationsUp.get(targetStationIndex_stationsUp.get(0)).getLatLng()
                                ,targetStation.getLatLng())
                        < AMapUtils.calculateLineDistance(stationsUp.get(targetStationIndex_stationsUp.get(1)).getLatLng()
                                ,targetStation.getLatLng())){
                    targetStationIndex_stationsUp.remove(1);
                }else{
                    targetStationIndex_stationsUp.remove(0);
                }
            }
            drawStation(stationsUp, targetStationIndex_stationsUp, lineColor_stationsUp);

            for (int i = 0; i < stationsDown.size(); i++) {
                if (stationsDown.get(i).getStationName().equals(targetStation.getStationName())) {
                    targetStationIndex_stationsDown.add(i);
                }
            }
            // The down list is not reduced to one entry, so every down station with the same name
            // gets the waiting icon.
            drawStation(stationsDown, targetStationIndex_stationsDown, lineColor_stationsDown);
        } else {
            // Without a target, every station gets the plain icon, and both getters return -1
            // because the index lists stay empty.
            drawStation(stationsUp, null, lineColor_stationsUp);
            drawStation(stationsDown, null, lineColor_stationsDown);
        }
    }

    /**
     * 上行线路起点所在站点
     *
     * @return
     */
    protected Integer getTargetStationIndexInUp() {
        // Returns the first kept index, or -1 if setStations was never called or no up station
        // matched the target name.
        if (targetStationIndex_stationsUp == null) {
            return -1;
        } else if (targetStationIndex_stationsUp.isEmpty()) {
            return -1;
        } else {
            return targetStationIndex_stationsUp.get(0);
        }
    }

    /**
     * 下行线路起点所在站点
     *
     * @return
     */
    protected Integer getTargetStationIndexInDown() {
        // Same rule as the up getter, applied to the down list, which may hold several matches;
        // only the first is returned.
        if (targetStationIndex_stationsDown == null) {
            return -1;
        } else if (targetStationIndex_stationsDown.isEmpty()) {
            return -1;
        } else {
            return targetStationIndex_stationsDown.get(0);
        }
    }

    /**
     * 绘制车站
     *
     * @param stations     所有车站
     * @param targetIndexs 目标车站索引
     */
    private void drawStation(ArrayList<Station> stations, ArrayList<Integer> targetIndexs, int lineColor) {
        // An empty list draws nothing, and showStationTitle is not called for it.
        if (stations.isEmpty()) {
            return;
        }

        ArrayList<MarkerOptions> stationMarkerOptionses = new ArrayList<MarkerOptions>();
        ArrayList<MarkerOptions> stationNameMarkerOptionses = new ArrayList<MarkerOptions>();
        // One polyline joins the stations in list order, so the list order defines the drawn
        // route.
        PolylineOptions polylineOptions = new PolylineOptions().width(lineWidth).color(lineColor);

        for (int i = 0; i < stations.size(); i++) {
            Station station = stations.get(i);
            polylineOptions.add(station.getLatLng());//线路

            if (targetIndexs != null) {
                boolean hasFound = false;
                // Linear scan over the target indexes; comparing the int i with the Integer
                // unboxes it, so the comparison is numeric. The first hit gets the waiting icon
                // and ends the scan.
                for (int j = 0; j < targetIndexs.size(); j++) {//点
                    if (i == targetIndexs.get(j)) {
                        stationMarkerOptionses.add(
                                new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.station_waiting))
                                        .position(station.getLatLng())
                                        .anchor(0.5F, 0.5F)
                        );
                        hasFound = true;
                        break;
                    }
                }
                if (!hasFound) {
                    stationMarkerOptionses.add(
                            new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.station))
                                    .position(station.getLatLng())
                                    .anchor(0.5F, 0.5F)
                    );
                }
            } else {
                stationMarkerOptionses.add(
                        new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.station))
                                .position(station.getLatLng())
                                .anchor(0.5F, 0.5F)
                );
            }

            // Each station also gets a label marker whose icon is the name rendered as a view. It
            // starts hidden, and showStationTitle reveals it at the end.
            stationNameMarkerOptionses.add(
                    new MarkerOptions().icon(getBitmapDescriptor(station.getStationName()))
                            .position(station.getLatLng())
                            .visible(false));
        }

        // Start and end icons are added only when there are at least two stations, at the first
        // and last positions, alongside the regular station markers there.
        if (stations.size() > 1) {
            stationMarkerOptionses.add(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_beginning))
                    .position(stations.get(0).getLatLng()));
            stationMarkerOptionses.add(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station_endding))
                    .position(stations.get(stations.size() - 1).getLatLng()));
        }

        getAMap().addPolyline(polylineOptions);
        getAMap().addMarkers(stationMarkerOptionses, true);
        // Only the name markers are tracked, so show and hide can toggle them. Station icons and
        // the polyline can only be removed by clearing the whole map.
        stationNameMarkers.addAll(getAMap().addMarkers(stationNameMarkerOptionses, true));

        // Shows every tracked label, including those from an earlier drawStation call for the
        // other direction.
        showStationTitle();
    }

    protected void showStationNameZoom(float showStationNameZoom) {
        // Out-of-range values reset to the default rather than being clamped, e.g. 25 becomes 15
        // while 12 stays 12.
        if (showStationNameZoom < 3 || showStationNameZoom > 20) {
            this.showStationNameZoom = DEFAULT_SHOW_STATION_NAME_ZOOM;
        } else {
            this.showStationNameZoom = showStationNameZoom;
        }
    }

    /**
     * Holds the inflated label layout together with its TextView so the caller can set the text
     * before rendering.
     */
    private class InfoWindow {
        public View infoWindow;
        public TextView textView;
    }

    private InfoWindow getInfoWindowView() {
        InfoWindow window = new InfoWindow();
        // Inflated without a parent, and at 0.7 alpha, so each label is drawn semi-transparent.
        window.infoWindow = LayoutInflater.from(this).inflate(R.layout.item_infowindow, null);
        window.textView = (TextView) window.infoWindow.findViewById(R.id.TextView);
        window.infoWindow.setAlpha(0.7F);
        return window;
    }

    /**
     * Inflates a new view on every call and turns it into a bitmap, so labels cost one inflate
     * each.
     */
    protected BitmapDescriptor getBitmapDescriptor(String info) {
        InfoWindow window = getInfoWindowView();
        window.textView.setText(info);
        return BitmapDescriptorFactory.fromView(window.infoWindow);
    }

    /**
     * 显示所有站名
     */
    protected void showStationTitle() {
        for (Marker marker : stationNameMarkers) {
            marker.setVisible(true);
        }
    }

    /**
     * 隐藏所有站名
     */
    protected void hideStationTitle() {
        for (Marker marker : stationNameMarkers) {
            marker.setVisible(false);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only bus centre markers are given a title, so station and name markers open nothing.
        // Returning true consumes every marker click.
        if (marker.getTitle() != null && marker.getTitle().length() > 0) {
            marker.showInfoWindow();
            // The marker object is the bus id that drawBuses stored with setObject.
            showSpeedBusId = (Integer) marker.getObject();
        }
        return true;
    }

    /**
     * Called after each successful poll of a line with its filtered up and down buses; it does
     * nothing unless a subclass overrides it.
     */
    protected void onBusesUpdata(Line line, ArrayList<Bus> busesUp, ArrayList<Bus> busesDown) {

    }

    /**
     * 开始实时更新某条线路
     */
    protected void startRealtimeLine(ArrayList<Line> realtimeLines, ArrayList<IndexRange> stationOrderRanges) {
        // Stops any existing tasks first so that two pollers never run for the same screen.
        stopRealtimeLine();

        realtimeBusUpdataTasks = new ArrayList<RealtimeBusUpdataTask>();
        // Pairs lines and ranges by position, and any extras in the longer list are ignored. For
        // example, two lines with one range create a single task.
        for (int i = 0; i < realtimeLines.size() && i < stationOrderRanges.size(); i++) {
            RealtimeBusUpdataTask realtimeBusUpdataTask = new RealtimeBusUpdataTask(
                    realtimeLines.get(i),
                    stationOrderRanges.get(i),
                    onBusUpdataListener);
            realtimeBusUpdataTasks.add(realtimeBusUpdataTask);
            realtimeBusUpdataTask.startUpdata();
        }
    }

    /**
     * 停止实时更新
     */
    protected void stopRealtimeLine() {
        // Nulling the list makes a repeated call, such as from clear() after an earlier stop, do
        // nothing.
        if (realtimeBusUpdataTasks != null) {
            for (RealtimeBusUpdataTask task : realtimeBusUpdataTasks) {
                task.stopUpdata();
            }
            realtimeBusUpdataTasks = null;
        }
    }

    /**
     * Lets each task report results without knowing the activity's hook method.
     */
    private interface OnBusUpdataListener {
        void onBusUpdata(Line line, ArrayList<Bus> busesUp, ArrayList<Bus> busesDown);
    }

    /**
     * Forwards every task's results to the overridable onBusesUpdata.
     */
    private OnBusUpdataListener onBusUpdataListener = new OnBusUpdataListener() {
        @Override
        public void onBusUpdata(Line line, ArrayList<Bus> busesUp, ArrayList<Bus> busesDown) {
            BaseBusMarkerActivity.this.onBusesUpdata(line, busesUp, busesDown);
        }
    };

    /**
     * 每条线路及其更新任务
     */
    private class RealtimeBusUpdataTask {
        /**
         * 线路
         */
        private Line line;
        /**
         * 自己的站点序号的范围
         */
        private IndexRange stationOrderRange;

        /**
         * 是否已停止
         */
        private boolean isStop;
        /**
         * 车辆的Marker集合
         */
        private ArrayList<Marker> busMarkers = new ArrayList<Marker>();
        /**
         * Direction arrow markers, kept apart from the titled centre markers so that both can be
         * removed on each refresh.
         */
        private ArrayList<Marker> busDirctionMarkers = new ArrayList<Marker>();
        /**
         * 网络请求
         */
        private StringRequest request;
        /**
         * 线路更新结果回调
         */
        private OnBusUpdataListener onBusUpdataListener;

        /**
         * The task stays idle until startUpdata is called.
         */
        public RealtimeBusUpdataTask(Line line, IndexRange stationOrderRange, OnBusUpdataListener onBusUpdataListener) {
            this.line = line;
            this.stationOrderRange = stationOrderRange;
            this.onBusUpdataListener = onBusUpdataListener;
        }

        /**
         * On failure the old bus markers stay on the map, and a retry is posted after
         * ERROR_UPDATA_DELAY unless the task has been stopped.
         */
        private Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isStop) {
                    error.printStackTrace();
                    handler.postDelayed(updataRunnable, ERROR_UPDATA_DELAY);
                }
            }
        };

        //处理更新结果
        private JSONArrayResponseListener jsonArrayResponseListener = new JSONArrayResponseListener(errorListener) {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // The isStop check drops replies that arrive after stopUpdata, so a stopped task
                // neither draws nor reschedules.
                if (!isStop) {
                    // Removes the previous round's markers before drawing the new ones, so each
                    // reply replaces the buses rather than adding to them.
                    clearOldBuses();
                    ArrayList<Bus> busesUp = new ArrayList<Bus>();
                    ArrayList<Bus> busesDown = new ArrayList<Bus>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Bus bus = new Bus(jsonArray.optJSONObject(i));
                        // Only buses whose state is true are used. A true dir goes to the down
                        // list and false to the up list, and both must pass this task's
                        // station-order range.
                        if (bus.getState()) {
                            if (bus.getDir()) {//下行
                                if (stationOrderRange.inRangeAbs(bus.getStationOrder())) {
                                    busesDown.add(bus);
                                }
                            } else {//上行
                                if (stationOrderRange.inRangeAbs(bus.getStationOrder())) {
                                    busesUp.add(bus);
                                }
                            }
                        }
                    }

                    drawBuses(busesUp);
                    drawBuses(busesDown);
                    // The hook runs after drawing, so overrides see the buses that are already on
                    // the map.
                    onBusUpdataListener.onBusUpdata(line, busesUp, busesDown);

                    // The next poll is scheduled only from here or from the error path; without
                    // these posts, polling stops.
                    handler.postDelayed(updataRunnable, SUCCESS_UPDATA_DELAY);
                }
            }
        };

        //更新
        private Runnable updataRunnable = new Runnable() {
            @Override
            public void run() {
                updata();
            }
        };

        //发起更新请求
        private void updata() {
            // Cancels any request still pending, so at most one request per task is in flight.
            stop();

            Map<String, String> params = new HashMap<String, String>();
            // The body is a "data" field holding a JSON string with lineName and isBus, plus a
            // fixed action. If building the JSON fails, "data" is left out but the request is
            // still sent.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lineName", line.getLineName());
                jsonObject.put("isBus", 1);
                params.put("data", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("action", "linkBus");
            // The request is kept so that stop() can cancel it later.
            request = addPostRequest(URL_BUS, params, jsonArrayResponseListener);
        }

        //取消当前请求
        private void stop() {
            if (request != null) {
                request.cancel();
                request = null;
            }
        }

        public void startUpdata() {
            // Clears the flag before the first request so its reply is not ignored.
            isStop = false;
            updata();
        }

        /**
         * Cancels the pending request, marks the task stopped so late callbacks are ignored, and
         * removes any poll already posted on the Handler.
         */
        public void stopUpdata() {
            stop();
            isStop = true;
            handler.removeCallbacks(updataRunnable);
        }

        //绘制车辆
        private void drawBuses(ArrayList<Bus> buses) {
            for (Bus bus : buses) {
                Marker marker = getAMap().addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_arrow))
                        .position(bus.getLatLng())
                        .anchor(0.5F, 0.61F));
                // The arrow is rotated by 360 minus the bus aspect, e.g. an aspect of 90 gives
                // 270.
                marker.setRotateAngle(360 - bus.getAspect());
                busDirctionMarkers.add(marker);

                // A second marker at the same point carries the title for the info window and the
                // bus id that onMarkerClick reads.
                marker = getAMap().addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_mark_center))
                        .title(getBusTitle(bus))
                        .position(bus.getLatLng())
                        .anchor(0.5F, 0.5F));
                marker.setObject(bus.getId());

                // Reopens the info window for the bus the user last clicked, since its previous
                // marker was removed.
                if (showSpeedBusId == bus.getId()) {
                    marker.showInfoWindow();
                }

                busMarkers.add(marker);
            }
        }

        private String getBusTitle(Bus bus) {
            // A two-line title: plate number first, then speed in km/h.
            return "车牌：" + bus.getBrandno() + "\r\n" + " 时速：" + bus.getSpeed() + " km/h";
        }

        //清除上一次添加的车辆
        private void clearOldBuses() {
            // Each marker is removed from the map and destroyed, then the lists are emptied so the
            // next round starts fresh.
            for (Marker marker : busMarkers) {
                marker.remove();
                marker.destroy();
            }
            busMarkers.clear();

            for (Marker marker : busDirctionMarkers) {
                marker.remove();
                marker.destroy();
            }
            busDirctionMarkers.clear();
        }
    }
}
