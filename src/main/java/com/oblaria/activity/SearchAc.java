/*
 * Shows the ac_search layout with the title bar hidden and adds no other behaviour.
 */
package com.oblaria.activity;

import android.os.Bundle;

public class SearchAc extends BaseActivity {

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_search;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		hideTitlebar();
	}
	
}
