/*
 * A news page that only supplies its layout to the base class; it adds no behaviour.
 */
package com.oblaria.FrontView;

import android.app.Activity;

import com.oblaria.activity.R;

/**
 * @ClassName:NewThingView
 * @PackageName:com.oblaria.FrontView
 * @Description: 新鲜事视图
 */
public class NewThingView extends FrontView{

	@Override
	protected int getContentLayoutId() {
		return R.layout.frontview_newthing;
	}
	public NewThingView(Activity activity) {
		super(activity);
	}

}
