/*
 * Asks the homework web service for the count of recommended answered homework at a given grade,
 * with no student involved, and reports it to a ServiceListener. countRecommendHomework starts a
 * ServiceRequest that reports back to this object. Its RequestListener methods pass the success
 * count, the error message or the no-internet case on to the listener given at construction.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceCountRecommendHomework implements RequestListener {
    /**
     * The grade is the only parameter; grade 5 gives the query grade=5.
     */
    private static final String COUNT_RECOMMEND_ANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountRecommendAnswerHomework?grade=%1$s";
    private static final String TAG = "ServiceCountRecommendHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountRecommendHomework(ServiceListener listener) {
        _listener = listener;
    }

    public void countRecommendHomework(int grade) {
        String url = String.format(COUNT_RECOMMEND_ANSWER_HOMEWORK_URL, grade);
        // Passing this means the result arrives in the callbacks below, not at the caller.
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // The comparison is exact and case-sensitive, and anything other than "true" sends
            // result.msg to onServiceError.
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
