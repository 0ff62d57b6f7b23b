/*
 * Posts both a homework id and a student id to the server's UnReadStudentHomework method in the
 * query string and turns the JSON reply into one callback on the ServiceListener.
 * unReadStudentHomework builds a new ServiceRequest on each call and makes this object the
 * receiver of its outcome.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

public class ServiceUnReadStudentHomework implements RequestListener {

    /**
     * %1$s takes the homework id and %2$s the student's id.
     */
    private static final String URL_UNREAD_Student_HOMEWORK = "http://homework-service.example:82/WebServiceHomework.asmx/UnReadStudentHomework?homeworkID=%1$s&studentID=%2$s";

    public ServiceUnReadStudentHomework(ServiceListener listener) {
        _listener = listener;
    }

    public void unReadStudentHomework(int userId, int homeworkId) {
        // userId fills the second slot. userId 7 and homeworkId 42 give
        // "?homeworkID=42&studentID=7".
        String url = String.format(URL_UNREAD_Student_HOMEWORK, homeworkId, userId);
        _service = new ServiceRequest(this);
        // The form-field list is null because the ids already travel in the URL.
        _service.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData data) {
        // Only the exact string "true" counts as success, and then the listener gets null;
        // otherwise it gets the server's msg.
        if(data.success.equals("true")) {
            _listener.onServiceSuccess(null);
        }
        else {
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

    protected ServiceListener _listener;
    /**
     * Replaced on every call, so it refers only to the most recent request.
     */
    protected ServiceRequest _service;
}
