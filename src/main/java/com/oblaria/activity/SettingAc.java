/*
 * Settings screen with click handlers: one runs the BaiduUpdataHelper update check with true, one
 * calls loginOut, and the about handler does nothing.
 */
package com.oblaria.activity;

import android.os.Bundle;
import android.view.View;

import com.oblaria.Helper.BaiduHelper.BaiduUpdataHelper;

public class SettingAc extends BaseActivity {
	@Override
	protected int getContentLayoutId() {
		return R.layout.ac_setting;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("设置");
	}

	public void onUpdata(View view) {
		new BaiduUpdataHelper(this).checkUpdata(true);
	}

	public void onAbout(View view) {
	}

	public void onUnlogin(View view) {
		loginOut();
	}
}
