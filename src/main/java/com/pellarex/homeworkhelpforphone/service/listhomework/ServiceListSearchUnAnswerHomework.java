/*
 * Asks the homework web service for a page of a student's unanswered homework, filtered by course,
 * grade and a search keyword, and hands the result to a ServiceListener.
 * listSearchUnAnswerHomework builds a GET-style query URL and starts a ServiceRequest with this
 * object as its RequestListener. The request later calls back onServiceSuccess, onServiceError or
 * onNoInternet, and each of these forwards to the listener. On success the "Data" array is turned
 * into HomeworkEntity objects.
 */
package com.pellarex.homeworkhelpforphone.service.listhomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索该学生未被解答的作业
 */
public class ServiceListSearchUnAnswerHomework implements RequestListener {

	private static final String TAG = "ServiceCountSearchUnAnswerHomework";
	/**
	 * The six positional placeholders are filled in order: studentID, startIndex, endIndex,
	 * courseID, keyword and grade.
	 */
	private static final String LIST_SEARCH_UNANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/SearchUnAnswerHomework?studentID=%1$s&startIndex=%2$s&endIndex=%3$s&courseID=%4$s&keyword=%5$s&grade=%6$s";
	protected ServiceRequest _request;
	protected ServiceListener _listener;
	
	public ServiceListSearchUnAnswerHomework(ServiceListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 搜索作业
	 * @param entity			用户实体
	 * @param startIndex		开始数量
	 * @param endIndex			结束数量
	 * @param courseID			课程编号
	 * @param keyword			关键字
	 * @param grade				课程年级
	 */
	public void listSearchUnAnswerHomework(UserEntity entity, int startIndex, int endIndex, int courseID, String keyword, int grade)
	{
		// Only the keyword is URL-encoded, because it is free text; the others are numbers. A
		// keyword "a&b" becomes "a%26b", so it cannot start a new query parameter.
		String url = String.format(LIST_SEARCH_UNANSWER_HOMEWORK_URL, entity.UserID, startIndex, endIndex, courseID, encodeQueryValue(keyword), grade);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}
	
	/**
	 * Encodes one query value as UTF-8 form data; a space becomes "+", so "math test" is sent as
	 * "math+test".
	 */
	private static String encodeQueryValue(String value)
	{
		try {
			// String.valueOf turns a null keyword into the text "null", which is then sent as the
			// keyword.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this branch turns a checked exception into an
			// unchecked one.
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public void onServiceSuccess(JsonBaseData resul) {
		try{
			ArrayList<HomeworkEntity> entities = new ArrayList<HomeworkEntity>();
			// When success is anything other than "true", no items are parsed and the listener
			// still receives an empty list. A null success throws, and the catch block reports
			// that as an error.
			if(resul.success.equals("true"))
			{
				JSONArray jsonEntities = resul.jsonObject.getJSONArray("Data");
				if(jsonEntities != null && jsonEntities.length() > 0)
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
			// The listener is called with an empty list when "Data" is missing-free but empty.
			_listener.onGetHomeworkListSuccess(entities);
						
		}catch(Exception e)
		{
			// Any parse failure, including a bad element in "Data", drops the partial list and
			// reports an error with a null message.
			_listener.onServiceError(null);
			LogUtil.e("ServiceCountSearchUnAnswerHomework", e.toString());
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
