/*
 * Standalone Activity that fills an AutoCompleteTextView with every bus line from LineDao through
 * BusLineAutoCompleteAdapter.
 */
package com.oblaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;

import com.oblaria.Helper.AutoCompleteHelper.BusLineAutoCompleteAdapter;
import com.oblaria.db.LineDao;

public class TestActivity extends Activity {
	private AutoCompleteTextView textview;
	private BusLineAutoCompleteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test);
		textview = (AutoCompleteTextView) findViewById(R.id.AutoCompleteTextView);
		// AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions start after
		// one typed character.
		textview.setThreshold(0);
		adapter = new BusLineAutoCompleteAdapter(this);
		adapter.setData(new LineDao(this).getAll());
		textview.setAdapter(adapter);
	}

}
