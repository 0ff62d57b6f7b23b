/*
 * Renames a resource or moves it to another homework by posting its ID, homework ID and name to
 * the UpdateResource web method. updateResource builds the form parameters and starts a
 * ServiceRequest that calls back into this object, and every callback ends in the ServiceListener
 * given at construction. A "true" flag is signalled through onResourceUploadSuccess with a null
 * entity, since the reply carries no resource, and any other flag passes the server's msg on as an
 * error.
 */
package com.pellarex.homeworkhelpforphone.service.operateresource;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceUpdateResource implements RequestListener
{
	private static final String TAG = "ServiceUpdateResource";
	private static final String UPDATE_RESOURCE_URL =
			"http://service.example:82/WebServiceHomework.asmx/UpdateResource";
	protected ServiceListener _listener;
	protected ServiceRequest _request;

	public ServiceUpdateResource(ServiceListener listener)
	{
		_listener = listener;
	}

	public void updateResource(int resourceID,int homeworkID,String name)
	{
		String url = String.format(UPDATE_RESOURCE_URL);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The two IDs are turned into decimal text, so for example resourceID 7 is sent as "7".
		params.add(new BasicNameValuePair("ID", resourceID + ""));
		params.add(new BasicNameValuePair("HomeworkID", homeworkID + ""));
		params.add(new BasicNameValuePair("Name", name));

		_request = new ServiceRequest(this);
		_request.getJSONObjectByPost(url, params);
	}

	@Override
	public void onServiceSuccess(JsonBaseData data)
	{
		try
		{
			// A null flag throws here, and the catch below turns that into onServiceError(null).
			if (data.success.equals("true"))
			{
				_listener.onResourceUploadSuccess(null);
			}
			else
			{
				LogUtil.d(TAG, "updateResource ERROR:" + data.msg);
				_listener.onServiceError(data.msg);
			}
		}
		catch (Exception ex)
		{
			LogUtil.e(TAG, "updateResource ERROR:" + ex.getMessage());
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
