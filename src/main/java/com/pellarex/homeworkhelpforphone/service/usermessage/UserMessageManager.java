/*
 * A lazily created single instance. onDestroy cancels every notification this app has posted,
 * including the ones from the count services.
 */
package com.pellarex.homeworkhelpforphone.service.usermessage;

import android.app.NotificationManager;
import android.content.Context;

import com.pellarex.homeworkhelpforphone.app.App;

/**
 * 用户消息管理（单例）。新消息通知由后台统计服务发出。
 */
public class UserMessageManager {

	private static UserMessageManager _userMessageManager;

	public static UserMessageManager getInstance() {
		if (_userMessageManager == null) {
			_userMessageManager = new UserMessageManager();
		}
		return _userMessageManager;
	}

	/**
	 * 退出登录时清除应用发出的新消息通知
	 */
	public void onDestroy() {
		NotificationManager manager = (NotificationManager) App.getInstance().getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
