/*
 * Asks the homework web service for the count of recommended answered homework in one course at a
 * given grade, and reports it to a ServiceListener. countRecommendHomeworkByCourseID fills the URL
 * from two ints and starts a ServiceRequest with this object as its RequestListener. The three
 * callbacks below hand the count, the error text or the no-internet signal to the listener stored
 * by the constructor.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceCountRecommendHomeworkByCourseID implements RequestListener {
    /**
     * courseID fills %1$s and grade fills %2$s; course 3 at grade 5 yields courseID=3&grade=5.
     */
    private static final String COUNT_RECOMMEND_ANSWER_HOMEWORK_BY_COURSEID_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountRecommendAnswerHomeworkByCourseID?courseID=%1$s&grade=%2$s";
    private static final String TAG = "ServiceCountRecommendHomeworkByCourseID";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountRecommendHomeworkByCourseID(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * Both inputs are ints, so they need no encoding and no null can reach the URL.
     */
    public void countRecommendHomeworkByCourseID(int courseID, int grade) {
        String url = String.format(COUNT_RECOMMEND_ANSWER_HOMEWORK_BY_COURSEID_URL, courseID, grade);
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // Only the exact string "true" is success; otherwise the server's msg is passed on
            // unchanged.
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
