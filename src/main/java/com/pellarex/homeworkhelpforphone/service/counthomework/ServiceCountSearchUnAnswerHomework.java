/*
 * Asks the homework web service how many unanswered homework items for one student and course
 * match a keyword at a given grade, and passes the number to a ServiceListener.
 * countSearchUnAnswerHomework encodes the keyword, formats the URL and starts a ServiceRequest
 * that calls back into this object. onServiceSuccess, onServiceError and onNoInternet then forward
 * the result to the listener stored by the constructor.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServiceCountSearchUnAnswerHomework implements RequestListener {
    /**
     * Four positional slots are filled in order UserID, courseID, encoded keyword, grade; S7, 3,
     * "x y" and 5 give studentID=S7&courseID=3&keyword=x+y&grade=5.
     */
    private static final String COUNT_SEARCH_UNANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountSearchUnAnswerHomework?studentID=%1$s&courseID=%2$s&keyword=%3$s&grade=%4$s";
    private static final String TAG = "ServiceCountSearchUnAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountSearchUnAnswerHomework(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * user must be non-null, because its UserID is read before any request starts; a null keyword
     * is sent as the text null.
     */
    public void countSearchUnAnswerHomework(UserEntity user, int courseID, String keyword, int grade) {
        String url = String.format(COUNT_SEARCH_UNANSWER_HOMEWORK_URL, user.UserID, courseID, encodeQueryValue(keyword), grade);
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    /**
     * Form encoding turns spaces into "+" and reserved characters into percent escapes such as
     * %26, so the keyword stays a single parameter. UTF-8 is always supported by Java, so the
     * exception is only rewrapped.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onServiceSuccess(JsonBaseData result) {
        try {
            // The test is exact and case-sensitive; any other value passes result.msg to the
            // listener as the error.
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
