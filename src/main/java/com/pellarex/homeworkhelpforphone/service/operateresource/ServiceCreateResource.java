/*
 * Uploads a new resource by posting its fields as form parameters to the CreateResource web
 * method, then reports the outcome to the ServiceListener given at construction. createResource
 * stores the entity and starts a ServiceRequest with this object as its RequestListener, and the
 * request answers through onServiceSuccess, onServiceError or onNoInternet, each of which hands
 * off to the listener. On success the integer in the reply's "Data" field is written into the
 * stored entity's ResourceID before that same entity object is passed to the listener.
 */
package com.pellarex.homeworkhelpforphone.service.operateresource;

import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ServiceCreateResource implements RequestListener
{
	private static final String CREATE_RESOURCE_URL = "http://service.example:82/WebServiceHomework.asmx/CreateResource";
	protected ResourceBaseEntity _entity;
	protected ServiceListener _listener;
	protected ServiceRequest _request;

	public ServiceCreateResource(ServiceListener listener)
	{
		_listener = listener;
	}

	public void createResource(ResourceBaseEntity resource)
	{
		// Only the latest entity is held, so the success callback fills in the ID of whichever
		// resource was passed last, and each instance serves one create at a time.
		_entity = resource;
		String url = String.format(CREATE_RESOURCE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Name", resource.Name));
		params.add(new BasicNameValuePair("HomeworkID", "" + resource.HomeworkID));
		params.add(new BasicNameValuePair("Type", "" + resource.Type));
		params.add(new BasicNameValuePair("IsQuestion", resource.IsQuestion + ""));
		// The key is sent exactly as spelled here, while the value comes from the entity's
		// Extension field.
		params.add(new BasicNameValuePair("Extention", resource.Extension));
		params.add(new BasicNameValuePair("Content", resource.Content));

		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, params);
	}

	@Override
	public void onServiceSuccess(JsonBaseData data)
	{
		try
		{
			// getInt throws JSONException when "Data" is absent or not numeric, which sends
			// control to the catch below instead of notifying success.
			_entity.ResourceID = data.jsonObject.getInt("Data");
			_listener.onResourceUploadSuccess(_entity);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// The listener receives null rather than a message, so it cannot tell a malformed
			// reply from other failures by text.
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
