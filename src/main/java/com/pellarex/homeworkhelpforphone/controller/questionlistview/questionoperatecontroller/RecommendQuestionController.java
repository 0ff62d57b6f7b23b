/*
 * Sends a recommend request for a homework ID through ServiceRecommendHomework and maps the
 * outcome onto RecommendQuestionListener. A service success calls onRecommendQuestionSuccess, and
 * a service error or missing network calls onRecommendQuestionFaild. It posts nothing to a
 * Handler, so listener calls run on whatever thread the service uses for its callbacks.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceRecommendHomework;

import java.util.List;

public class RecommendQuestionController implements ServiceListener {

    protected RecommendQuestionListener _listener;
    protected ServiceRecommendHomework _service;

    public RecommendQuestionController(RecommendQuestionListener listener) {
        _listener = listener;
        // One service per controller, bound to this controller as its listener, so
        // recommendHomework may be called repeatedly and every answer comes back here.
        _service = new ServiceRecommendHomework(this);
    }

    public void recommendHomework(int homeworkID) {
        _service.recommendHomework(homeworkID);
    }

    @Override
    public void onServieGetCountSuccess(int count) {
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        if (_listener != null) {
            _listener.onRecommendQuestionSuccess();
        }
    }

    @Override
    public void onServiceError(String error) {
        if (_listener != null) {
            _listener.onRecommendQuestionFaild();
        }
    }


    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {
    }

    @Override
    public void onNoInternet() {
        if (_listener != null) {
            _listener.onRecommendQuestionFaild();
        }
    }
}
