package com.oblaria.app.ActivityManager;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the activities that are alive, so that all of them can be closed at once.
 */
public class ActivityManager {
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	//关闭所有activity
	public void finishAll() {
		// A copy, because a finished activity may remove itself from the list meanwhile.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
