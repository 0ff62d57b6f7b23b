package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's StatService, which is not available from any package
 * registry. It keeps the three calls the app makes and only writes them to the log; nothing is
 * collected or sent.
 */
public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label, int acc) {
		Log.d(TAG, "onEvent " + eventId + " " + label + " " + acc);
	}
}
