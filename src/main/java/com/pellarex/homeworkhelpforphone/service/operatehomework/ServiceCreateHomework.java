/*
 * Posts a new homework to the homework web service and returns the caller's entity with its
 * server-assigned ID filled in. createHomework keeps the entity in a field, sends title, student,
 * course and grade as form fields, and starts a ServiceRequest that calls back into this object.
 * onServiceSuccess writes the returned ID into that same entity before handing it to the listener.
 * Because of this, a response is only handled correctly after createHomework has set the field.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 创建新作业
 */
public class ServiceCreateHomework implements RequestListener {

	private static final String CREATE_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CreateHomework";
	/**
	 * Holds the entity from the last createHomework call, so the response can write the new ID
	 * into it.
	 */
	protected HomeworkEntity _entity;
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceCreateHomework(ServiceListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 添加新作业
	 * @param entity 		作业实体对象
	 */
	public void createHomework(HomeworkEntity entity)
	{
		try {
			_entity = entity;
			// The URL has no placeholders, so formatting leaves it unchanged.
			String url = String.format(CREATE_HOMEWORK_URL);
			List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
			// Form fields are encoded by the request layer, so the title is added as raw text.
			keyValues.add(new BasicNameValuePair("title", entity.Title));
			keyValues.add(new BasicNameValuePair("studentID", entity.StudentID + ""));
			keyValues.add(new BasicNameValuePair("courseID", "" + entity.CourseID));
			keyValues.add(new BasicNameValuePair("grade", "" + entity.Grade));
			_request = new ServiceRequest(this);
			_request.getJSONObjectByPost(url, keyValues);
			
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try {
			// A refused request returns early and does not touch the stored entity.
			if (!result.success.equals("true")) {
				_listener.onServiceError(result.msg);
				return;
			}
			// The caller's own object is updated, so any code holding a reference to it sees the
			// new ID.
			_entity.HomeworkID = result.jsonObject.getInt("Data");
			_listener.onServiceSuccess(_entity);
		} catch (JSONException e) {
			e.printStackTrace();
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
