/*
 * Sends a user's profile fields to the UpdateUserInfo web method and, on success, writes the same
 * entity to the local user database. updateUserInfo packs every field into the URL's query string,
 * with no form body, and keeps the entity for the callback. The "userName" slot is filled from the
 * stored "username" preference (empty when not stored), while the "realName" slot takes the
 * entity's UserName. A success flag of "true" notifies the listener first and then updates the
 * local row keyed by the entity's UserID, and "false" forwards the server's msg.
 */
package com.pellarex.homeworkhelpforphone.service.user;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDataBase;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * 服务：修改用户基本信息
 */
public class ServiceUpdateUserInfo implements RequestListener
{
	private static final String UPDATE_USERINFO_URL =
			"http://service.example:82/WebServiceUser.asmx/UpdateUserInfo?userName=%1$s&realName=%2$s&iconUrl=%3$s&gender=%4$s&birthday=%5$s&school=%6$s&grade=%7$s&className=%8$s&course=%9$s&type=%10$s&teacherOrStudent=%11$s";
	protected ServiceListener _listener;
	protected ServiceRequest _service;
	protected UserEntity _userEntity;

	public ServiceUpdateUserInfo(ServiceListener listener)
	{
		_listener = listener;
	}

	public void updateUserInfo(UserEntity userEntity)
	{
		_userEntity = userEntity;
		String url =
				String.format(UPDATE_USERINFO_URL, encodeParam(SharedPreferencesUtils.get(App.getInstance()
						.getContext(), "username", "")), encodeParam(userEntity.UserName),
						encodeParam(userEntity.IconUrl), encodeParam(userEntity.Gender),
						encodeParam(userEntity.Birthday), encodeParam(userEntity.School),
						encodeParam(userEntity.GradeStr), encodeParam(userEntity.ClassName),
						encodeParam(userEntity.Course), encodeParam(userEntity.Type),
						encodeParam(userEntity.IsTeacher));
		_service = new ServiceRequest(this);
		// The parameters travel in the URL built above, so no form parameters are passed.
		_service.getJSONObjectByPost(url, null);
	}

	/**
	 * String.valueOf turns a null field into the text "null", which is then sent as that word; for
	 * example "Grade 3" is encoded as "Grade+3".
	 */
	private static String encodeParam(Object value)
	{
		String text = String.valueOf(value);
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this unencoded fallback is
			// not expected to run.
			return text;
		}
	}

	@Override
	public void onServiceSuccess(JsonBaseData data)
	{
		// A flag other than "true" or "false" matches neither branch, so the listener is never
		// called for it.
		if (data.success.equals("false"))
		{
			_listener.onServiceError(data.msg);
		}
		else if (data.success.equals("true"))
		{
			_listener.onServiceSuccess(_userEntity);
			// 这里更新数据库操作
			UserInfoDataBase db=new UserInfoDataBase(App.getInstance().getContext());
			// The local write happens after the listener has already been told of success and uses
			// the entity as passed in, so the listener sees the server result before the database
			// changes.
			db.updateUserEntity(_userEntity.UserID, _userEntity);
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
