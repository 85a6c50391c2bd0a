/*
 * A contacts page with no logic of its own: it only supplies its layout to the base page class.
 */
package com.oblaria.FrontView;

import android.app.Activity;

import com.oblaria.activity.R;

/**
 * @ClassName:ContantsView
 * @PackageName:com.oblaria.FrontView
 * @Description: 通讯录视图
 */
public class ContantsView extends FrontView{

	public ContantsView(Activity activity) {
		super(activity);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.frontview_contants;
	}
	
}
