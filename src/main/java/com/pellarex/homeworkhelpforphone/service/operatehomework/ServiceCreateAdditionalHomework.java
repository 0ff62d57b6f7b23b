/*
 * Asks the homework web service to create a follow-up homework linked to an earlier one, and
 * reports the new homework's ID to a ServiceListener. createAdditionalHomework encodes the title
 * into a query URL and starts a ServiceRequest that calls back into this object. On success a
 * HomeworkEntity holding only the new ID is passed on. Server refusals and parse failures go to
 * onServiceError.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServiceCreateAdditionalHomework implements RequestListener{

	protected ServiceRequest _service;
	protected ServiceListener _listener;
	/**
	 * The placeholders are title, studentID, courseID, grade and refHomeworkID, filled in that
	 * order.
	 */
	private static final String URL_CREATE_ADDITIONAL_HOMEWORK = "http://homework-service.example:82/WebServiceHomework.asmx/CreateAdditionalHomework?title=%1$s&studentID=%2$s&courseID=%3$s&grade=%4$s&refHomeworkID=%5$s";
	
	public ServiceCreateAdditionalHomework(ServiceListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 创建追答作业
	 * @param title 标题（原作业标题）
	 * @param courseID 课程编号
	 * @param grade 年级ID
	 * @param studentID 学生编号
	 * @param refHomeworkID 原作业ID
	 */
	public void createAdditionalHomework(String title, int courseID, int grade, int studentID, int refHomeworkID)
	{
		// The arguments follow the placeholder order, not the method's parameter order; studentID
		// moves ahead of courseID. The title is the only value encoded because it is free text.
		String url = String.format(URL_CREATE_ADDITIONAL_HOMEWORK,encodeQueryValue(title), studentID, courseID,grade, refHomeworkID);
		_service = new ServiceRequest(this);
		_service.getJSONObjectByPost(url, null);
	}
	
	private static String encodeQueryValue(String value)
	{
		try {
			// A null title is sent as the text "null"; a space in the title becomes "+".
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		try{
			if(result.success.equals("true"))
			{
				// "Data" carries the ID that the server gave the new homework.
				int homeworkID = result.jsonObject.getInt("Data");
				HomeworkEntity entity = new HomeworkEntity();
				// Only HomeworkID is set on the returned entity; title, course and grade are left
				// at their defaults.
				entity.HomeworkID = homeworkID;
				_listener.onServiceSuccess(entity);				
			}
			else
			{
				_listener.onServiceError(result.msg);
			}
		}catch(Exception e)
		{
			// Any exception, including a non-integer "Data", is reported with a null message.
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
