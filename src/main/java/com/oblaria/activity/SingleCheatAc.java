/*
 * Activity returning 0 as its layout id and doing nothing in init.
 */
package com.oblaria.activity;

import android.os.Bundle;

public class SingleCheatAc extends BaseActivity {

	@Override
	protected int getContentLayoutId() {
		return 0;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}
}
