/*
 * Sends a login form. On success it builds a UserEntity from the reply's Data object, makes it the
 * current user in App, saves the credentials in shared preferences and in the local user table,
 * and then reports to the listener. The row in that table is what the count services read as being
 * logged in. Every callback runs on the request's worker thread.
 */
package com.pellarex.homeworkhelpforphone.service.userlogin;

import android.content.Context;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDataBase;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务：用户登录
 */
public class ServiceUserLogin implements RequestListener {
	private static final String LOGIN_URL = "http://service.example:82/WebServiceUser.asmx/Login";
	private static final String TAG = "ServiceUserLogin";

	protected ServiceListener _listener;
	protected ServiceRequest _request;
	/**
	 * Kept from Login so that onServiceSuccess can save them; a second Login before the first
	 * reply overwrites them.
	 */
	protected String _userName;
	protected String _password;

	public ServiceUserLogin(ServiceListener listener) {
		_listener = listener;
	}

	public void Login(String deviceID, String userName, String password) {
		_userName = userName;
		_password = password;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("deviceID", deviceID));
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(LOGIN_URL, params);
	}

	/**
	 * 登录成功：设置当前用户，保存用户名密码，写入本地用户表（下次启动据此自动登录），再通知监听者
	 */
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try {
			// success is not null here, because ServiceRequest sets it from getString before
			// calling back.
			if (result.success.equals("true")) {
				UserEntity user = new UserEntity();
				// The steps run in order. If one throws, for example on a missing Data object, the
				// rest are skipped and the listener gets onServiceError(null), while the steps
				// already done stay done.
				user.setUserEntityByJSONObject(result.jsonObject.getJSONObject("Data"));
				App.getInstance().setUserEntity(user);
				Context context = App.getInstance().getContext();
				SharedPreferencesUtils.save(context, Constants.SP_USERNAME, _userName);
				SharedPreferencesUtils.save(context, Constants.SP_PASSWORD, _password);
				// This row, keyed by UserID, is what CountHomeworkService.isLogin counts.
				new UserInfoDataBase(context).updateUserEntity(user.UserID, user);
				_listener.onServiceSuccess(user);
			} else {
				LogUtil.d(TAG, "Login ERROR:" + result.msg);
				// Forwards the server's message, which is null when the reply had no Error key.
				_listener.onServiceError(result.msg);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Login ERROR:" + e.toString());
			_listener.onServiceError(null);
		}
	}

	@Override
	public void onServiceError(String error) {
		_listener.onServiceError(error);
	}

	@Override
	public void onNoInternet() {
		_listener.onNoInternet();
	}
}
