/*
 * Marks one homework as complete on the server by posting its id, then returns the same
 * HomeworkEntity to the caller's ServiceListener on success. completeHomework keeps the entity in
 * _entity before sending, because the success callback has no other way to know which entity the
 * request was for.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceHomeworkComplete implements RequestListener {

    private static final String COMPLETE_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CompleteHomework";

    public ServiceHomeworkComplete(ServiceListener listener){
        _listener = listener;
    }

    public void completeHomework(HomeworkEntity entity) {
        // If building or starting the request throws, for example on a null entity, the listener
        // gets onServiceError(null) straight away.
        try {
            _entity = entity;

            String url = String.format(COMPLETE_HOMEWORK_URL);
            List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();

            mNameValuePairs.add(new BasicNameValuePair("ID", "" + entity.HomeworkID));

            _request = new ServiceRequest(this);
            _request.getJSONObjectByPost(url, mNameValuePairs);
        } catch (Exception ex) {
            _listener.onServiceError(null);
        }
    }


    @Override
    public void onServiceSuccess(JsonBaseData data) {
        // Only the string "true" counts as success; otherwise the server's message is forwarded.
        if (data.success.equals("true")) {
            _listener.onServiceSuccess(_entity);
        } else {
            _listener.onServiceError(data.msg);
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
    /**
     * Set by each completeHomework call and read back in onServiceSuccess, so a later call
     * overwrites it.
     */
    protected HomeworkEntity _entity;
}
