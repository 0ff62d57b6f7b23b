/*
 * Asks the homework web service how many unanswered homework items one student has at a given
 * grade, and reports the number to a ServiceListener. countUnAnswerHomework builds the URL from
 * the user's UserID and the grade and starts a ServiceRequest with this object as its
 * RequestListener. The outcome comes back through the three callbacks below, which pass it to the
 * listener given at construction.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceCountUnAnswerHomework implements RequestListener {
    /**
     * UserID fills %1$s and grade fills %2$s; UserID S7 at grade 5 gives studentID=S7&grade=5.
     */
    private static final String COUNT_UNANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountUnAnswerHomework?studentID=%1$s&grade=%2$s";
    private static final String TAG = "ServiceListAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountUnAnswerHomework(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * A null user throws NullPointerException before the request is created, and every call
     * replaces _request.
     */
    public void countUnAnswerHomework(UserEntity user, int grade) {
        String url = String.format(COUNT_UNANSWER_HOMEWORK_URL, user.UserID, grade);
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // Only the exact lowercase "true" counts as success, and any other value forwards
            // result.msg.
            if (result.success.equals("true")) {
                int count = result.jsonObject.getInt("Data");
                _listener.onServieGetCountSuccess(count);
            } else {
                LogUtil.d(TAG, "countUnAnswerHomework ERROR:" + result.msg);
                _listener.onServiceError(result.msg);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "countUnAnswerHomework ERROR:" + e.toString());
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
