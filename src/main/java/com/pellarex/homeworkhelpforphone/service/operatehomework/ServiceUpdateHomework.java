/*
 * Sends new course and title values for an existing homework as form fields in a POST and reports
 * back to the ServiceListener with no payload. updateHomework starts a fresh ServiceRequest with
 * this object as its listener. onServiceSuccess then logs and forwards failures, while the two
 * remaining overrides pass errors and missing connectivity straight through.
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

public class ServiceUpdateHomework implements RequestListener {
    private static final String TAG = "ServiceUpdateHomework";
    private static final String UPDATE_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/UpdateHomework";

    public ServiceUpdateHomework(ServiceListener listener){
        _listener = listener;
    }

    public void updateHomework(int homeworkID, int courseID, String title) {
        String url = String.format(UPDATE_HOMEWORK_URL);

        // Three fields are sent: homeworkID 42, courseID 3 and title "Essay" become ID=42,
        // CourseID=3 and Title=Essay.
        List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

        mNameValuePairs.add(new BasicNameValuePair("ID", "" + homeworkID));
        mNameValuePairs.add(new BasicNameValuePair("CourseID", "" + courseID));
        // Title is added as given, while the int ids become strings by concatenation with an empty
        // string.
        mNameValuePairs.add(new BasicNameValuePair("Title", title));

        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, mNameValuePairs);
    }


    @Override
    public void onServiceSuccess(JsonBaseData data) {
        try {
            if (data.success.equals("true")) {
                _listener.onServiceSuccess(null);
            } else {
                LogUtil.d(TAG, "updateHomework ERROR:" + data.msg);
                _listener.onServiceError(data.msg);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "updateHomework ERROR:" + ex.getMessage());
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
    protected HomeworkEntity _entity;
    protected ServiceListener _listener;
}
