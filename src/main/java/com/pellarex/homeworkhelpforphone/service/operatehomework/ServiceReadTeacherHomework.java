/*
 * Records on the server that a teacher has read a homework, using a POST that carries both ids in
 * the query string, and forwards each outcome to the ServiceListener.
 */
package com.pellarex.homeworkhelpforphone.service.operatehomework;

import com.pellarex.homeworkhelpforphone.service.base.RequestListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.base.ServiceRequest;
import com.pellarex.homeworkhelpforphone.service.utility.JsonBaseData;

public class ServiceReadTeacherHomework implements RequestListener {

    private static final String URL_READ_TEACHER_HOMEWORK = "http://homework-service.example:82/WebServiceHomework.asmx/ReadTeacherHomework?homeworkID=%1$s&teacherID=%2$s";

    public ServiceReadTeacherHomework(ServiceListener listener) {
        _listener = listener;
    }

    public void readTeacherHomework(int userId, int homeworkId) {
        // homeworkId goes into the first slot and userId into teacherID, so userId 3 and
        // homeworkId 15 give homeworkID=15&teacherID=3.
        String url = String.format(URL_READ_TEACHER_HOMEWORK, homeworkId, userId);
        _service = new ServiceRequest(this);
        _service.getJSONObjectByPost(url, null);
    }

    @Override
    public void onServiceSuccess(JsonBaseData data) {
        if (data.success.equals("true")) {
            // Success carries no data, so null is passed on; any success value other than "true"
            // forwards the server's msg as the error.
            _listener.onServiceSuccess(null);
        } else {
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
    protected ServiceRequest _service;
}
