/*
 * Sends one form POST per call on a new thread, parses the reply as a JSON object and reports to
 * its RequestListener. The thread checks connectivity, calls post to build the body and read the
 * reply through HttpUtils, then fills a JsonBaseData with Success, the optional Error and the
 * whole object. Whether Success means success is left to each listener.
 */
package com.pellarex.homeworkhelpforphone.service.base;

import com.pellarex.homeworkhelpforphone.service.utility.HttpUtils;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 发送POST请求并解析返回的JSON。每次请求在新线程上执行，回调也在该线程上调用。
 */
public class ServiceRequest {
	private static final String TAG = "ServiceRequest";

	protected RequestListener _listener;

	public ServiceRequest(RequestListener listener) {
		_listener = listener;
	}

	/**
	 * 立即返回。pairs不为null时作为表单（UTF-8）提交；无论Success为何值，解析成功都回调onServiceSuccess。
	 */
	public void getJSONObjectByPost(final String url, final List<NameValuePair> pairs) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The offline check comes first, so no connection is attempted and only
				// onNoInternet is called.
				if (!ServiceBase.checkConnection()) {
					_listener.onNoInternet();
					return;
				}
				JsonBaseData data = new JsonBaseData();
				try {
					JSONObject jsonObject = new JSONObject(post(url, pairs));
					// A missing Success key throws and takes the error path. The value is read as
					// a string, and callers compare it against "true".
					data.success = jsonObject.getString("Success");
					if (jsonObject.has("Error")) {
						data.msg = jsonObject.getString("Error");
					}
					data.jsonObject = jsonObject;
				} catch (Exception e) {
					LogUtil.e(TAG, "Request ERROR:" + url + " " + e.toString());
					// Every failure here (connect, an HTTP error status, a body that is not JSON,
					// a missing Success key) reaches the listener as onServiceError(null), with no
					// message text.
					_listener.onServiceError(null);
					return;
				}
				// This call is outside the try, so an exception thrown inside the listener is not
				// reported back as a request error.
				_listener.onServiceSuccess(data);
			}
		}).start();
	}

	private String post(String url, List<NameValuePair> pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		// Null pairs send an empty body. Pairs are joined as name=value with '&', and a null value
		// sends the name alone: ("userName","a b") and ("x",null) give "userName=a+b&x".
		if (pairs != null) {
			for (NameValuePair pair : pairs) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), ServiceBase.ENCODE));
				if (pair.getValue() != null) {
					body.append('=').append(URLEncoder.encode(pair.getValue(), ServiceBase.ENCODE));
				}
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The charset named here matches the UTF-8 used to encode the body.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream os = conn.getOutputStream();
		os.write(body.toString().getBytes(ServiceBase.ENCODE));
		os.close();
		// For a status of 400 or above, getInputStream inside readResponse throws, and the request
		// takes the error path.
		return HttpUtils.readResponse(conn, ServiceBase.ENCODE);
	}
}
