/*
 * Shows bus transfer plans between two coordinates passed in the launching Intent. It marks both
 * ends on the map, then runs three bus route queries one after another, each started from the
 * previous query's callback, and keeps the first path of each as a RoutePathDrawer. Each drawer
 * adds its lines and markers to the map hidden. The radio group then picks which plan is made
 * visible, and the bottom drawer's list and handler label show that plan's steps and title. The
 * queries share one RouteSearch instance and the fromAndTo field, and a plan that could not be
 * found leaves its drawer null, which the show and hide paths accept.
 */
package com.oblaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.oblaria.adapter.RouteMapAdapter;
import com.oblaria.model.Station;
import com.oblaria.widget.BottomDrawer;
import com.lk.log.Log;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchMapAc extends BaseBusMarkerActivity implements
		RadioGroup.OnCheckedChangeListener {
	private TextView mTextView_handler;
	private ListView mListView;
	private RouteMapAdapter adapter;
	private BottomDrawer mBottomDrawer;
	private ImageView mImageView_handler;
	private RouteSearch busRouteSearch;
	/**
	 * Saved by startRouteSearch so the second and third queries reuse the same start and end
	 * points.
	 */
	private RouteSearch.FromAndTo fromAndTo;
	/**
	 * One drawer per query result. Each is null until its query returns, and stays null if that
	 * query failed or found no path.
	 */
	private RoutePathDrawer routePathDrawer_default;
	private RoutePathDrawer routePathDrawer_leaseChange;
	private RoutePathDrawer routePathDrawer_leaseWalk;
	public static final String INTENT_BEGINNING_LAT = "beginningLat";
	public static final String INTENT_BEGINNING_LNG = "beginningLng";
	public static final String INTENT_BEGINNING_ADDRESS = "beginningAddress";
	public static final String INTENT_ENDDING_LAT = "enddingLat";
	public static final String INTENT_ENDDING_LNG = "enddingLng";
	public static final String INTENT_ENDDING_ADDRESS = "enddingAddress";
	/**
	 * City passed to all three bus route queries.
	 */
	private static final String CITY = "柳州";
	private double beginningLat;
	private double beginningLng;
	private String beginningAddress;
	private double enddingLat;
	private double enddingLng;
	private String enddingAddress;

	@Override
	protected int getMapViewId() {
		return R.id.MapView;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_routesearch_map;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("换乘");
		setFilpToSwitch(false);

		// 初始化参数
		Intent intent = getIntent();
		// A missing extra reads as 0, which checkParamsIntegrity then rejects.
		beginningLat = intent.getDoubleExtra(INTENT_BEGINNING_LAT, 0);
		beginningLng = intent.getDoubleExtra(INTENT_BEGINNING_LNG, 0);
		beginningAddress = intent.getStringExtra(INTENT_BEGINNING_ADDRESS);
		enddingLat = intent.getDoubleExtra(INTENT_ENDDING_LAT, 0);
		enddingLng = intent.getDoubleExtra(INTENT_ENDDING_LNG, 0);
		enddingAddress = intent.getStringExtra(INTENT_ENDDING_ADDRESS);
		if (checkParamsIntegrity()) {
			// 初始化数据
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
			radioGroup.setOnCheckedChangeListener(this);
			mTextView_handler = (TextView) findViewById(R.id.TextView_handler);
			mListView = (ListView) findViewById(R.id.ListView);
			adapter = new RouteMapAdapter(this);
			mListView.setAdapter(adapter);
			initDrawer();
			drawBasicMarker();
			moveMap(beginningLat, beginningLng);
			startLocation();
			// Starts the three-query chain. The map is already centred on the start point, so it
			// shows something while the queries run.
			startRouteSearch(new RouteSearch.FromAndTo(new LatLonPoint(
					beginningLat, beginningLng), new LatLonPoint(enddingLat,
					enddingLng)));
		} else {
			Toast.makeText(this, "搜索条件不全", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 检查启动参数是否齐全
	 */
	private boolean checkParamsIntegrity() {
		// Every coordinate must be strictly positive. For example, an absent end latitude defaults
		// to 0 and fails the check even when the other three are set, so the screen closes with a
		// toast.
		return beginningLat > 0 && beginningLng > 0 && enddingLat > 0
				&& enddingLng > 0;
	}

	/**
	 * 在地图上标记起始站和终点站
	 */
	private void drawBasicMarker() {
		// 标记起始站
		getAMap().addMarker(
				new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.station_beginning))
						.position(new LatLng(beginningLat, beginningLng)));
		// 标记终点站
		getAMap().addMarker(
				new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.station_endding))
						.position(new LatLng(enddingLat, enddingLng)));
	}

	/**
	 * 开始换乘搜索
	 */
	private void startRouteSearch(RouteSearch.FromAndTo fromAndTo) {
		this.fromAndTo = fromAndTo;
		// One RouteSearch serves all three queries. The next query is only started from the
		// previous callback after the listener has been swapped, so each result reaches the
		// matching handler.
		busRouteSearch = new RouteSearch(this);
		busRouteSearch.setRouteSearchListener(defaultRouteSearchListener);
		// The second argument selects the planning mode. This query uses 0 and the later ones use
		// 2 and 3, with the same city and final argument 0.
		busRouteSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(
				fromAndTo, 0, CITY, 0));// 第一个参数表示路径规划的起点和终点。
	}

	private RouteSearch.OnRouteSearchListener defaultRouteSearchListener = new RouteSearch.OnRouteSearchListener() {

		@Override
		public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			// A failed query still yields a value here (null, after a toast), and the chain
			// continues anyway. So up to three toasts can appear, one per query.
			routePathDrawer_default = parseBusRouteSearchResult(result,
					errorCode);

			// 第二次搜索
			busRouteSearch
					.setRouteSearchListener(leaseChangeRouteSearchListener);
			busRouteSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(
					fromAndTo, 2, CITY, 0));
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		}
	};

	private RouteSearch.OnRouteSearchListener leaseChangeRouteSearchListener = new RouteSearch.OnRouteSearchListener() {

		@Override
		public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			routePathDrawer_leaseChange = parseBusRouteSearchResult(result,
					errorCode);

			// 第三次搜索
			busRouteSearch.setRouteSearchListener(leaseWalkRouteSearchListener);
			busRouteSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(
					fromAndTo, 3, CITY, 0));
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		}
	};

	private RouteSearch.OnRouteSearchListener leaseWalkRouteSearchListener = new RouteSearch.OnRouteSearchListener() {

		@Override
		public void onDriveRouteSearched(DriveRouteResult arg0, int arg1) {
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int errorCode) {
			routePathDrawer_leaseWalk = parseBusRouteSearchResult(result,
					errorCode);
			// Nothing is drawn until all three results have arrived. Then the plan of the checked
			// button is shown, "fastest" unless the user chose another meanwhile.
			onSearchFinish();
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		}
	};

	/**
	 * Replays the current radio selection once all three drawers are set. If the user switched
	 * buttons during the search, that earlier call saw only null drawers and showed the empty
	 * state.
	 */
	private void onSearchFinish() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
	}

	/**
	 * A drawer is returned only for errorCode 0 with at least one path, and it is built from the
	 * first path only. Codes 27, 32 and any other value each show their own toast and return null.
	 */
	private RoutePathDrawer parseBusRouteSearchResult(BusRouteResult result,
			int errorCode) {
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				BusPath path = result.getPaths().get(0);
				return parseRoutePath(path);
			} else {
				Toast.makeText(this, "对不起，找不到相关路线", Toast.LENGTH_SHORT).show();
				return null;
			}
		} else if (errorCode == 27) {
			Toast.makeText(this, "获取路线失败，请检查网络", Toast.LENGTH_SHORT).show();
			return null;
		} else if (errorCode == 32) {
			Toast.makeText(this, "key验证失败", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			Toast.makeText(this, "未知错误，请稍后重试!错误码为" + errorCode,
					Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	@Override
	public void onLocalChanged(AMapLocation aLocation) {
	}

	/**
	 * Each show method makes one plan visible and hides the other two, so the map never shows more
	 * than one plan's lines and markers.
	 */
	private void showFastestRoute() {
		showRoute(routePathDrawer_default);
		hideRoute(routePathDrawer_leaseChange);
		hideRoute(routePathDrawer_leaseWalk);
	}

	private void showMostConvenientRoute() {
		showRoute(routePathDrawer_leaseChange);
		hideRoute(routePathDrawer_default);
		hideRoute(routePathDrawer_leaseWalk);
	}

	private void showSaveEffortRoute() {
		showRoute(routePathDrawer_leaseWalk);
		hideRoute(routePathDrawer_default);
		hideRoute(routePathDrawer_leaseChange);
	}

	/**
	 * A null drawer (failed search or no path) empties the step list and sets the handler label
	 * to "无此方案".
	 */
	private void showRoute(RoutePathDrawer routePathDrawer) {
		if (routePathDrawer != null) {
			routePathDrawer.show();
			adapter.setData(routePathDrawer.getBusSteps());
			mTextView_handler.setText(routePathDrawer.getTitle());
		} else {
			adapter.setData(null);
			mTextView_handler.setText("无此方案");
		}
	}

	/**
	 * A null drawer has nothing on the map, so it is skipped.
	 */
	private void hideRoute(RoutePathDrawer routePathDrawer) {
		if (routePathDrawer != null)
			routePathDrawer.hide();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including -1 when no button is checked, changes nothing.
		switch (checkedId) {
		case R.id.RadioButton_fastest:
			showFastestRoute();
			break;
		case R.id.RadioButton_mostConvenient:
			showMostConvenientRoute();
			break;
		case R.id.RadioButton_saveEffort:
			showSaveEffortRoute();
			break;
		}
	}

	public void onLocalClick(View view) {
		moveMapToMyLocal();
	}

	private BottomDrawer.OnStateChangeListener onDrawerChangeListener = new BottomDrawer.OnStateChangeListener() {

		@Override
		public void onOpend() {
			// The arrow points down while the drawer is open and up while it is closed.
			mImageView_handler.setImageResource(R.drawable.double_down_arrow);
		}

		@Override
		public void onClosed() {
			mImageView_handler.setImageResource(R.drawable.double_up_arrow);
		}
	};

	/**
	 * 解析一条需要乘坐的公交路线封装成 RoutePathDrawer
	 */
	private RoutePathDrawer parseRoutePath(BusPath busPath) {
		// Builds one drawer per step and merges every later one into the first, so the returned
		// drawer holds all steps' lines, markers and steps in order. A path with no steps returns
		// null.
		List<BusStep> steps = busPath.getSteps();
		RoutePathDrawer routePathDrawer = null;
		for (int i = 0; i < steps.size(); i++) {
			// These logs only trace each step's walk size and bus line and do not affect the
			// result.
			Log.v("step" + i);
			BusStep step = steps.get(i);
			if (step.getWalk() != null) {
				Log.v("步行：" + step.getWalk().getSteps().size());
			} else {
				Log.v("步行：" + "null");
			}
			if (step.getBusLine() != null) {
				Log.v("换乘："
						+ step.getBusLine().getBusLineName());
				Log.v("换乘出发站："
						+ step.getBusLine().getDepartureBusStation()
								.getBusStationName());
				Log.v("换乘到达站："
						+ step.getBusLine().getArrivalBusStation()
								.getBusStationName());
			} else {
				Log.v("换乘：" + "null");
			}
			if (routePathDrawer == null) {
				routePathDrawer = new RoutePathDrawer(step);
			} else {
				routePathDrawer.add(new RoutePathDrawer(step));
			}
		}
		// Only the merged first drawer gets a title: the path's walking distance in metres and its
		// cost in yuan.
		if (routePathDrawer != null)
			routePathDrawer.setTitle("步行距离 " + busPath.getWalkDistance() + "米，总花费 "
					+ busPath.getCost() + "元");
		return routePathDrawer;
	}

	/**
	 * 初始化抽屉
	 */
	private void initDrawer() {
		mBottomDrawer = (BottomDrawer) findViewById(R.id.BottomDrawer);
		mImageView_handler = (ImageView) findViewById(R.id.ImageView_handler);
		mBottomDrawer.setContentView(findViewById(R.id.LinearLayout_container),
				findViewById(R.id.LinearLayout_handler));
		mBottomDrawer.setOnStateChangeListener(onDrawerChangeListener);
		// The 25dp dimension is converted to pixels before it is handed to the drawer.
		mBottomDrawer.setHandlerViewUntouchBottomHeight(getResources()
				.getDimensionPixelSize(R.dimen.dp25));
	}

	/**
	 * 路线绘画器
	 */
	private class RoutePathDrawer {
		/**
		 * Map objects this drawer holds. They are created hidden in the constructor and afterwards
		 * only toggled by show and hide.
		 */
		private ArrayList<Polyline> polylines = new ArrayList<Polyline>();
		private ArrayList<Marker> markers = new ArrayList<Marker>();
		private ArrayList<BusStep> busSteps = new ArrayList<BusStep>();
		private String title;
		/**
		 * Set only when the bus line name contains '(' after its first character; otherwise these
		 * stay null.
		 */
		private String lineName;
		private String lineBeginningStationName;
		private String lineEnddingStationName;
		private String beginString;
		private String endString;
		private Station startStation;
		private Station endStation;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public ArrayList<Polyline> getPolylines() {
			return polylines;
		}

		public ArrayList<Marker> getMarkers() {
			return markers;
		}

		public ArrayList<BusStep> getBusSteps() {
			return busSteps;
		}

		/**
		 * Takes over another drawer's map objects and steps. parseRoutePath drops the source
		 * afterwards, so the receiver alone toggles them.
		 */
		public void add(RoutePathDrawer routePathDrawer) {
			polylines.addAll(routePathDrawer.getPolylines());
			markers.addAll(routePathDrawer.getMarkers());
			busSteps.addAll(routePathDrawer.getBusSteps());
		}

		/**
		 * Adds this step's walk and bus segments to the map at once but invisible, so switching
		 * plans later only flips visibility.
		 */
		public RoutePathDrawer(BusStep busStep) {
			busSteps.add(busStep);
			// 默认隐藏，有需要才画出来
			int lineWidth = getResources().getDimensionPixelSize(R.dimen.dp5);
			RouteBusWalkItem walk = busStep.getWalk();
			RouteBusLineItem bus = busStep.getBusLine();
			if (walk != null) {
				// ARGB colour with alpha 0xcc, so the lines are partly translucent. Walk lines are
				// dotted and bus lines solid.
				int lineColor = 0xcc4db849;
				List<WalkStep> walkSteps = walk.getSteps();
				PolylineOptions walkPolylineOptions = new PolylineOptions()
						.setDottedLine(true).width(lineWidth).color(lineColor)
						.visible(false);
				// All walk steps are joined into one dotted polyline.
				for (WalkStep step : walkSteps) {
					for (LatLonPoint point : step.getPolyline()) {
						walkPolylineOptions.add(new LatLng(point
								.getLatitude(), point.getLongitude()));
					}
				}
				polylines.add(getAMap().addPolyline(walkPolylineOptions));
				// The walk marker is centred on the first point of the first walk step.
				LatLonPoint point = walkSteps.get(0).getPolyline().get(0);
				markers.add(getAMap().addMarker(
						new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.route_walk_mark))
								.position(new LatLng(point.getLatitude(),
										point.getLongitude())).anchor(.5f, .5f)
								.visible(false)));
			}
			if (bus != null) {
				int lineColor = 0xcc144fcd;
				String fullLineName = bus.getBusLineName();
				// For example, "2路(A站--B站)" has '(' at index 2, which gives lineName "2路".
				// Dropping the last character as the closing bracket leaves "A站--B站", which splits
				// into "A站" and "B站".
				int index = fullLineName.indexOf("(");
				if (index > 0) {
					lineName = fullLineName.substring(0, index);
					String lineWay = fullLineName.substring(index + 1,
							fullLineName.length() - 1);
					String[] lineStartAndEnd = lineWay.split("--");
					lineBeginningStationName = lineStartAndEnd[0];
					lineEnddingStationName = lineStartAndEnd[1];
				}
				startStation = new Station(bus.getDepartureBusStation());
				endStation = new Station(bus.getArrivalBusStation());
				PolylineOptions busPolylineOptions = new PolylineOptions()
						.width(lineWidth).color(lineColor).visible(false);
				List<LatLonPoint> busPolyline = bus.getPolyline();
				for (LatLonPoint latLonPoint : busPolyline) {
					busPolylineOptions.add(new LatLng(latLonPoint
							.getLatitude(), latLonPoint.getLongitude()));
				}
				polylines.add(getAMap().addPolyline(busPolylineOptions));
				// The bus icon and the boarding label both sit on the route's first point, and the
				// alighting label on its last.
				LatLonPoint latLonPoint = busPolyline.get(0);
				markers.add(getAMap().addMarker(
						new MarkerOptions()
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.route_bus_mark))
								.position(
										new LatLng(latLonPoint.getLatitude(),
												latLonPoint.getLongitude()))
								.anchor(.5f, .5f).visible(false)));
				markers.add(getAMap().addMarker(
						new MarkerOptions().icon(
								getBitmapDescriptor("乘坐" + lineName + "（"
										+ startStation.getStationName() + "）"))
								.position(
										new LatLng(latLonPoint.getLatitude(),
												latLonPoint.getLongitude()))
								.visible(false)));
				latLonPoint = busPolyline.get(busPolyline.size() - 1);
				markers.add(getAMap().addMarker(
						new MarkerOptions().icon(
								getBitmapDescriptor("在 "
										+ endStation.getStationName() + " 下车"))
								.position(
										new LatLng(latLonPoint.getLatitude(),
												latLonPoint.getLongitude()))
								.visible(false)));

			}
		}

		/**
		 * 显示该路线的点、线
		 */
		public void show() {
			// Makes every polyline and marker of this plan visible; hide does the reverse.
			for (Polyline polyline : polylines) {
				polyline.setVisible(true);
			}
			for (Marker marker : markers) {
				marker.setVisible(true);
			}
		}

		/**
		 * 隐藏该路线的点、线
		 */
		public void hide() {
			for (Polyline polyline : polylines) {
				polyline.setVisible(false);
			}
			for (Marker marker : markers) {
				marker.setVisible(false);
			}
		}
	}
}
