/*
 * Asks the homework web service how many recommended homework items in one course match a keyword
 * at a given grade, without any student, and reports the count to a ServiceListener.
 * countSearchRecommendHomework encodes the keyword, builds the URL and starts a ServiceRequest
 * with this object as its RequestListener. The callbacks below forward the parsed count, the
 * server message or the no-internet case to the listener given at construction.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServiceCountSearchRecommendHomework implements RequestListener {
    /**
     * The order is courseID, then the encoded keyword, then grade; course 3, keyword "a b" and
     * grade 5 give courseID=3&keyword=a+b&grade=5.
     */
    private static final String COUNT_SEARCH_RECOMMEND_HOMEWORK_URL = "http://homework-service.example:82/WebServiceHomework.asmx/CountSearchRecommendHomework?courseID=%1$s&keyword=%2$s&grade=%3$s";
    private static final String TAG = "ServiceCountSearchUnAnswerHomework";

    protected ServiceListener _listener;
    protected ServiceRequest _request;

    public ServiceCountSearchRecommendHomework(ServiceListener listener) {
        _listener = listener;
    }

    /**
     * A null keyword is not rejected; String.valueOf turns it into the text null before encoding.
     */
    public void countSearchRecommendHomework(int courseID, String keyword, int grade) {
        String url = String.format(COUNT_SEARCH_RECOMMEND_HOMEWORK_URL, courseID, encodeQueryValue(keyword), grade);
        _request = new ServiceRequest(this);
        _request.getJSONObjectByPost(url, null);
    }

    /**
     * Form encoding keeps characters such as "&" and "=" in the keyword from being read as query
     * syntax. UTF-8 is a charset every Java runtime must provide, so the catch only rewraps the
     * checked exception.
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
            // Only the literal "true" counts as success, and the comparison is case-sensitive.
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
