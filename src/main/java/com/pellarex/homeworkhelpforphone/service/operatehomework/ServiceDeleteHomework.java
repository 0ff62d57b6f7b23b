/*
 * Asks the homework web service to delete one homework by its ID and reports the outcome to a
 * ServiceListener. deleteHomework formats the query URL and starts a ServiceRequest that calls
 * back into this object. onServiceSuccess sends a success callback with no payload when the
 * server's flag is "true". Otherwise it sends the server's message, or null if an exception is
 * thrown.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

/**
 * 根据作业编号删除该作业
 */
public class ServiceDeleteHomework implements RequestListener {

	private static final String TAG = "ServiceDeleteHomework";
	/**
	 * The single placeholder is the homework ID; ID 7 gives "...DeleteHomework?id=7".
	 */
	private static final String DELETE_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/DeleteHomework?id=%1$s";
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceDeleteHomework(ServiceListener listener)
	{
		_listener = listener;
	}
	
	public void deleteHomework(int homeworkID)
	{
		String url = String.format(DELETE_HOMEWORK_URL, homeworkID);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try{
			if(result.success.equals("true"))
			{
				// A deletion returns no data, so the listener receives null.
				_listener.onServiceSuccess(null);				
		    }else
		    {	    
		    	LogUtil.d(TAG, "deleteHomework ERROR:" + result.msg);
		    	// The server's message is passed on so the caller can show why the delete failed.
		    	_listener.onServiceError(result.msg);
		    }
		}
		catch(Exception ex)
		{
			 LogUtil.e(TAG, "deleteHomework ERROR:" + ex.getMessage());
			 // Exceptions such as a null success string become an error with a null message.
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
