/*
 * Replaces a user's icon by turning an image into string content and posting it with the user name
 * to the UpdateUserIcon web method. updateUserIcon runs the conversion in an AsyncTask's
 * background step and posts from onPostExecute, which runs on the main thread. The request calls
 * back into this object, which wraps the new icon URL from the reply's "Data" in a fresh
 * UserEntity for the ServiceListener, or passes errors on.
 */
package com.pellarex.homeworkhelpforphone.service.user;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/*
 * 服务：修改用户头像
 */
public class ServiceUpdateUserIncon implements RequestListener
{
	private static final String UPDATE_USERICON_URL =
			"http://service.example:82/WebServiceUser.asmx/UpdateUserIcon";
	protected ServiceListener _listener;
	protected ServiceRequest _service;

	public ServiceUpdateUserIncon(ServiceListener listener)
	{
		_listener = listener;
	}

	public void updateUserIcon(final String userName, final String path, final Bitmap bitmap)
	{
		new AsyncTask<Void,Void,String>()
			{
				@Override
				protected String doInBackground(Void... params)
				{
					String content;
					// A non-null bitmap takes priority, and the file at path is read only when
					// bitmap is null.
					if (bitmap != null)
					{
						content = Utils.convertIconToString(bitmap);
					}
					else
					{
						content = Utils.file2Base64String(new File(path));
					}
					return content;
				}

				@Override
				protected void onPostExecute(String result)
				{
					String url = UPDATE_USERICON_URL;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("UserName", userName));
					params.add(new BasicNameValuePair("Content", result));
					// The extension is the fixed value "jpg" whichever source was converted.
					params.add(new BasicNameValuePair("Extention", "jpg"));
					_service = new ServiceRequest(ServiceUpdateUserIncon.this);
					_service.getJSONObjectByPost(url, params);
				}
			}.execute();
	}

	@Override
	public void onServiceSuccess(JsonBaseData data)
	{
		if (data.success.equals("true"))
		{
			try
			{
				String iconUrl = data.jsonObject.getString("Data");
				// Only IconUrl is set on this entity; every other field keeps its default.
				UserEntity user = new UserEntity();
				user.IconUrl = iconUrl;
				_listener.onServiceSuccess(user);
			}
			catch (JSONException e)
			{
				_listener.onServiceError(null);
			}
		}
		else
		{
			_listener.onServiceError(data.msg);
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
