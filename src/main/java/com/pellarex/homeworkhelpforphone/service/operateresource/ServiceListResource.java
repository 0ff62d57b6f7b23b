/*
 * Lists every resource that belongs to a homework item by calling the ListResource web method and
 * converting its "Data" array into ResourceBaseEntity objects. listResource puts the homework's ID
 * into the URL's query string and posts with no form parameters, with this object as the request's
 * callback target. A "true" flag yields the built list through onGetResourceListSuccess, other
 * flags pass the server's msg to onServiceError, and connection failures are handed on unchanged.
 */
package com.pellarex.homeworkhelpforphone.service.operateresource;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListResource implements RequestListener
{
	private static final String LIST_RESOURCE_URL =
			"http://service.example:82/WebServiceHomework.asmx/ListResource?homeworkID=%1$s";
	private static final String TAG = "ServiceListResource";
	protected HomeworkEntity _entity;
	protected ServiceListener _listener;
	protected ServiceRequest _request;

	public ServiceListResource(ServiceListener listener)
	{
		_listener = listener;
	}

	public void listResource(HomeworkEntity homeworkEntity)
	{
		_entity = homeworkEntity;
		// The ID fills the %1$s slot; for example HomeworkID 42 gives
		// ".../ListResource?homeworkID=42".
		String url = String.format(LIST_RESOURCE_URL, homeworkEntity.HomeworkID);

		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, null);
	}

	@Override
	public void onServiceSuccess(JsonBaseData data)
	{
		// The list exists before parsing starts, so a reply with an empty array still reaches the
		// listener as an empty list rather than as an error.
		ArrayList<ResourceBaseEntity> resources = new ArrayList<ResourceBaseEntity>();
		try
		{
			if (data.success.equals("true"))
			{
				JSONArray jsonList = data.jsonObject.getJSONArray("Data");
				if (jsonList != null && jsonList.length() > 0)
				{
					// Elements are converted in array order; if any one fails to convert, the
					// catch reports onServiceError(null) and none of the list is delivered, not
					// even the elements converted so far.
					for (int i = 0; i < jsonList.length(); i++)
					{
						JSONObject jsonObject = jsonList.getJSONObject(i);
						ResourceBaseEntity baseEntity = new ResourceBaseEntity();
						baseEntity.setResourceEntitybyJSONObject(jsonObject);
						resources.add(baseEntity);
					}
				}
				_listener.onGetResourceListSuccess(resources);
			}
			else
			{
				LogUtil.d(TAG, "listResource ERROR:" + data.msg);
				_listener.onServiceError(data.msg);
			}
		}
		catch (Exception ex)
		{
			LogUtil.e(TAG, "listResource ERROR:" + ex.getMessage());
			_listener.onServiceError(null);
		}
	}

	@Override
	public void onServiceError(String error)
	{
		_listener.onServiceError(error);
	}


	@Override
	public void onNoInternet()
	{
		_listener.onNoInternet();
	}
}
