/*
 * Sends verbose messages to Android's log under one fixed tag.
 */
package com.lk.log;

/**
 * 日志：交给 android.util.Log，使用固定的 tag
 */
public class Log {
	private static final String TAG = "LKLog";

	public static void v(String msg) {
		android.util.Log.v(TAG, msg);
	}
}
