/*
 * Base class for the main-screen pages. It inflates each subclass's layout once, keeps the
 * activity and application, and forwards activity starts and results to that activity.
 */
package com.oblaria.FrontView;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.oblaria.app.BusApp;

/**
 * @ClassName:FrontView
 * @PackageName:com.oblaria.FrontView
 * @Description: 主页视图类
 */
public abstract class FrontView {
	protected BusApp app;
	protected Activity activity;
	private View thisView;
	public FrontView(Activity activity){
		app=(BusApp)activity.getApplication();
		this.activity=activity;
		// getContentLayoutId is called here, before the subclass constructor body runs, so
		// implementations must return a constant that uses no subclass fields.
		thisView=LayoutInflater.from(activity).inflate(getContentLayoutId(), null);
	}
	
	public View getThisView(){
		return thisView;
	}
	
	public void onResume(){};
	public void onPause(){};
	
	public void startActivity(Intent intent){
		activity.startActivity(intent);
	}
	
	public void startActivityForResult(Intent intent, int requestCode){
		activity.startActivityForResult(intent, requestCode);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){};
	
	protected abstract int getContentLayoutId();
}
