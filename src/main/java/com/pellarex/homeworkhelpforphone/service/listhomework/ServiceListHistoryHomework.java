/*
 * Fetches the history entries of one homework by its ID and delivers them to a ServiceListener as
 * HomeworkEntity objects, in the reverse of the order the server sent them. listHistoryHomework
 * formats the URL and starts a ServiceRequest that calls back into this object. onServiceSuccess
 * parses the "Data" array or routes an unsuccessful reply through onServiceError. Missing-network
 * and error callbacks pass straight to the listener.
 */
package com.pellarex.homeworkhelpforphone.service.listhomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListHistoryHomework implements RequestListener
{

	protected ServiceRequest _request;
	protected ServiceListener _listener;
	private final static String TAG = "ServiceListAnswerHomework";
	private final static String LIST_HISTORY_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/ListHistoryHomework?homeworkID=%1$s";

	public ServiceListHistoryHomework(ServiceListener listener)
	{
		_listener = listener;
	}

	public void listHistoryHomework(int homeworkID)
	{
		// homeworkID is the only placeholder, so homeworkID 42 gives
		// "ListHistoryHomework?homeworkID=42".
		String url = String.format(LIST_HISTORY_HOMEWORK_URL, homeworkID);
		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}

	@Override
	public void onServiceSuccess(JsonBaseData baseData)
	{
		try
		{
			List<HomeworkEntity> arrayList = new LinkedList<HomeworkEntity>();
			if (baseData.success.equals("true"))
			{
				JSONArray array = baseData.jsonObject.getJSONArray("Data");

				if (array != null && array.length() > 0)
				{
					// entries are added in reverse order of the response
					for (int i = array.length() - 1; i >= 0; i--)
					{
						// Counting down from length − 1 turns a response of [A, B, C] into the
						// list [C, B, A].
						JSONObject jsonObject = array.getJSONObject(i);

						HomeworkEntity homeworkEntity = new HomeworkEntity();

						homeworkEntity.setHomeworkByJSONObject(jsonObject);

						arrayList.add(homeworkEntity);
					}
				}
				_listener.onGetHomeworkListSuccess(arrayList);
			}
			else
			{
				LogUtil.d(TAG, "listHistoryHomework ERROR:" + baseData.msg);
				// This goes through the class's own onServiceError, which just forwards the
				// message. The effect matches calling the listener directly.
				onServiceError(baseData.msg);
			}
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "listHistoryHomework ERROR:" + e.toString());
			// A missing "Data" key, a null success field or a bad entry all end here, with no
			// message for the listener.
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
