/*
 * Searches recommended homework by keyword, course and grade without any user, and delivers the
 * matches to a ServiceListener as HomeworkEntity objects. listSearchRecommendHomework encodes the
 * keyword, fills the URL template and starts a ServiceRequest that calls back into this object.
 * onServiceSuccess parses "Data" in response order when success is "true", but reports success in
 * every case that does not throw. An unsuccessful reply therefore yields an empty list rather than
 * an error.
 */
package com.pellarex.homeworkhelpforphone.service.listhomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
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

public class ServiceListSearchRecommendHomework implements RequestListener
{

	protected ServiceRequest _request;
	protected ServiceListener _listener;
	private final static String TAG = "ServiceListSearchRecommendHomework";
	private final static String LIST_SEARCH_RECOMMEND_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/SearchRecommendHomework?startIndex=%1$s&endIndex=%2$s&courseID=%3$s&keyword=%4$s&grade=%5$s";

	public ServiceListSearchRecommendHomework(ServiceListener listener)
	{
		_listener = listener;
	}

	public void listSearchRecommendHomework(int startIndex, int endIndex, int courseId, String keyword, int grade)
	{
		// Placeholders are filled by position: startIndex, endIndex, courseId, encoded keyword,
		// grade. startIndex 0, endIndex 9, courseId 2, keyword "x y" and grade 4 give
		// "startIndex=0&endIndex=9&courseID=2&keyword=x+y&grade=4".
		String url = String.format(LIST_SEARCH_RECOMMEND_HOMEWORK_URL, startIndex, endIndex, courseId,
				encodeQueryValue(keyword), grade);

		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}

	/**
	 * Form-encodes the keyword in UTF-8 so characters such as space or "&" keep the query intact:
	 * "a b&c" becomes "a+b%26c". Null passes through and is formatted as the text "null".
	 */
	private static String encodeQueryValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 support is required of every Java platform, so this is not expected. It
			// surfaces unchecked to the caller of listSearchRecommendHomework.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onServiceSuccess(JsonBaseData baseData)
	{
		try
		{
			ArrayList<HomeworkEntity> arrayList = new ArrayList<HomeworkEntity>();
			// Any value other than "true", including a differently cased one, skips parsing and
			// leaves the list empty.
			if (baseData.success.equals("true"))
			{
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

			}

			// This runs for both the parsed and the skipped case, so the listener cannot tell "no
			// matches" from a server failure.
			_listener.onGetHomeworkListSuccess(arrayList);

		}
		catch (Exception e)
		{
			// This is reached for a missing "Data" key, a null success field or a malformed entry.
			// The listener gets null and no partial list.
			_listener.onServiceError(null);
			LogUtil.e(TAG, e.toString());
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
