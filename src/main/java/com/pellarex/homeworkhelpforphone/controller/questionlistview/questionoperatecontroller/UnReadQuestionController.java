/*
 * Marks a homework as unread for the current user, choosing the teacher or student service by the
 * role App reports. The role is read once when the controller is created, and it decides both
 * which service is built and which one unReadHomework calls. Every ServiceListener callback is
 * empty, so results and errors are dropped.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceUnReadStudentHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceUnReadTeacherHomework;

import java.util.List;

public class UnReadQuestionController implements ServiceListener {

    protected ServiceUnReadStudentHomework _serviceUnReadStudentHomework;
    protected ServiceUnReadTeacherHomework _ServiceUnReadTeacherHomework;
    /**
     * Read at field initialization, before the constructor body that relies on it; a later role
     * change does not affect this instance.
     */
    protected boolean _isTeacher = App.getInstance().isTeacher();

    public UnReadQuestionController() {
        if (_isTeacher) {
            _ServiceUnReadTeacherHomework = new ServiceUnReadTeacherHomework(this);
        } else {
            _serviceUnReadStudentHomework = new ServiceUnReadStudentHomework(this);
        }
    }

    public void unReadHomework(int homeworkId) {
        if (_isTeacher) {
            // The user ID is fetched from App at call time, so a user entity must be present then.
            _ServiceUnReadTeacherHomework.unReadTeacherHomework(App.getInstance().getUserEntity().UserID, homeworkId);
        } else {
            _serviceUnReadStudentHomework.unReadStudentHomework(App.getInstance().getUserEntity().UserID, homeworkId);
        }

    }

    @Override
    public void onServieGetCountSuccess(int count) {

    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String error) {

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

    }
}
