/*
 * Base activity that nests each subclass layout inside a shared layout holding a toolbar and a
 * container. onCreate inflates that base layout, then runs InjectUtil.inject on the activity, then
 * calls the subclass init. Resume and pause hooks run only when isCount returns true. The
 * toolbar's home button finishes the activity.
 */
package com.lk.framework.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.lk.framework.R;
import com.lk.framework.ioc.InjectUtil;

public abstract class LKActivity extends ActionBarActivity {

	private Toolbar toolbar_base;

	private RelativeLayout relativeLayout_base;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflaterBaseLayout();
		InjectUtil.inject(this);
		init(savedInstanceState);
	}

	protected abstract void init(Bundle savedInstanceState);

	@Override
	public void onResume() {
		super.onResume();
		if (isCount()) {
			countOnResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isCount()) {
			countOnPause();
		}
	}

	/**
	 * 是否统计页面
	 */
	protected abstract boolean isCount();

	protected abstract void countOnResume();

	protected abstract void countOnPause();

	@Override
	public void setContentView(int layoutResID) {
		// Inflates into relativeLayout_base and attaches the result there. That field is null
		// until inflaterBaseLayout has run, so this relies on onCreate's order.
		LayoutInflater.from(this).inflate(layoutResID, relativeLayout_base);
	}
	
	private void inflaterBaseLayout() {
		// Calls super so the overridden setContentView is bypassed and the base layout becomes the
		// window content.
		super.setContentView(R.layout.lk_base_contentview);
		toolbar_base = (Toolbar) findViewById(R.id.Toolbar_base);
		relativeLayout_base = (RelativeLayout) findViewById(R.id.RelativeLayout_base);
		setSupportActionBar(toolbar_base);
		// Non-null here because the toolbar was installed on the previous line; the up arrow it
		// shows is handled by the home case in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	
	/**
	 * 为 true 时主layout置于toolbar下方,否则不再以toolbar为定位
	 * @param isOverlay
	 */
	public void setToolbarOverlay(boolean isOverlay){
		// Changes the container's existing RelativeLayout params in place, then reapplies them so
		// the layout is redone.
		RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams)relativeLayout_base.getLayoutParams();
		if(isOverlay){
			lps.addRule(RelativeLayout.BELOW,R.id.Toolbar_base);
		}else{
			lps.addRule(RelativeLayout.BELOW);
		}
		relativeLayout_base.setLayoutParams(lps);
	}
	
	
	protected Toolbar getToolbar(){
		return toolbar_base;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
