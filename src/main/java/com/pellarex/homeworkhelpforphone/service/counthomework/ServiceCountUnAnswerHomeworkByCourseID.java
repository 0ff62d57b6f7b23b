/*
 * Asks the homework web service how many unanswered homework items one student has in one course
 * at a given grade, and hands the count to a ServiceListener. countUnAnswerHomeworkByCourseID
 * formats the URL and starts a ServiceRequest that reports back to this object. Its
 * RequestListener methods then forward the count, the error text or the no-internet case to the
 * listener from the constructor.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceCountUnAnswerHomeworkByCourseID implements RequestListener {
    /**
     * The values are placed in order UserID, courseID, grade; S7, 3 and 5 produce
     * studentID=S7&courseID=3&grade=5.
     */
    private static final String COUNT_UNANSWER_HOMEWORK_BY_COURSEID_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountUnAnswerHomeworkByCourseID?studentID=%1$s&courseID=%2$s&grade=%3$s";
    private static final String TAG = "ServiceListAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountUnAnswerHomeworkByCourseID(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * The user must be non-null, and courseID and grade are ints, so they are inserted without any
     * encoding.
     */
    public void countUnAnswerHomeworkByCourseID(UserEntity user, int courseID, int grade) {
        String url = String.format(COUNT_UNANSWER_HOMEWORK_BY_COURSEID_URL,
                user.UserID, courseID, grade);
        _request = new ServiceRequest(this);
        // The body argument is null, and the whole request is carried by the query string.
        _request.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // The comparison is case-sensitive and exact, so "True" or "1" takes the error branch
            // with result.msg.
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
