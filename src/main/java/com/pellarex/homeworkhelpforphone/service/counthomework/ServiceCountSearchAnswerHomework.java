/*
 * Asks the homework web service how many answered homework items for one student and course match
 * a keyword at a given grade, and hands the count to a ServiceListener. countSearchAnswerHomework
 * URL-encodes the keyword, fills the query template and starts a ServiceRequest that calls back
 * into this object. The RequestListener methods below relay the count or the failure to the
 * listener from the constructor.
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

public class ServiceCountSearchAnswerHomework implements RequestListener {
    /**
     * The keyword is the only free-text placeholder, and encodeQueryValue must encode it before it
     * is inserted here.
     */
    private static final String COUNT_SEARCH_ANSWER_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountSearchAnswerHomework?studentID=%1$s&courseID=%2$s&keyword=%3$s&grade=%4$s";
    private static final String TAG = "ServiceCountSearchUnAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountSearchAnswerHomework(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * For the keyword "math test" the query carries keyword=math+test, and a null keyword is sent
     * as the literal text null. A null user throws before any request starts.
     */
    public void countSearchAnswerHomework(UserEntity user, int courseID, String keyword,
                                        int grade) {
        String url = String.format(COUNT_SEARCH_ANSWER_HOMEWORK_URL,
                user.UserID, courseID, encodeQueryValue(keyword), grade);
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    /**
     * URLEncoder applies form encoding, turning spaces into "+" and "&" into %26, so a keyword
     * cannot split into extra query parameters. Java always supports UTF-8, so the checked
     * exception is only rewrapped as an unchecked one.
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
            // The check is exact and case-sensitive; any other value forwards result.msg as the
            // error text.
            if (result.success.equals("true")) {
                int count = result.jsonObject.getInt("Data");
                _listener.onServieGetCountSuccess(count);
            } else {
                LogUtil.d(TAG, "CountSearchUnAnswerHomework ERROR:" + result.msg);
                _listener.onServiceError(result.msg);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "CountSearchUnAnswerHomework ERROR:" + e.toString());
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
