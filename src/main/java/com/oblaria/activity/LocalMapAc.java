/*
 * Lets the user pick a place by panning a map under a fixed marker and returns its coordinates and
 * address to the caller. Camera events keep the selection in step with the map center, and when
 * panning stops a reverse geocode is issued for that point. updatingLat and updatingLng hold the
 * point of the request in flight; onRegeocodeSearched shows a reply only if it matches that point
 * and copies the address only if it still matches the selection. A location fix moves the map
 * once, then location updates stop.
 */
package com.oblaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class LocalMapAc extends BaseLocalMapActivity implements AMap.OnCameraChangeListener, 
	GeocodeSearch.OnGeocodeSearchListener {
	
	/**
	 * 地址未知的字样
	 */
	private static final String ADDRESS_UNKNOW = "未知地址";
	
	/**
	 * 返回结果中的参数，选中的地址
	 */
	public static final String INTENT_ADDRESS = "address";
	
	/**
	 * 返回结果中的参数，与地址对应的经度
	 */
	public static final String INTENT_LNG = "lng";
	
	/**
	 * 返回结果中的参数，与地址对应的纬度
	 */
	public static final String INTENT_LAT = "lat";
	
	/**
	 * Point of the reverse geocode in flight; reset to 0 when its reply is handled so the same
	 * point can be asked for again.
	 */
	private double updatingLat;
	private double updatingLng;
	
	/**
	 * Single-line address built by formatAddress, copied into selectingAddress when the reply
	 * matches the selection.
	 */
	private String resultAddress;
	private double selectingLat;
	private double selectingLng;
	/**
	 * Address returned to the caller; reset to the unknown text whenever the map moves.
	 */
	private String selectingAddress;
	
	private Marker choseMarker;
	
	private GeocodeSearch geocoderSearch;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_localmap;
	}

	@Override
	protected int getMapViewId() {
		return R.id.MapView;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("选择地址");
		setTitleButtonVisibility(true, false, true);
		getTitleLeftButton().setImageResource(R.drawable.back_arrow);
		getTitleRightButton2().setImageResource(R.drawable.right);
		
		setFilpToSwitch(false);
		setDrawerEnabled(false);
		
		// The first fix arrives in onLocalChanged, which places the marker and centers the map.
		startLocation();
		
		getAMap().setOnCameraChangeListener(this);
		
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);//设置逆地理编码监听
		
	}
	
	/**
	 * 定位按钮点击事件
	 * @param v
	 */
	public void onLocalClick(View v) {
		startLocation();
	}

	@Override
	public void onTitleLeftBtnClick(View v) {
		finish();
	}
	
	@Override
	public void onTitleRightBtn2Click(View v) {
		
		Intent intent = new Intent();
		intent.putExtra(INTENT_LAT, selectingLat);
		intent.putExtra(INTENT_LNG, selectingLng);
		intent.putExtra(INTENT_ADDRESS, selectingAddress);
		// The latest selection is returned, including the unknown-address text if no reply has
		// matched yet.
		setResult(Activity.RESULT_OK, intent);
		finish();
		
	}
	
	@Override
	public void onCameraChange(CameraPosition position) {
		hideInfo();//隐藏信息
		selectingLat = position.target.latitude;
		selectingLng = position.target.longitude;
		// While the map moves, the old address no longer applies, so the text and info window are
		// dropped until a new reply arrives.
		selectingAddress = ADDRESS_UNKNOW;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		selectingLat = position.target.latitude;
		selectingLng = position.target.longitude;
		// The marker and the address lookup update only once the move ends, not on every camera
		// step.
		updataChooseMark(position.target.latitude, position.target.longitude);//数据刷新
	}
	
	/**
	 * 设置选择点，同时刷新数据
	 */
	private void updataChooseMark(double lat, double lng) {
		
		if (choseMarker == null) {
			// The marker is created once and placed at the center pixel of the map view.
			choseMarker = getAMap().addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.defaultMarker(210.0F))
					.perspective(true)
					.draggable(true));
			choseMarker.setPositionByPixels(getMapView().getWidth() / 2, getMapView().getHeight() / 2);
		}
		
		//坐标与正在请求的坐标相同时，不再进行地址请求
		if (lat != updatingLat || lng != updatingLng) {
			// Recording the point before the async call lets the reply be matched to this request.
			updatingLat = lat;
			updatingLng = lng;
			LatLonPoint lp = new LatLonPoint(lat, lng);
			RegeocodeQuery query = new RegeocodeQuery(lp, 10, GeocodeSearch.AMAP);// 第一个参数表示坐标点，第二参数表示范围多少米，第三个参数表示坐标系
			geocoderSearch.getFromLocationAsyn(query);//解析出当前选择地址
		}
		
	}
	
	/**
	 * 在坐标处显示信息
	 * @param value
	 */
	private void showInfo(String value) {
		if (choseMarker != null) {
			choseMarker.setTitle(value);
			choseMarker.showInfoWindow();
		}
	}
	
	/**
	 * 在坐标处隐藏信息
	 */
	private void hideInfo() {
		if (choseMarker != null) {
			choseMarker.hideInfoWindow();
		}
	}
	
	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {}
	
	/**
	 * 逆地址搜索监听
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		
		// Only code 0 is handled; other codes leave the info window hidden and the address
		// unknown.
		if (code == 0) {
			
			RegeocodeQuery query = result.getRegeocodeQuery();
			LatLonPoint center = query.getPoint();
			
			// Replies for points other than the one in flight are not shown, so a stale reply
			// cannot overwrite a newer lookup.
			if (center.getLatitude() == updatingLat && center.getLongitude() == updatingLng) {
				String str = formatAddress(result.getRegeocodeAddress());
				
				showInfo(str);
				updatingLat = 0;
				updatingLng = 0;
			}
			
			// The address is kept only if the camera still rests on the replied point.
			if (selectingLat == center.getLatitude() && selectingLng == center.getLongitude()) {
				selectingAddress = resultAddress;
			}
			
		}
		
	}
	
	/**
	 * 格式化地址，按省市、区镇、其余部分分行显示，
	 * 同时更新要返回的地址
	 * @param addr
	 * @return
	 */
	private String formatAddress(RegeocodeAddress addr) {
		
		// Splits the formatted address into province+city, district+township and the rest; e.g.
		// formatAddr "PCDTRoad 1" with province "P", city "C", district "D", township "T" gives
		// "PC\r\nDT\r\nRoad 1" and resultAddress "PCDTRoad 1".
		String str = "";
		resultAddress = "";
		
		String formatAddr = addr.getFormatAddress();
		String address1 = addr.getProvince() + addr.getCity();
		
		// 地址中找不到的部分为空
		int address1Len = formatAddr.indexOf(address1);
		// If province+city is not found the first part is empty and splitting starts at 0.
		address1Len = address1Len < 0 ? 0 : address1Len + address1.length();
		String format1 = formatAddr.substring(0, address1Len);
		
		String address2 = addr.getDistrict() + addr.getTownship();
		int address2Len = formatAddr.indexOf(address2, address1Len);
		// The search starts after the first part; if not found the second part is empty and
		// everything left falls into the third.
		address2Len = address2Len < 0 ? address1Len : address2Len + address2.length();
		String format2 = formatAddr.substring(address1Len, address2Len);
		
		String format3 = formatAddr.substring(address2Len, formatAddr.length());
		
		if (format1.length() > 0) {
			str += format1;
			resultAddress = format1;
		}
		
		if (format2.length() > 0) {
			resultAddress += format2;
			str += "\r\n" + format2;
		}
		
		if (format3.length() > 0) {
			resultAddress += format3;
			str += "\r\n" + format3;
		}
		
		return str;
		
	}

	@Override
	public void onLocalChanged(AMapLocation location) {
		
		updataChooseMark(location.getLatitude(), location.getLongitude());
		// The marker is set from the fix before the map moves, so a lookup starts even before the
		// camera events.
		moveMap(new LatLng(location.getLatitude(), location.getLongitude()));
		
		// Stopping after one fix keeps later fixes from pulling the map away from where the user
		// pans.
		stopLocation();
		
	}
	
	
}
