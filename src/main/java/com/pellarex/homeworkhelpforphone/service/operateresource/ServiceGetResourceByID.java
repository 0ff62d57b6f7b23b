/*
 * Fetches one resource by its ID from the GetResourceByID web method and turns the reply into a
 * ResourceBaseEntity for a ServiceListener. getResourceByID posts the ID through a ServiceRequest
 * that calls back into this object. When the success flag is "true" the "Data" object is copied
 * into a new entity and passed to onServiceSuccess; a different flag forwards the server's msg,
 * and any exception while reading the reply reports an error with a null message.
 */
package com.pellarex.homeworkhelpforphone.service.operateresource;

import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceGetResourceByID implements RequestListener
{
	private static final String GET_RESOURCE_URL =
			"http://service.example:82/WebServiceHomework.asmx/GetResourceByID";
	private static final String TAG = "ServiceGetResourceByID";
	protected ServiceListener _listener;
	protected ServiceRequest _request;

	public ServiceGetResourceByID(ServiceListener listener)
	{
		_listener = listener;
	}

	public void getResourceByID(int resourceID)
	{
		String url = String.format(GET_RESOURCE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID", "" + resourceID));

		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, params);
	}

	@Override
	public void onServiceSuccess(JsonBaseData data)
	{
		try
		{
			if (data.success.equals("true"))
			{
				// org.json's getJSONObject throws when "Data" is missing or is not an object, so
				// such replies end in the catch below and reach the listener as
				// onServiceError(null).
				JSONObject jsonObject = data.jsonObject.getJSONObject("Data");
				ResourceBaseEntity baseEntity = null;
				if (jsonObject != null)
				{
					baseEntity = new ResourceBaseEntity();
					// The entity's fields are filled from the JSON object; a throw here also ends
					// in the catch, so the listener never receives a partly filled entity.
					baseEntity.setResourceEntitybyJSONObject(jsonObject);
				}
				_listener.onServiceSuccess(baseEntity);
			}
			else
			{
				LogUtil.d(TAG, "getResourceByID ERROR:" + data.msg);
				_listener.onServiceError(data.msg);
			}
		}
		catch (Exception e)
		{
			LogUtil.e(TAG, "getResourceByID ERROR:" + e.getMessage());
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
