/*
 * Tells the homework web service that a teacher answers a given homework and reports the outcome
 * to a ServiceListener. answerHomework sends the homework ID and teacher ID as POST form fields
 * through a ServiceRequest that calls back into this object. onServiceSuccess maps the server's
 * success flag to either a success callback with no payload or an error callback carrying the
 * server's message.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 解答该作业
 */
public class ServiceAnswerHomework implements RequestListener {

	private static final String TAG = "ServiceAnswerHomework";
	private static final String ANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/AnswerHomework";
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceAnswerHomework(ServiceListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 接受作业
	 * @param homeworkID 	解答作业的ID
	 * @param teacherID		解答作业老师的ID	
	 */
	public void answerHomework(int homeworkID, int teacherID)
	{
		// The URL has no placeholders, so formatting returns it unchanged.
		String url = String.format(ANSWER_HOMEWORK_URL);
		List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
		// IDs are sent as form fields named "ID" and "TeacherID" instead of in the query string.
		keyValues.add(new BasicNameValuePair("ID", "" + homeworkID));
		keyValues.add(new BasicNameValuePair("TeacherID", "" + teacherID));
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, keyValues);
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try{
			if(result.success.equals("true"))
			{
				// Success carries no data, so the listener receives null.
				_listener.onServiceSuccess(null);				
		    }else
		    {	    
		    	LogUtil.d(TAG, "answerHomework ERROR:" + result.msg);
		    	// The server's own message is passed on, so the caller can show why the answer was
		    	// refused.
		    	_listener.onServiceError(result.msg);
		    }
		}
		catch(Exception ex)
		{
			 LogUtil.e(TAG, "answerHomework ERROR:" + ex.getMessage());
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
