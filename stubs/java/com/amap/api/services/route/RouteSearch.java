// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.CityData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Plans bus routes over the city's lines: walk to a station, ride one line, walk to the end. For
 * each line and direction it takes the boarding and alighting stations (boarding first) that leave
 * the least walking, drops those with a walk over 1.5 km, and keeps the best by the query's mode.
 * The result arrives on the main looper with code 0; it holds no path when no line serves both ends.
 */
public class RouteSearch {
	//到站或离站最远步行距离（米）
	private static final float MAX_WALK = 1500;
	//票价（元）
	private static final float FARE = 2;
	//步行与公交速度（米/秒），每站停靠时间（秒）
	private static final double WALK_SPEED = 1.2;
	private static final double BUS_SPEED = 6;
	private static final double STOP_TIME = 30;
	/** Mode 2: fewest transfers; every plan here has one ride, so fewest stations, then least time. */
	private static final int MODE_FEWEST_TRANSFERS = 2;
	/** Mode 3: least walking. Any other mode: least time. */
	private static final int MODE_LEAST_WALK = 3;

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		final OnRouteSearchListener listener = this.listener;
		final BusRouteResult result = new BusRouteResult(plan(query));
		CityData.answer(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(result, 0);
				}
			}
		});
	}

	private static List<BusPath> plan(BusRouteQuery query) {
		CityData data = CityData.get();
		if (!data.isCity(query.city)) {
			return new ArrayList<BusPath>();
		}
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		BusPath best = null;
		double bestScore = Double.MAX_VALUE;
		for (CityData.Direction direction : data.getDirections()) {
			List<BusStationItem> stations = direction.stations;
			int on = -1, off = -1;
			float walk = Float.MAX_VALUE;
			for (int i = 0; i < stations.size(); i++) {
				float toBoard = CityData.distance(from, stations.get(i).getLatLonPoint());
				for (int j = i + 1; j < stations.size(); j++) {
					float fromAlight = CityData.distance(stations.get(j).getLatLonPoint(), to);
					if (toBoard <= MAX_WALK && fromAlight <= MAX_WALK && toBoard + fromAlight < walk) {
						on = i;
						off = j;
						walk = toBoard + fromAlight;
					}
				}
			}
			if (on < 0) {
				continue;
			}
			List<LatLonPoint> ride = new ArrayList<LatLonPoint>();
			double rideDistance = 0;
			for (int k = on; k <= off; k++) {
				ride.add(stations.get(k).getLatLonPoint());
				if (k > on) {
					rideDistance += CityData.distance(ride.get(k - on - 1), ride.get(k - on));
				}
			}
			double time = walk / WALK_SPEED + rideDistance / BUS_SPEED + (off - on) * STOP_TIME;
			// A day has under 10^5 seconds, so time / 10^6 only breaks ties between station counts.
			double score = query.mode == MODE_LEAST_WALK ? walk
					: query.mode == MODE_FEWEST_TRANSFERS ? (off - on) + time / 1e6 : time;
			if (score < bestScore) {
				bestScore = score;
				BusStationItem board = stations.get(on);
				BusStationItem alight = stations.get(off);
				String lineName = direction.lineName + "(" + stations.get(0).getBusStationName() + "--"
						+ stations.get(stations.size() - 1).getBusStationName() + ")";
				best = new BusPath(Arrays.asList(
						new BusStep(walk(from, board.getLatLonPoint()),
								new RouteBusLineItem(lineName, board, alight, ride)),
						new BusStep(walk(alight.getLatLonPoint(), to), null)),
						Math.round(walk), FARE);
			}
		}
		return best == null ? new ArrayList<BusPath>() : new ArrayList<BusPath>(Collections.singletonList(best));
	}

	// 两点间的一段步行
	private static RouteBusWalkItem walk(LatLonPoint from, LatLonPoint to) {
		return new RouteBusWalkItem(Collections.singletonList(new WalkStep(Arrays.asList(from, to))));
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/** A bus route query; the data has no night buses, so the night flag is not kept. */
	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final String city;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}
}
