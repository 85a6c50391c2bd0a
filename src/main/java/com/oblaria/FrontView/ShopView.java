/*
 * A merchants page that only supplies its layout to the base class, with no other behaviour.
 */
package com.oblaria.FrontView;

import android.app.Activity;

import com.oblaria.activity.R;

/**
 * @ClassName:ShopView
 * @PackageName:com.oblaria.FrontView
 * @Description: 商户视图
 */
public class ShopView extends FrontView{

	public ShopView(Activity activity) {
		super(activity);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.frontview_shop;
	}
	
}
