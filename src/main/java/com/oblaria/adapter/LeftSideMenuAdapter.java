/*
 * Adapter for a side menu whose single entry pairs one drawable with one label.
 */
package com.oblaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblaria.activity.R;

public class LeftSideMenuAdapter extends BaseAdapter {
	
	/**
	 * ICON_DATA and TEXT_DATA are parallel: getCount uses the icon array's length and getView
	 * indexes both by position, so they must keep the same length and order.
	 */
	private static final int[] ICON_DATA = {R.drawable.home};
	private static final String[] TEXT_DATA = {"出行"};

	private LayoutInflater inflater;
	
	public LeftSideMenuAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ICON_DATA.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, not the label.
		return ICON_DATA[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parentView) {

		// Standard view holder: inflation and lookups happen only for new rows, and recycled rows
		// reuse the Holder stored in their tag.
		Holder holder;
		if(view == null) {
			view = inflater.inflate(R.layout.item_left_sidemenu, null);
			holder = new Holder();
			holder.imageView = (ImageView) view.findViewById(R.id.ImageView);
			holder.textView = (TextView) view.findViewById(R.id.TextView);
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		holder.imageView.setImageResource(ICON_DATA[position]);
		holder.textView.setText(TEXT_DATA[position]);
		
		return view;
	}
	
	private class Holder{
		public ImageView imageView;
		public TextView textView;
	}
}
