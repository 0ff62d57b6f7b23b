/*
 * Requests a page of recommended homework for a grade, independent of any user, and converts the
 * JSON reply into HomeworkEntity objects for a ServiceListener. listRecommendHomework builds the
 * URL from the index range and grade and starts a ServiceRequest with this object as callback
 * target. onServiceSuccess parses "Data" in response order. Server failures, transport errors and
 * no-network events reach the same listener.
 */
package com.pellarex.homeworkhelpforphone.service.listhomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListRecommendHomework implements RequestListener
{

	protected ServiceRequest _request;
	protected ServiceListener _listener;
	private final static String TAG = "ServiceListRecommendHomework";
	private final static String LIST_RECOMMEND_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/ListRecommendAnswerHomework?startIndex=%1$s&endIndex=%2$s&grade=%3$s";

	public ServiceListRecommendHomework(ServiceListener listener)
	{
		_listener = listener;
	}

	public void listRecommendHomework(int startIndex, int endIndex, int grade)
	{
		// Placeholders are filled by position: startIndex, endIndex, grade. Values 0, 19 and 5
		// give "startIndex=0&endIndex=19&grade=5".
		String url = String.format(LIST_RECOMMEND_HOMEWORK_URL, startIndex, endIndex, grade);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}

	@Override
	public void onServiceSuccess(JsonBaseData baseData)
	{
		try
		{
			ArrayList<HomeworkEntity> arrayList = new ArrayList<HomeworkEntity>();
			if (baseData.success.equals("true"))
			{
				// getJSONArray throws if "Data" is missing, so such a reply is treated as an
				// error, not an empty page.
				JSONArray array = baseData.jsonObject.getJSONArray("Data");

				if (array != null && array.length() > 0)
				{
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject jsonObject = array.getJSONObject(i);

						HomeworkEntity homeworkEntity = new HomeworkEntity();

						homeworkEntity.setHomeworkByJSONObject(jsonObject);

						arrayList.add(homeworkEntity);
					}
				}
				// This is reached even when "Data" is empty, so an empty page counts as success
				// with no items.
				_listener.onGetHomeworkListSuccess(arrayList);
			}
			else
			{
				LogUtil.d(TAG, "listRecommendHomework ERROR:" + baseData.msg);
				_listener.onServiceError(baseData.msg);
			}
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "listRecommendHomework ERROR:" + e.toString());
			// Parsing failures report a null message, unlike the server-failure branch above,
			// which passes baseData.msg.
			_listener.onServiceError(null);
		}

	}

	@Override
	public void onServiceError(String msg)
	{
		_listener.onServiceError(msg);
	}

	@Override
	public void onNoInternet()
	{
		_listener.onNoInternet();
	}

}
