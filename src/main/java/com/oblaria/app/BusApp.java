/*
 * Application-wide holder for state shared between screens: two notice lists and an activity
 * registry. Activities report their start and finish through onActivityStart and onActivityFinish,
 * which forward to the registry. finishAll and exit ask the registry to finish them all.
 */
package com.oblaria.app;

import android.app.Activity;
import android.app.Application;

import com.oblaria.app.ActivityManager.ActivityManager;
import com.oblaria.model.CheatMessage;
import com.oblaria.model.CustomBusNotice;

import java.util.ArrayList;

public class BusApp extends Application {
	private ActivityManager activityManager= new ActivityManager();//管理所以activity
	private ArrayList<CheatMessage> cheatMessage = new ArrayList<CheatMessage>();
	private ArrayList<CustomBusNotice> customBusNotice = new ArrayList<CustomBusNotice>();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 设置定时提醒
	 * @param cheatMessage
	 */
	public void setCheatMessage(ArrayList<CheatMessage> cheatMessage) {
		// Stores the caller's list reference itself, so later changes to that list show here too.
		this.cheatMessage = cheatMessage;
	}
	
	/**
	 * 获取定时提醒
	 * @return
	 */
	public ArrayList<CheatMessage> getCheatMessage(){
		return this.cheatMessage;
	}

	public ArrayList<CustomBusNotice> getCustomBusNotice(){
		return customBusNotice;
	}

	public void setCustomBusNotice(ArrayList<CustomBusNotice> customBusNotice){
		this.customBusNotice = customBusNotice;
	}

	//管理所以activity
	public void onActivityStart(Activity activity) {
		activityManager.pushActivity(activity);
	}

	//管理所以activity
	public void onActivityFinish(Activity activity) {
		activityManager.removeActivity(activity);
	}

	//关闭所有activity
	public void finishAll() {
		activityManager.finishAll();
	}

	//退出。
	public void exit() {
		// activity退出
		activityManager.finishAll();
		// Ends the whole process once the activities are finished, so no code after this call
		// runs.
		System.exit(0);
	}
}
