/*
 * Holds static state shared by the service classes. context must be set before checkConnection
 * runs, or the call fails with a NullPointerException. ENCODE is used both to encode forms and to
 * decode replies.
 */
package com.pellarex.homeworkhelpforphone.service.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 服务公用：应用上下文（App.init中设置）、编码和网络检测
 */
public class ServiceBase {

	public static Context context;

	public static final String ENCODE = "utf-8";

	/**
	 * 检测当前是否有可用网络
	 */
	public static boolean checkConnection() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as offline.
		return info != null && info.isConnected();
	}
}
