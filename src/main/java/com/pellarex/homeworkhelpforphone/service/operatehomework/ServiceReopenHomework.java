/*
 * Reopens a homework by posting to a URL that carries its id in the query string. The reply is
 * reduced to success with no data, a server message, or a no-internet signal for the
 * ServiceListener.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceReopenHomework implements RequestListener {

	private static final String TAG = "ServiceReopenHomework";

	public ServiceReopenHomework(ServiceListener listener){
		_listener = listener;
	}
	
	public void reopenHomework(int homeworkID) {
		// homeworkID 5 gives ReopenHomework?id=5; no form fields are sent, so null goes in their
		// place.
		String url = String.format(REOPEN_HOMEWORK_URL, homeworkID);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData data) {
		// A throw here, for example when data or its success field is null, is logged and becomes
		// onServiceError(null) instead of propagating to the request.
		try {
			if (data.success.equals("true")) {
				_listener.onServiceSuccess(null);
			} else{
				LogUtil.d(TAG, "deleteHomework ERROR:" + data.msg);
				_listener.onServiceError(data.msg);
			}
		} catch (Exception ex) {
			LogUtil.e(TAG, "deleteHomework ERROR:" + ex.getMessage());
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
	
	private static final String REOPEN_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/ReopenHomework?id=%1$s";
	
	protected ServiceRequest _request;
	protected ServiceListener _listener;

}
