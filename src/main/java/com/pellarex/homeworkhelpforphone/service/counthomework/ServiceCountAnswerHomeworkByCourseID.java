/*
 * Asks the homework web service how many answered homework items one student has in one course at
 * a given grade, and passes the number to a ServiceListener. countAnswerHomeworkByCourseID formats
 * the URL and starts a ServiceRequest with this object as its RequestListener. onServiceSuccess,
 * onServiceError and onNoInternet then relay the outcome to the listener supplied in the
 * constructor.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

public class ServiceCountAnswerHomeworkByCourseID implements RequestListener {
    /**
     * The arguments are taken in order UserID, courseID, grade; for example S7, 3 and 5 give
     * studentID=S7&courseID=3&grade=5.
     */
    private static final String COUNT_ANSWER_HOMEWORK_BY_COURSEID_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountAnswerHomeworkByCourseID?studentID=%1$s&courseID=%2$s&grade=%3$s";
    private static final String TAG = "ServiceListAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountAnswerHomeworkByCourseID(ServiceListener listener) {
        _listener = listener;
    }

    public void countAnswerHomeworkByCourseID(UserEntity user, int courseID, int grade) {
        String url = String.format(COUNT_ANSWER_HOMEWORK_BY_COURSEID_URL,
                user.UserID, courseID, grade);
        _request = new ServiceRequest(this);
        // The second argument is null, so all three values travel only in the query string.
        _request.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // Only the exact lowercase "true" counts as success; any other value forwards
            // result.msg as the error.
            if (result.success.equals("true")) {
                int count = result.jsonObject.getInt("Data");
                _listener.onServieGetCountSuccess(count);
            } else {
                LogUtil.d(TAG, "countUnAnswerHomework ERROR:" + result.msg);
                _listener.onServiceError(result.msg);
            }
        } catch (Exception e) {
            // A null success field, a missing or non-integer "Data" value, or an exception inside
            // the listener's success callback all end here, and each is reported as an error with
            // a null message.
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
