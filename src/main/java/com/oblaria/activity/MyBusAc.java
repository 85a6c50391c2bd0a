/*
 * Custom-bus screen titled 定制公交 (custom bus); its add button opens MyBusEditAc to set up a new
 * route.
 */
package com.oblaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

/**
 * 我的公交Activity
 */
public class MyBusAc extends BaseActivity {
	private ListView mListView;

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_mybus;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("定制公交");
		mListView = (ListView) findViewById(R.id.ListView);
	}

	public void onAddNew(View view) {
		startActivity(new Intent(this, MyBusEditAc.class));
	}
}
