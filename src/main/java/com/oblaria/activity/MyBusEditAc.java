/*
 * Route-setting screen that shows its layout under the title 设置线路 (set route).
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.view.View;

public class MyBusEditAc extends BaseActivity {

	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_mybus_edit;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("设置线路");
	}

	public void onSubmitClick(View view) {

	}
}
