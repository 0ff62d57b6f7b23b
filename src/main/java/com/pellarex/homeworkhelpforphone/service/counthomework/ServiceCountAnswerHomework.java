/*
 * Asks the homework web service how many answered homework items one student has at a given grade,
 * and reports that number to a ServiceListener. countAnswerHomework builds the URL and starts a
 * ServiceRequest with this object as its RequestListener. The outcome comes back through
 * onServiceSuccess, onServiceError or onNoInternet, and each of these forwards it to the listener
 * set in the constructor.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceCountAnswerHomework implements RequestListener {
    /**
     * The placeholders are filled by position, UserID first and grade second; UserID S7 with grade
     * 5 gives the query studentID=S7&grade=5.
     */
    private static final String COUNT_ANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountAnswerHomework?studentID=%1$s&grade=%2$s";
    private static final String TAG = "ServiceListAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountAnswerHomework(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * A null user throws NullPointerException before any request starts, and each call replaces
     * _request with a new request.
     */
    public void countAnswerHomework(UserEntity user, int grade) {
        String url = String.format(COUNT_ANSWER_HOMEWORK_URL, user.UserID, grade);
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // The check is exact and case-sensitive, so only the string "true" counts as success.
            if (result.success.equals("true")) {
                int count = result.jsonObject.getInt("Data");
                _listener.onServieGetCountSuccess(count);
            } else {
                LogUtil.d(TAG, "countAnswerHomework ERROR:" + result.msg);
                _listener.onServiceError(result.msg);
            }
        } catch (Exception e) {
            // This is reached on a null success field, on a missing or non-integer "Data" field,
            // or on an exception thrown by the listener's own success callback; in each case the
            // listener receives a null message.
            LogUtil.e(TAG, "countAnswerHomework ERROR:" + e.toString());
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
}
