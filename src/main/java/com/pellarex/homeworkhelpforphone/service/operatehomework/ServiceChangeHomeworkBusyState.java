/*
 * Asks the homework web service to change a homework's busy state and reports the server's
 * returned count to a ServiceListener. changeBusyState formats the query URL and starts a
 * ServiceRequest that calls back into this object. On success the integer in "Data" is forwarded.
 * Otherwise the server message, or null after an exception, goes to onServiceError.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

/**
 * 更改该作业的忙碌状态
 */
public class ServiceChangeHomeworkBusyState implements RequestListener {

	private static final String TAG = "ServiceChangeHomeworkBusyState";
	/**
	 * The placeholders are homeworkID and state.
	 */
	private static final String CHANGE_BUSYSTATE_URL = "http://homework-service.example:82/WebServiceHomework.asmx/ChangeHomeworkBusyState?homeworkID=%1$s&state=%2$s";
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceChangeHomeworkBusyState(ServiceListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 更改该作业的状态
	 * @param homeworkID 	解答作业的ID
	 */
	public void changeBusyState(int homeworkID)
	{
		// The state argument is the boolean false, which String.format writes as "false"; for ID
		// 12 the query ends "homeworkID=12&state=false".
		String url = String.format(CHANGE_BUSYSTATE_URL, homeworkID, false);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try {
			if(result.success.equals("true"))
			{
				// "Data" must be an integer; getInt throws if it is missing or not numeric, and
				// the catch block reports that.
				int count = result.jsonObject.getInt("Data");
				_listener.onServieGetCountSuccess(count);
			}
			else
			{
				LogUtil.d(TAG, "changeBusyState ERROR:" + result.msg);
		    	_listener.onServiceError(result.msg);
			}
			
		} catch (Exception e) {
			LogUtil.e(TAG, "changeBusyState ERROR:" + e.toString());
			// A null message tells the listener the failure came from this client, not from the
			// server.
			_listener.onServiceError(null);
			
		}
	}

	@Override
	public void onServiceError(String errorMsg) {
		_listener.onServiceError(errorMsg);
	}

	@Override
	public void onNoInternet() {
		_listener.onNoInternet();
	}

}
