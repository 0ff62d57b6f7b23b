/*
 * Deletes a resource on the server by posting its numeric ID to the DeleteResource web method and
 * reports the outcome to a ServiceListener. deleteResource starts a ServiceRequest with this
 * object as its callback target, and the request's success, error and no-connection callbacks are
 * passed on to the listener. A "true" success flag is signalled through onResourceUploadSuccess
 * with a null entity, and any other flag passes the server's msg to onServiceError.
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

public class ServiceDeleteResource implements RequestListener
{
	private static final String DELETE_RESOURCE_URL =
			"http://service.example:82/WebServiceHomework.asmx/DeleteResource";
	private static final String TAG = "ServiceDeleteResource";
	protected ServiceListener _listener;
	protected ServiceRequest _request;

	public ServiceDeleteResource(ServiceListener listener)
	{
		_listener = listener;
	}

	public void deleteResource(int resourceID)
	{
		String url = String.format(DELETE_RESOURCE_URL);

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
			// success is compared as text, so only the exact string "true" counts; a null flag
			// throws and is handled by the catch below, which reports an error with no message.
			if (data.success.equals("true"))
			{
				// The upload-success callback doubles as the delete-success signal, and null is
				// passed because a delete yields no entity.
				_listener.onResourceUploadSuccess(null);
			}
			else
			{
				LogUtil.d(TAG, "deleteResource ERROR:" + data.msg);
				_listener.onServiceError(data.msg);
			}
		}
		catch (Exception ex)
		{
			LogUtil.e(TAG, "deleteResource ERROR:" + ex.getMessage());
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
