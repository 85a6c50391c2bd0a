/*
 * Turns a transit route's bus steps into the rows of a vertical route diagram shown in a list.
 * setData flattens the steps into four parallel lists and a row count. getView then reads those
 * lists by position to color the connector lines above and below each node, pick the node drawable
 * and set the row text. setData must be called before any rows appear, and each call replaces all
 * earlier rows.
 */
package com.oblaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.oblaria.activity.R;

import java.util.ArrayList;

public class RouteMapAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Number of rows built by setData; each of the four lists below holds exactly this many
	 * entries.
	 */
	private int count;

	/**
	 * Entry i of every list describes row i, so setData always adds to all four together.
	 */
	private ArrayList<Integer> topLineColors = new ArrayList<Integer>();
	private ArrayList<Integer> bottomLineColors = new ArrayList<Integer>();
	private ArrayList<Integer> nodeResIds = new ArrayList<Integer>();
	private ArrayList<String> contents = new ArrayList<String>();

	private static final int NODE_RES_WALK = R.drawable.route_walk_node_shape;
	private static final int NODE_RES_BUS = R.drawable.route_bus_node_shape;
	private static final int LINE_COLOR_WALK = 0XFFA1A1A1;
	private static final int LINE_COLOR_BUS = 0XFF144FCD;

	public RouteMapAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Each step adds a walk row if it has a walk and a bus row if it has a bus line. Example: the
	 * steps [walk plus line A from S1 to S2, walk only] give three rows: "步行至 S1", "乘坐 A \r\n在 S2
	 * 下车" and "步行至 目的地".
	 */
	public void setData(ArrayList<BusStep> busSteps) {
		// Clearing first makes a second call replace the old rows rather than append to them.
		count = 0;
		topLineColors.clear();
		bottomLineColors.clear();
		nodeResIds.clear();
		contents.clear();

		if (busSteps != null)
			for (BusStep busStep : busSteps) {
				if (busStep.getWalk() != null) {
					// 步行
					nodeResIds.add(NODE_RES_WALK);
					// The segment between two rows is drawn by the lower line of one row and the
					// upper line of the next. Walk rows end in the walk color and bus rows start
					// with it, and the reverse holds for the bus color, so both halves of each
					// segment match.
					topLineColors.add(LINE_COLOR_BUS);
					bottomLineColors.add(LINE_COLOR_WALK);
					contents.add("步行至");
					count++;
				}
				if (busStep.getBusLine() != null) {
					// 巴士
					nodeResIds.add(NODE_RES_BUS);
					topLineColors.add(LINE_COLOR_WALK);
					bottomLineColors.add(LINE_COLOR_BUS);
					// The departure station completes the text of the row built just before, so a
					// walk row reads as walking to that station.
					if (!contents.isEmpty())
						contents.set(count - 1, contents.get(count - 1)
								+ " "
								+ busStep.getBusLine().getDepartureBusStation()
										.getBusStationName());
					contents.add("乘坐 "
							+ busStep.getBusLine().getBusLineName() + " \r\n在 "
							+ busStep.getBusLine().getArrivalBusStation()
									.getBusStationName() + " 下车");
					count++;
				} else {// 最后一站后 添加一个目的地
					// A step with no bus line closes the route by appending the destination marker
					// to the last row built.
					contents.set(count - 1, contents.get(count - 1) + " 目的地");
				}
			}

		// Makes the list query getCount again and redraw every row.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * Rows are addressed by position only; no item object or stable id is exposed.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		// A recycled view carries its Holder as its tag, so the findViewById lookups run only when
		// a row view is first inflated.
		if (convertView == null) {
			h = new Holder();
			convertView = inflater.inflate(R.layout.item_routemap, null);
			h.textView_node = (TextView) convertView
					.findViewById(R.id.TextView_node);
			h.view_lineTop = convertView.findViewById(R.id.Line_top);
			h.view_lineBottom = convertView.findViewById(R.id.Line_bottom);
			h.textView_content = (TextView) convertView
					.findViewById(R.id.TextView_content);
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		// The first row has no line above it and the last row none below, so the diagram starts
		// and ends at a node.
		if (position > 0) {
			h.view_lineTop.setVisibility(View.VISIBLE);
			h.view_lineTop.setBackgroundColor(topLineColors.get(position));
		} else {
			h.view_lineTop.setVisibility(View.INVISIBLE);
		}
		if (position < count - 1) {
			h.view_lineBottom.setVisibility(View.VISIBLE);
			h.view_lineBottom.setBackgroundColor(bottomLineColors.get(position));
		} else {
			h.view_lineBottom.setVisibility(View.INVISIBLE);
		}
		h.textView_node.setBackgroundResource(nodeResIds.get(position));
		h.textView_content.setText(contents.get(position));
		return convertView;
	}

	private class Holder {
		public TextView textView_node;
		public View view_lineTop;
		public View view_lineBottom;
		public TextView textView_content;
	}
}
