/*
 * Fetches one homework record by its numeric id with a form-field POST and hands the parsed
 * HomeworkEntity to the caller's ServiceListener. getHomeworkByID starts the request with this
 * object as its RequestListener, so the reply comes back through the three overrides, and each one
 * maps one outcome onto the stored listener.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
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

public class ServiceGetHomeworkByID implements RequestListener {

    private static final String TAG = "ServiceGetHomeworkByID";
    private static final String GET_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/GetHomeworkByID";

    public ServiceGetHomeworkByID(ServiceListener listener) {
        _listener = listener;
    }

    public void getHomeworkByID(int homeworkID) {
        String url = String.format(GET_HOMEWORK_URL);

        List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

        // The id goes as a form field, not in the URL, so homeworkID 42 is sent as ID=42.
        mNameValuePairs.add(new BasicNameValuePair("ID", "" + homeworkID));

        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, mNameValuePairs);
    }

    @Override
    public void onServiceSuccess(JsonBaseData data) {
        try {
            if (data.success.equals("true")) {
                HomeworkEntity entity = null;
                // org.json's getJSONObject throws when Data is missing or is not an object, so
                // that case reaches the catch and becomes onServiceError(null).
                JSONObject dataObject = data.jsonObject.getJSONObject("Data");
                if (dataObject != null) {
                    entity = new HomeworkEntity();
                    entity.setHomeworkByJSONObject(dataObject);
                }
                _listener.onServiceSuccess(entity);
            } else {
                LogUtil.d(TAG, "getHomeworkByID ERROR:" + data.msg);
                _listener.onServiceError(data.msg);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "getHomeworkByID ERROR:" + ex.getMessage());
            _listener.onServiceError(null);
        }
    }

    @Override
    public void onServiceError(String error) {
        _listener.onServiceError(error);
    }

    @Override
    public void onNoInternet() {
        _listener.onNoInternet();
    }

    protected ServiceRequest _request;
    protected ServiceListener _listener;
}
