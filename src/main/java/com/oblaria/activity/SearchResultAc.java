/*
 * Activity whose init does nothing and whose layout id getter returns 0.
 */
package com.oblaria.activity;

import android.os.Bundle;

public class SearchResultAc extends BaseActivity {

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	
	@Override
	protected int getContentLayoutId() {
		return 0;
	}

}
