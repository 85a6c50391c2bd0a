/*
 * Shows one bus line on a map, with its up and down station lists in a bottom drawer, and can
 * single out a station the user waits at. init reads the line name, mode and waiting station from
 * the intent, wires the views and posts a queryLink request. The reply fills stationsUp and
 * stationsDown, and generateShow then draws the stations and starts real-time tracking. Each bus
 * update for this line goes through renderStationInfo, which marks buses on both adapters and
 * builds an arrival text for each direction. The radio buttons set currentDirectionId, which picks
 * the adapter and the text on show.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.oblaria.util.Contants;
import com.oblaria.adapter.MapBusAdapter;
import com.oblaria.model.Bus;
import com.oblaria.model.IndexRange;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.oblaria.widget.BottomDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusMapAc extends BaseBusMarkerActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * TYPE_LINE draws the line alone; TYPE_LINE_STATION also highlights waitingStation, centres on
	 * it and shows the arrival text.
	 */
	public static final int TYPE_LINE = 0;
	public static final int TYPE_LINE_STATION = 1;
	public static final String INTENT_TYPE = "type";
	/**
	 * line : String
	 */
	public static final String INTENT_LINE = "line";
	/**
	 * station : Station
	 */
	public static final String INTENT_STATION = "station";

	/**
	 * 0 {@link BusMapAc#TYPE_LINE}<br>
	 * 1 {@link BusMapAc#TYPE_LINE_STATION}
	 */
	private int type = TYPE_LINE;
	private String line;

	private ArrayList<Station> stationsUp = new ArrayList<Station>();
	private ArrayList<Station> stationsDown = new ArrayList<Station>();

	private TextView mTextView_handler;
	private ListView mListView;

	/**
	 * May be null; draw only zooms to it when it is present.
	 */
	private Station waitingStation;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_map;
	}

	@Override
	protected int getMapViewId() {
		return R.id.MapView;
	}

	/**
	 * Kept per direction so that switching radio buttons can show the text at once, without
	 * waiting for the next bus update; the text holds font markup and is shown through
	 * Html.fromHtml.
	 */
	private String stationUpHandlerText = "";
	private String stationDownHandlerText = "";

	/**
	 * The checked direction's RadioButton id; onUpdata and renderStationInfo switch on it.
	 */
	private int currentDirectionId = R.id.RadioButton_stationUp;

	/**
	 * One adapter per direction, so a direction switch only swaps the ListView's adapter.
	 */
	private MapBusAdapter stationUpAdapter;
	private MapBusAdapter stationDownAdapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		type = getMapType();
		line = getIntent().getStringExtra(INTENT_LINE);
		waitingStation = (Station) getIntent().getSerializableExtra(
				INTENT_STATION);
		setTitle(line);
		setFilpToSwitch(false);
		mTextView_handler = (TextView) findViewById(R.id.TextView_handler);
		mListView = (ListView) findViewById(R.id.ListView);

		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		CheckBox mCheckBox = (CheckBox) findViewById(R.id.CheckBox_stations_switch);

		mRadioGroup.setOnCheckedChangeListener(this);

		stationUpAdapter = new MapBusAdapter(this);
		stationDownAdapter = new MapBusAdapter(this);
		// Matches the default currentDirectionId, which is the up direction.
		mListView.setAdapter(stationUpAdapter);

		mCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		initDrawer();

		// Asynchronous; the stations are drawn only once the reply arrives.
		getSations();

		moveMap(24.3149832733, 109.4135732308);

		// Only TYPE_LINE gets a fixed label here; in station mode renderStationInfo writes the
		// label.
		switch (type) {
		case TYPE_LINE:
			mTextView_handler.setText("查看线路");
			break;
		}

		startLocation();
	}

	private int getMapType() {
		return getIntent().getIntExtra(INTENT_TYPE, TYPE_LINE);
	}

	private void generateShow() {
		draw();

		// A line with no down stations has only one direction, so the direction selector is
		// hidden.
		if (stationsDown.isEmpty()) {
			findViewById(R.id.RadioGroup).setVisibility(View.GONE);
		}

		stationUpAdapter.setStations(stationsUp);
		stationDownAdapter.setStations(stationsDown);
	}

	private void draw() {
		switch (type) {
		case TYPE_LINE:
			setStations(stationsUp, stationsDown, null);
			break;

		case TYPE_LINE_STATION:
			setStations(stationsUp, stationsDown, waitingStation);
			if (waitingStation != null) {
				moveMap(waitingStation.getLatLng(), 18, 0, 0);
			}
			break;
		}

		ArrayList<Line> lines = new ArrayList<Line>();
		lines.add(new Line(line, null));
		ArrayList<IndexRange> indexRanges = new ArrayList<IndexRange>();
		// The single Line is paired with a range running from index 0 to stationsUp.size().
		indexRanges.add(new IndexRange(0, stationsUp.size()));

		startRealtimeLine(lines, indexRanges);
	}

	private void renderStationInfo(ArrayList<Bus> busesUp,
			ArrayList<Bus> busesDown) {
		// MAX_VALUE means no bus has been found yet; each qualifying bus can lower it to a smaller
		// station gap.
		int dis = Integer.MAX_VALUE;
		// -1 means there is no target station in this direction.
		int targetStationIndex = getTargetStationIndexInUp();

		if (!stationsUp.isEmpty()) {

			if (!busesUp.isEmpty()) {
				ArrayList<Integer> walkings = new ArrayList<Integer>();
				ArrayList<Integer> ons = new ArrayList<Integer>();

				Bus tempBus;
				for (int i = 0; i < busesUp.size(); i++) {
					tempBus = busesUp.get(i);
					// Station orders start at 1 and list indices at 0.
					int index = getIndexByOrder(tempBus.getStationOrder());
					switch (tempBus.getStationState()) {
					// 行驶中
					case 0:
					// States 0 and 2 count as moving. A bus at the last index is left out, and
					// only a bus strictly before the target counts: with the target at 5 and a
					// moving bus at 3, dis becomes 2.
					case 2:
						if (index < stationsUp.size() - 1) {
							walkings.add(index);
							if (targetStationIndex > -1) {
								int temp = targetStationIndex - index;
								if (temp > 0 && temp < dis) {
									dis = temp;
								}
							}
						}
						break;

					// 到站
					case 1:
						// A bus stopped at the target itself counts, so with the target at 5 and a
						// bus stopped at 5, dis becomes 0.
						if (targetStationIndex > -1) {
							// 可以包含自己本身
							int temp = targetStationIndex - index;
							if (temp >= 0 && temp < dis) {
								dis = temp;
							}
						}
						// Every stopped bus is marked, whether or not it is before the target.
						ons.add(index);
						break;
					}
				}

				stationUpAdapter.setBusMotions(walkings, ons);
			} else {
				// With no buses, passing nulls clears the earlier markings.
				stationUpAdapter.setBusMotions(null, null);
			}

			if (targetStationIndex > -1) {
				stationUpAdapter.setWaitStationIndex(targetStationIndex);

				// An unchanged sentinel means no bus is before or at the target.
				if (dis == Integer.MAX_VALUE) {
					stationUpHandlerText = "暂无车辆前往" + stationsUp.get(targetStationIndex)
							.getStationName() + "站，请稍等";
				} else {
					stationUpHandlerText = line + "将在<font color=red>" + dis
							+ "</font>站后到达    "
							+ stationsUp.get(targetStationIndex).getStationName()
							+ "    站";
				}
			}
		} else {
			stationUpHandlerText = "没有运营中的" + line + "车";
		}

		// The down direction repeats the same steps with its own target, adapter and text.
		dis = Integer.MAX_VALUE;
		targetStationIndex = getTargetStationIndexInDown();

		if (!stationsDown.isEmpty()) {

			if (!busesDown.isEmpty()) {
				ArrayList<Integer> walkings = new ArrayList<Integer>();
				ArrayList<Integer> ons = new ArrayList<Integer>();
				Bus tempBus;
				for (int i = 0; i < busesDown.size(); i++) {
					tempBus = busesDown.get(i);
					int index = getIndexByOrder(tempBus.getStationOrder());
					switch (tempBus.getStationState()) {
					// 行驶中
					case 0:
					case 2:
						if (index < stationsDown.size() - 1) {
							walkings.add(index);
							if (targetStationIndex > -1) {
								int temp = targetStationIndex - index;
								if (temp > 0 && temp < dis) {
									dis = temp;
								}
							}
						}
						break;

					// 到站
					case 1:
						if (targetStationIndex > -1) {
							// 可以包含自己本身
							int temp = targetStationIndex - index;
							if (temp >= 0 && temp < dis) {
								dis = temp;
							}
						}
						ons.add(index);
						break;
					}
				}

				stationDownAdapter.setBusMotions(walkings, ons);
			} else {
				stationDownAdapter.setBusMotions(null, null);
			}

			if (targetStationIndex > -1) {
				stationDownAdapter.setWaitStationIndex(targetStationIndex);

				if (dis == Integer.MAX_VALUE) {
					stationDownHandlerText = "暂无车辆前往"
							+ stationsDown.get(targetStationIndex).getStationName()
							+ "站，请稍等";
				} else {
					stationDownHandlerText = line + "将在<font color=red>" + dis
							+ "</font>站后到达    "
							+ stationsDown.get(targetStationIndex).getStationName()
							+ "    站";
				}
			}
		} else {
			stationDownHandlerText = "没有运营中的" + line + "车";
		}

		// For any type other than TYPE_LINE the text replaces the label, but only for the
		// direction now selected.
		if (type != TYPE_LINE) {
			switch (currentDirectionId) {
			case R.id.RadioButton_stationUp:
				mTextView_handler.setText(Html.fromHtml(stationUpHandlerText));

				break;

			case R.id.RadioButton_stationDown:
				mTextView_handler.setText(Html.fromHtml(stationDownHandlerText));
				break;
			}
		}

	}

	/**
	 * For example, order 1 gives index 0.
	 */
	private int getIndexByOrder(int order) {
		return order - 1;
	}

	@Override
	protected void onBusesUpdata(Line l, ArrayList<Bus> up, ArrayList<Bus> down) {
		// Updates for other line names are ignored.
		if (l.getLineName().equals(line)) {
			renderStationInfo(up, down);
		}
	}

	@Override
	public void onLocalChanged(AMapLocation aLocation) {

	}

	/**
	 * Called after every radio change; the text is updated only in station mode, so TYPE_LINE
	 * keeps its fixed label.
	 */
	private void onUpdata() {
		switch (currentDirectionId) {
		case R.id.RadioButton_stationUp:
			mListView.setAdapter(stationUpAdapter);
			if (type == TYPE_LINE_STATION) {
				mTextView_handler.setText(Html.fromHtml(stationUpHandlerText));
			}
			break;

		case R.id.RadioButton_stationDown:
			mListView.setAdapter(stationDownAdapter);
			if (type == TYPE_LINE_STATION) {
				mTextView_handler.setText(Html.fromHtml(stationDownHandlerText));
			}

			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stored first, because both onUpdata and later renderStationInfo calls read it.
		currentDirectionId = checkedId;
		onUpdata();
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The checkbox shows or hides station titles on the map.
			if (isChecked) {
				showStationTitle();
			} else {
				hideStationTitle();
			}
		}
	};

	// 回到我的位置
	public void onLocalClick(View v) {
		moveMapToMyLocal();
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			Toast.makeText(BusMapAc.this, "无法获取站点信息", Toast.LENGTH_SHORT)
					.show();
		}
	};

	private JSONObjectResponseListener jsonObjectResponseListener = new JSONObjectResponseListener(
			errorListener) {
		@Override
		public void onResponse(JSONObject response) {
			// The up list is read without a null check, while the down list may be absent, so its
			// loop tests for null.
			JSONArray temp = response.optJSONArray("stationListUp");
			for (int i = 0; i < temp.length(); i++) {
				stationsUp.add(new Station(temp.optJSONObject(i)));
			}

			// A line that runs one way only has no down list.
			temp = response.optJSONArray("stationListDown");

			for (int i = 0; temp != null && i < temp.length(); i++) {
				stationsDown.add(new Station(temp.optJSONObject(i)));
			}

			// Runs only after both lists are filled, so the adapters and the drawing see complete
			// data.
			generateShow();
		}
	};

	private void getSations() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "link");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lineName", line);
			// The same action/data form layout as other requests, asking for the stations of this
			// line name.
			jsonObject.put("isBus", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonObject.toString());

		addPostRequest(Contants.HTTP + "servlet/queryLink", params, jsonObjectResponseListener);
	}

	private BottomDrawer mBottomDrawer;
	private ImageView mImageView_handler;

	private void initDrawer() {
		mBottomDrawer = (BottomDrawer) findViewById(R.id.BottomDrawer);
		mImageView_handler = (ImageView) findViewById(R.id.ImageView_handler);
		mBottomDrawer.setContentView(
				findViewById(R.id.LinearLayout_container),
				findViewById(R.id.LinearLayout_handler));

		mBottomDrawer.setOnStateChangeListener(onDrawerChangeListener);
		// The handler's untouched bottom height comes from the dp25 dimension resource.
		mBottomDrawer.setHandlerViewUntouchBottomHeight(getResources()
				.getDimensionPixelSize(R.dimen.dp25));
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
}
