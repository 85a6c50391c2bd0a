/*
 * Draws a bus line as a list of stations and overlays where buses are, using five lists kept
 * parallel to the station list, with one entry per station. Stations set through a constructor or
 * setStations size those lists. setBusMotions then clears them and marks buses that are between
 * stations or at a station. getView turns each entry into mark visibility and counts, and draws
 * the waiting station's name in a different color.
 */
package com.oblaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.activity.R;
import com.oblaria.model.Station;

import java.util.ArrayList;
import java.util.List;

public class MapBusAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private List<Station> stations;			//站点list
	/**
	 * Center mark and count are for buses standing at this station.
	 */
	private ArrayList<Boolean> showCenterMark = new ArrayList<Boolean>();
	private ArrayList<Integer> centerMarkCount = new ArrayList<Integer>();
	/**
	 * A bus approaching this station from the previous one; this mark has no count of its own.
	 */
	private ArrayList<Boolean> showTopMark = new ArrayList<Boolean>();
	/**
	 * Buses that have left this station toward the next one, counted in bottomMarkCount.
	 */
	private ArrayList<Boolean> showBottomMark = new ArrayList<Boolean>();
	private ArrayList<Integer> bottomMarkCount = new ArrayList<Integer>();
	/**
	 * -1 matches no position, so no station is highlighted.
	 */
	private int waitStationIndex = -1;
	
	public MapBusAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public MapBusAdapter(Context context, List<Station> stations){
		this(context);
		this.stations = stations;
		
		generateBusMark();
	}
	
	public MapBusAdapter(Context context, List<Station> stations,
			ArrayList<Integer> busOnWay, ArrayList<Integer> busOnStation, int waitStationIndex) {
		this(context, stations);
		generateBusMark(busOnWay, busOnStation);
		this.waitStationIndex = waitStationIndex;
	}
	
	private void generateBusMark(){
		// Rebuilds the lists from scratch so their size follows the current station list; null or
		// empty stations leave them empty.
		showCenterMark.clear();
		showTopMark.clear();
		showBottomMark.clear();
		centerMarkCount.clear();
		bottomMarkCount.clear();
		if(stations!=null && stations.size()>0){
			for (int i = 0; i < stations.size(); i++) {
				showCenterMark.add(false);
				showTopMark.add(false);
				showBottomMark.add(false);
				centerMarkCount.add(0);
				bottomMarkCount.add(0);
			}
		}
	}
	
	private void resetBusMark(){
		// Needs non-null stations and lists of the same size, so it only works after
		// generateBusMark() has run for the current stations.
		for (int i = 0; i < stations.size(); i++) {
			showCenterMark.set(i, false);
			showTopMark.set(i, false);
			showBottomMark.set(i, false);
			centerMarkCount.set(i, 0);
			bottomMarkCount.set(i, 0);
		}
	}
	
	private void generateBusMark(ArrayList<Integer> busOnWay, ArrayList<Integer> busOnStation){
		if(busOnWay != null)	//路上
			for (int i = 0; i < busOnWay.size(); i++) {
				// A bus at index i is between station i and station i+1. For example, busOnWay [2,
				// 2] gives a bottom mark with count 2 on station 2 and a top mark on station 3. An
				// index must be below the last station, since index+1 is marked.
				int index = busOnWay.get(i);	//公交车所在第一个站的index
				showBottomMark.set(index, true);
				showTopMark.set(index+1, true);
				bottomMarkCount.set(index, bottomMarkCount.get(index)+1);
			}
		
		if(busOnStation != null)		//到点
			for(int i=0; i<busOnStation.size(); i++){
				// Counts add up per entry: busOnStation [4, 4, 4] gives station 4 a center count
				// of 3.
				int index = busOnStation.get(i);
				showCenterMark.set(index, true);
				centerMarkCount.set(index, centerMarkCount.get(index)+1);
			}
	}
	
	public void setStations(List<Station> stations) {
		this.stations = stations;
		generateBusMark();
		this.notifyDataSetChanged();
	}
	
	public void setBusMotions(ArrayList<Integer> busOnWay, ArrayList<Integer> busOnStation){
		// Resets before marking, because the generate step only sets marks and never clears old
		// ones.
		resetBusMark();
		generateBusMark(busOnWay, busOnStation);
		this.notifyDataSetChanged();
	}
	
	public void setWaitStationIndex(int index){
		waitStationIndex = index;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stations==null?0:stations.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Holder holder;
		if(view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_map_bus, null);
			holder.divider = view.findViewById(R.id.divider);
			holder.textView_index = (TextView) view.findViewById(R.id.TextView_index);
			holder.textView_station = (TextView) view.findViewById(R.id.TextView_station);
			holder.markTop = view.findViewById(R.id.View_busmark_top);
			holder.markCenter = view.findViewById(R.id.View_busmark_center);
			holder.textView_markCountCenter = (TextView) view.findViewById(R.id.TextView_busCount_center);
			holder.markBottom = view.findViewById(R.id.View_busmark_bottom);
			holder.textView_markCountBottom = (TextView) view.findViewById(R.id.TextView_busCount_bottom);
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		if(position == 0)
			holder.divider.setVisibility(View.INVISIBLE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		holder.textView_index.setText(String.valueOf(position+1));
		if(waitStationIndex == position)
			holder.textView_station.setTextColor(0xff56bc8a);
		else
			holder.textView_station.setTextColor(0xff000000);
		holder.textView_station.setText(stations.get(position).getStationName());
		
		if(showCenterMark.get(position)){
			holder.markCenter.setVisibility(View.VISIBLE);
			// At a station with buses, the count mark takes the place of the index number.
			holder.textView_index.setVisibility(View.GONE);
			holder.textView_markCountCenter.setText(String.valueOf(centerMarkCount.get(position)));
		}else{
			holder.markCenter.setVisibility(View.GONE);
			holder.textView_index.setVisibility(View.VISIBLE);
		}
		
		if(showBottomMark.get(position)){
			holder.markBottom.setVisibility(View.VISIBLE);
			holder.textView_markCountBottom.setText(String.valueOf(bottomMarkCount.get(position)));
		}else{
			holder.markBottom.setVisibility(View.GONE);
		}
		
		holder.markTop.setVisibility(showTopMark.get(position)?View.VISIBLE:View.GONE);
		
		return view;
	}

	private class Holder{
		public View divider;
		public TextView textView_index;
		public TextView textView_station;
		public View markTop;
		public View markCenter;
		public TextView textView_markCountCenter;
		public View markBottom;
		public TextView textView_markCountBottom;
	}
	
}
