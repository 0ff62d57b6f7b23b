/*
 * Asks the homework web service for a page of one student's unanswered homework in a single course
 * and grade, and passes the parsed list to a ServiceListener. listUnAnswerHomeworkByCourseID
 * formats the query URL and starts a ServiceRequest with this object as the callback target.
 * onServiceSuccess builds HomeworkEntity objects from the "Data" array. Network errors and missing
 * connectivity are forwarded to the listener unchanged.
 */
package com.pellarex.homeworkhelpforphone.service.listhomework;

import android.util.Log;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据课程编号显示未被解答的作业
 */
public class ServiceListUnAnswerHomeworkByCourseID implements RequestListener {

	
	/**
	 * Holds the user from the last request.
	 */
	protected UserEntity _entity;
	/**
	 * The placeholders are studentID, startIndex, endIndex, courseID and grade, filled in that
	 * order.
	 */
	private static final String LIST_UNANSWER_HOMEWORK_BY_COURSEID_URL = "http://homework-service.example:82/WebServiceHomework.asmx/ListUnAnswerHomeworkByCourseID?studentID=%1$s&startIndex=%2$s&endIndex=%3$s&courseID=%4$s&grade=%5$s";
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceListUnAnswerHomeworkByCourseID(ServiceListener listener)
	{
		_listener = listener;
	}
	
	
	
	/**
	 * 获取Homework
	 * @param userentity 	用户实体
	 * @param startIndex	开始下标
	 * @param endIndex	结束下标
	 * @param courseID	课程编号
	 * @param grade 年级编号
	 */
	public void listUnAnswerHomeworkByCourseID(UserEntity userentity, int startIndex, int endIndex, int courseID, int grade)
	{		
		// Writes a fixed line to the Android error log each time a request is started.
		Log.e("listUnAnswerByCourseID","list");	
		_entity = userentity;
		// The argument order must match the placeholder numbers; courseID comes before grade here,
		// unlike the method's parameter list.
		String url = String.format(LIST_UNANSWER_HOMEWORK_BY_COURSEID_URL,userentity.UserID, startIndex, endIndex, courseID, grade);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}

	
	@Override
	public void onServiceSuccess(JsonBaseData result) {
		
		try {
			
			ArrayList<HomeworkEntity> entities = new ArrayList<HomeworkEntity>();
			// If success is not "true", the loop is skipped and an empty list is still delivered
			// as a success.
			if(result.success.equals("true"))
			{
				JSONArray jsonEntities = result.jsonObject.getJSONArray("Data");
				if(jsonEntities != null && jsonEntities.length() > 0 )
				{
					for (int i = 0; i < jsonEntities.length(); i++)
					{
						JSONObject json = jsonEntities.getJSONObject(i);
						HomeworkEntity item = new HomeworkEntity();
						item.setHomeworkByJSONObject(json);
						entities.add(item);
					}
				}
			}
			// The listener receives one entity per element of "Data", in array order.
			_listener.onGetHomeworkListSuccess(entities);
		} catch (Exception e) {
			// A null success string or a malformed element ends up here. Nothing parsed so far is
			// delivered, and the error message is null.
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
