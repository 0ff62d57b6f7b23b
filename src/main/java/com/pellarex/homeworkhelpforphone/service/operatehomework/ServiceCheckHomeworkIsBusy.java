/*
 * Asks the homework web service whether a homework is already taken, for a given teacher, and
 * passes the returned count to a ServiceListener. checkHomework formats the query URL and starts a
 * ServiceRequest with this object as its callback. onServiceSuccess reads the integer "Data" on
 * success, and otherwise reports the server's message as an error.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

/**
 * 检测该作业是否已经被接受
 */
public class ServiceCheckHomeworkIsBusy implements RequestListener {

	private static final String TAG = "ServiceCheckHomeworkIsBusy";
	/**
	 * The placeholders are homeworkID and teacherID, both plain integers that need no encoding.
	 */
	private static final String CHECK_HOMEWORK_BUSY_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CheckHomeworkIsBusying?homeworkID=%1$s&teacherID=%2$s";
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceCheckHomeworkIsBusy(ServiceListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 检测该作业是否已经被接受
	 * @param homeworkID 	解答作业的ID
	 * @param teacherID		老师的ID
	 */
	public void checkHomework(int homeworkID, int teacherID)
	{
		String url = String.format(CHECK_HOMEWORK_BUSY_URL, homeworkID, teacherID);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try {
			if(result.success.equals("true"))
			{
				// The server returns a count, not a boolean; the caller decides what a given count
				// means.
				int isBusyingCount = result.jsonObject.getInt("Data");
				_listener.onServieGetCountSuccess(isBusyingCount);
			}
			else
			{
				LogUtil.d(TAG, "checkHomework ERROR:" + result.msg);
		        // The server's message is forwarded as the error text.
		        _listener.onServiceError(result.msg);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "checkHomework ERROR:" + e.toString());
			// A missing or non-integer "Data", or a null success string, reaches this catch and
			// reports an error with a null message.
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
