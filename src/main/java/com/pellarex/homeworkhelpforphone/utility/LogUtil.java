/*
 * Static pass-throughs to Android's Log at the debug and error levels only.
 */
package com.pellarex.homeworkhelpforphone.utility;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
