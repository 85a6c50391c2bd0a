/*
 * Lists custom bus notices, each with an order number and one text line per bus giving its route,
 * station distance and passenger count.
 */
package com.oblaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.activity.R;
import com.oblaria.model.BusNotice;
import com.oblaria.model.CustomBusNotice;

import java.util.ArrayList;

public class MyNoticeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CustomBusNotice> data;
	
	private ArrayList<BusNotice> buses;
	private BusNotice busNotice;
	/**
	 * buses, busNotice and i serve only as scratch state for getView and are overwritten on every
	 * bind.
	 */
	private int i;
	
	public MyNoticeAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<CustomBusNotice> data) {
		// Neither setData nor addData calls notifyDataSetChanged, so the caller must do so to show
		// the change.
		this.data = data;
	}
	
	public void addData(CustomBusNotice data){
		if(this.data == null)
			this.data = new ArrayList<CustomBusNotice>();
		
		this.data.add(data);
	}
	
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public CustomBusNotice getItem(int position) {
		return data.get(position);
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
			view = inflater.inflate(R.layout.item_mynotice, null);
			holder.textView_orderNumber = (TextView) view.findViewById(R.id.TextView_orderNumber);
			holder.textView_bus = (TextView) view.findViewById(R.id.TextView_bus);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		// The order number is 1-based: position 0 shows 1.
		holder.textView_orderNumber.setText(String.valueOf(position + 1));

		CustomBusNotice cbn = getItem(position);
		String text = "";
		buses = cbn.getBuses();
		// Lines are joined with CRLF, with none after the last, so two buses give two lines.
		// getBuses must not be null, and an empty list leaves the text empty.
		for (i = 0; i < buses.size(); i++) {
			busNotice = buses.get(i);
			if(i > 0) {
				text += "\r\n";
			}
			// For bus 12, distance 3 and 5 passengers, this builds "12路  距离站点3站         车上乘客5人".
			text += busNotice.getBus() + "路";
			text += "  距离站点" + busNotice.getStationDistance() + "站";
			text += "         车上乘客" + busNotice.getMemberCount() + "人";
		}
		holder.textView_bus.setText(text);
		
		return view;
	}

	private class Holder{
		public TextView textView_orderNumber;
		public TextView textView_bus;
	}
}
