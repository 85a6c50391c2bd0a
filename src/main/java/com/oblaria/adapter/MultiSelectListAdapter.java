/*
 * Shows SelectItem rows with a check mark, keeping checked states in a list parallel to the data
 * and reporting which indices are checked.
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
import com.oblaria.model.SelectItem;

import java.util.ArrayList;

public class MultiSelectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<SelectItem> data;
	/**
	 * Same length as data, or null when there is no data.
	 */
	private ArrayList<Boolean> checkedArray;
	
	public MultiSelectListAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<SelectItem> data) {
		this.data = data;
		if(data != null){
			// New data resets every item to unchecked.
			checkedArray = new ArrayList<Boolean>();
			for (int i = 0; i < data.size(); i++) {
				checkedArray.add(false);
			}
		}else
			checkedArray = null;
		
		this.notifyDataSetChanged();
	}
	
	public ArrayList<Integer> getSelectedIndex(){
		// Returns indices in ascending order, so states [false, true, true] give [1, 2]. The
		// result is empty when nothing is checked or there is no data.
		ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
		if(checkedArray == null)
			return selectedIndex;
		
		for (int i = 0; i < checkedArray.size(); i++) {
			if(checkedArray.get(i))
				selectedIndex.add(i);
		}
		return selectedIndex;
	}
	
	public void toggleChecked(int index){
		// Needs data set beforehand and an index in range; each call flips the state and rebinds
		// all rows.
		checkedArray.set(index, !checkedArray.get(index));
		this.notifyDataSetChanged();
	}
	
	public void setChecked(int index, boolean checked){
		checkedArray.set(index, checked);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public SelectItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parentView) {
		Holder holder;
		if(view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_multiselect_list, null);
			holder.checkMark = view.findViewById(R.id.View);
			holder.imageView = (ImageView) view.findViewById(R.id.ImageView);
			holder.textView = (TextView) view.findViewById(R.id.TextView);
			
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		
		SelectItem si = getItem(position);
		// A background is set on every bind so a recycled row never keeps another row's check
		// state.
		if(checkedArray.get(position))
			holder.checkMark.setBackgroundResource(R.drawable.check_1_checked);
		else
			holder.checkMark.setBackgroundResource(R.drawable.check_1_normal);
		
		// A resource id of 0 or less hides the image, for items that have none.
		if(si.getImage() > 0){
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(si.getImage());
		} else
			holder.imageView.setVisibility(View.GONE);
		holder.textView.setText(si.getText());
		
		return view;
	}
	
	private class Holder{
		public View checkMark;
		public ImageView imageView;
		public TextView textView;
	}
}
