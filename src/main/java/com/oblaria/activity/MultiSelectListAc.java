/*
 * Generic multi-select screen. The caller passes a title and a serializable ArrayList of
 * SelectItem through extras. Taps toggle items in the adapter, and the right title button returns
 * the adapter's selected indexes with RESULT_OK and closes.
 */
package com.oblaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblaria.adapter.MultiSelectListAdapter;
import com.oblaria.model.SelectItem;

import java.util.ArrayList;

/**
 * 多重选择列表Activity
 */
public class MultiSelectListAc extends BaseActivity {
	public static final String INTENT_DATA = "data";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_SELECTED = "selected";

	private ArrayList<SelectItem> data;
	private ListView mListView;
	private MultiSelectListAdapter adapter;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_multiselect_list;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(getIntent().getStringExtra(INTENT_TITLE));
		setTitleButtonVisibility(false, false, true);
		getTitleRightButton2().setImageResource(R.drawable.right);

		// Unchecked cast: the extra must be an ArrayList of SelectItem, or a ClassCastException is
		// thrown.
		data = (ArrayList<SelectItem>) getIntent().getSerializableExtra(
				INTENT_DATA);
		mListView = (ListView) findViewById(R.id.ListView);
		adapter = new MultiSelectListAdapter(this);
		adapter.setData(data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				adapter.toggleChecked(index);
			}
		});
	}

	@Override
	public void onTitleRightBtn2Click(View view) {
		Intent data = new Intent();
		// The reply reuses the "data" key but holds indexes; MyNoticeEditAc reads it with
		// getIntegerArrayListExtra.
		data.putExtra(INTENT_DATA, adapter.getSelectedIndex());
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
