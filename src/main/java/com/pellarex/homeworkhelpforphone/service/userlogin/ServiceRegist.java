/*
 * Sends a registration form and turns the server's Success flag into a ServiceListener result.
 * regist builds the fields and ServiceRequest posts them on a worker thread. onServiceSuccess,
 * onServiceError and onNoInternet then forward to the listener on that same thread. Success is
 * reported as onServiceSuccess(null), with no entity.
 */
package com.pellarex.homeworkhelpforphone.service.userlogin;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务：用户注册（注册的都是学生）
 */
public class ServiceRegist implements RequestListener {
	private static final String REGIST_URL = "http://service.example:82/WebServiceUser.asmx/Regist";
	private static final String TAG = "ServiceRegist";

	/**
	 * Receives every result on the request's worker thread, not the UI thread.
	 */
	protected ServiceListener _listener;
	protected ServiceRequest _request;

	public ServiceRegist(ServiceListener listener) {
		_listener = listener;
	}

	/**
	 * userEntity提供真实姓名(UserName)、学校、学段、性别、生日和身份
	 */
	public void regist(String userName, String password, String email, UserEntity userEntity) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("email", email));
		// The server's realName field takes UserEntity.UserName, while the account name comes from
		// the userName parameter.
		params.add(new BasicNameValuePair("realName", userEntity.UserName));
		params.add(new BasicNameValuePair("school", userEntity.School));
		params.add(new BasicNameValuePair("type", userEntity.Type));
		// The string join turns numeric and boolean fields into text, so IsTeacher is sent as
		// "true" or "false".
		params.add(new BasicNameValuePair("gender", "" + userEntity.Gender));
		params.add(new BasicNameValuePair("birthday",
				new SimpleDateFormat("yyyy-MM-dd").format(userEntity.Birthday)));
		params.add(new BasicNameValuePair("teacherOrStudent", "" + userEntity.IsTeacher));
		// A new ServiceRequest is made on each call, with this object as its listener.
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(REGIST_URL, params);
	}

	/**
	 * 失败时转发服务器的提示（用户名已经存在 / 邮箱已注册）
	 */
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		// "true".equals is null-safe. Any other value sends the server's Error text to the
		// listener, and that text is null when the reply had no Error key.
		if ("true".equals(result.success)) {
			_listener.onServiceSuccess(null);
		} else {
			LogUtil.d(TAG, "regist ERROR:" + result.msg);
			_listener.onServiceError(result.msg);
		}
	}

	@Override
	public void onServiceError(String error) {
		// Passes on the null that ServiceRequest reports for transport and parse failures.
		_listener.onServiceError(error);
	}

	@Override
	public void onNoInternet() {
		_listener.onNoInternet();
	}
}
