/*
 * A page that only supplies its layout id to the base class.
 */
package com.oblaria.FrontView;

import android.app.Activity;

import com.oblaria.activity.R;

public class TiebaView extends FrontView{
	
	public TiebaView(Activity activity) {
		super(activity);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.frontview_tieba;
	}
}
