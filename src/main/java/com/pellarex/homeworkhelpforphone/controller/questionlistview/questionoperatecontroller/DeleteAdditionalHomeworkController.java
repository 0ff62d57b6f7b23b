/*
 * Deletes a homework together with the homework entries the history-list service returns for its
 * ID. delete stores the entity and requests that list. When the list arrives, each listed entry
 * gets its own DeleteQuestionController with no listener, and finally the stored homework is
 * deleted by a controller that reports to this class's listener. The deletions start one after
 * another without waiting for earlier ones, so the success the listener hears covers only the
 * stored homework.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListHistoryHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceDeleteHomework;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceDeleteResource;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceListResource;

import java.util.List;

public class DeleteAdditionalHomeworkController implements ServiceListener {

    protected DeleteQuestionListener _listener;
    protected ServiceDeleteHomework _serviceDeleteHomework;
    protected ServiceDeleteResource _serviceDeleteResource;
    protected ServiceListHistoryHomework _serviceListHistoryHomework;
    protected ServiceListResource _serviceListResource;

    /**
     * Set by delete and read when the list answer comes back; a second delete before that answer
     * replaces it.
     */
    protected HomeworkEntity _homeworkEntity;

    public DeleteAdditionalHomeworkController(DeleteQuestionListener listener) {
        _listener = listener;

        _serviceDeleteHomework = new ServiceDeleteHomework(this);
        _serviceDeleteResource = new ServiceDeleteResource(this);
        _serviceListHistoryHomework = new ServiceListHistoryHomework(this);
        _serviceListResource = new ServiceListResource(this);
    }

    public void delete(HomeworkEntity entity) {
        _homeworkEntity = entity;
        _serviceListHistoryHomework.listHistoryHomework(entity.HomeworkID);
    }

    @Override
    public void onServieGetCountSuccess(int count) {
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        if (_listener != null) {
            _listener.onDeleteQuestionSuccess();
        }
    }

    @Override
    public void onServiceError(String error) {
        if (_listener != null) {
            // A failed list request fails the whole operation, and nothing is deleted.
            _listener.onDeleteQuestionFaild();
        }
    }

    @Override
    public void onNoInternet() {
        if (_listener != null) {
            _listener.onDeleteQuestionFaild();
        }
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
        // A null or empty list skips straight to deleting the stored homework.
        if (homeworkList != null && homeworkList.size() > 0) {
            for (HomeworkEntity entity : homeworkList) {
                DeleteQuestionController controller = new DeleteQuestionController(
                        null);
                controller.delete(entity);
            }
        }

        DeleteQuestionController controller = new DeleteQuestionController(
                _listener);
        controller.delete(_homeworkEntity);
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {
    }

}
