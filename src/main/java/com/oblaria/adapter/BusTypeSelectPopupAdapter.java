/*
 * Adapter for a fixed list of four transport labels in a popup, highlighting the one row chosen by
 * index.
 */
package com.oblaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblaria.activity.R;

public class BusTypeSelectPopupAdapter extends BaseAdapter {

	private static final String[] DATA = {"公交", "火车", "飞机", "的士"};
	
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first label is highlighted until changeSelectIndex is called. An index
	 * outside 0 to 3 highlights no row.
	 */
	private int currSelectIndex;	//当前选择type_id
	
	public BusTypeSelectPopupAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	public void changeSelectIndex(int selectIndex) {
		currSelectIndex = selectIndex;
		// Rebinds all rows so the old highlight is cleared and the new one is drawn.
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return DATA.length;
	}

	@Override
	public Object getItem(int position) {
		return DATA[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Holder holder;
		if(view == null) {
			view = inflater.inflate(R.layout.item_bus_typeselect_popup, null);
			holder = new Holder();
			holder.view_bg = view.findViewById(R.id.LinearLayout_bg);
			holder.view_mark_1 = view.findViewById(R.id.View_mark_1);
			holder.view_mark_2 = view.findViewById(R.id.View_mark_2);
			holder.textView = (TextView) view.findViewById(R.id.TextView);
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		holder.textView.setText(DATA[position]);
		// Each branch sets every styled property, because a recycled row may still carry the other
		// state.
		if(position == currSelectIndex){
			holder.view_bg.setBackgroundColor(0xffe1e4e9);
			holder.view_mark_1.setVisibility(View.VISIBLE);
			holder.view_mark_2.setVisibility(View.VISIBLE);
			holder.textView.setTextColor(0xffffffff);
		}else{
			holder.view_bg.setBackgroundColor(0xffffffff);
			// INVISIBLE keeps the marks' space, so the row layout is the same whether or not the
			// row is selected.
			holder.view_mark_1.setVisibility(View.INVISIBLE);
			holder.view_mark_2.setVisibility(View.INVISIBLE);
			holder.textView.setTextColor(0xff989eaa);
		}

		return view;
	}

	private class Holder{
		public View view_bg;
		public View view_mark_1;
		public View view_mark_2;
		public TextView textView;
	}
}
