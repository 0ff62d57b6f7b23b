package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.db.resourcedb.ResourceDataBase;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListHistoryHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceDeleteHomework;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceDeleteResource;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceListResource;

import java.util.List;

/**
 * Deletes a homework's resources, then, once every resource delete has answered, the homework
 * itself. Each call to delete builds fresh services bound to this controller.
 */
public class DeleteQuestionController implements ServiceListener {

    protected final String STATE_DELETE_RESOURCE = "state_delete_resource";
    protected final String STATE_DELETE_HOMEWORK = "state_delete_homework";
    protected DeleteQuestionListener _listener;
    protected ServiceDeleteHomework _service;
    protected ServiceDeleteResource _serviceDeleteResource;
    protected ServiceListHistoryHomework _serviceListHistoryHomework;
    protected ServiceListResource _serviceListResource;
    protected HomeworkEntity _entity;
    /**
     * Records which step is running, so that only results from the homework-delete step reach the
     * listener.
     */
    protected String _state;
    /**
     * Resource deletes still waiting for their answer.
     */
    protected int _resourceCount;

    public DeleteQuestionController(DeleteQuestionListener listener) {
        this._listener = listener;
    }

    /**
     * Must be called before any callback arrives, because the callbacks read _entity.
     */
    public void delete(HomeworkEntity entity) {
        _entity = entity;
        _service = new ServiceDeleteHomework(this);
        _serviceDeleteResource = new ServiceDeleteResource(this);
        _serviceListHistoryHomework = new ServiceListHistoryHomework(this);
        _serviceListResource = new ServiceListResource(this);
        _serviceListResource.listResource(entity);
    }

    @Override
    public void onServieGetCountSuccess(int count) {
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        // Local resource records are removed only on this path, so a controller built with a null
        // listener never touches ResourceDataBase.
        if (_listener != null && STATE_DELETE_HOMEWORK.equals(_state)) {
            ResourceDataBase db = new ResourceDataBase(App.getInstance()
                    .getContext());
            db.removeResourcesByHomeworkId(_entity.HomeworkID);
            _listener.onDeleteQuestionSuccess();
        }
    }

    @Override
    public void onServiceError(String error) {
        // A failed resource delete still counts as answered, so the homework delete follows.
        if (STATE_DELETE_RESOURCE.equals(_state)) {
            onResourceUploadSuccess(null);
        } else if (_listener != null && STATE_DELETE_HOMEWORK.equals(_state)) {
            _listener.onDeleteQuestionFaild();
        }
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
    }

    /**
     * A resource delete answered. The last one starts the homework delete.
     */
    @Override
    public synchronized void onResourceUploadSuccess(EntityBase entity) {
        if (STATE_DELETE_RESOURCE.equals(_state) && --_resourceCount == 0) {
            onGetResourceListSuccess(null);
        }
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {
        // With a null or empty list, no resource deletes are sent and the flow goes straight to
        // deleting the homework. Otherwise the last resource delete's answer comes back here with
        // null.
        if (resourceList != null && resourceList.size() > 0) {
            _state = STATE_DELETE_RESOURCE;
            _resourceCount = resourceList.size();
            for (ResourceBaseEntity entity : resourceList) {
                _serviceDeleteResource.deleteResource(entity.ResourceID);
            }
            return;
        }
        _state = STATE_DELETE_HOMEWORK;
        _service.deleteHomework(_entity.HomeworkID);
    }

    @Override
    public void onNoInternet() {
        // Reported as a failure whichever step was running.
        if (_listener != null) {
            _listener.onDeleteQuestionFaild();
        }
    }
}
