/*
 * Fetches paged answered questions for one course and grade, for either all users or the current
 * user, and broadcasts the total count. The constructor picks the user entity and asks the count
 * service. The count callback broadcasts the count, stores it and requests the first page from
 * start 0. List results go straight to the GetQuestionListListener, and onServiceError and
 * onNoInternet both end in onGetQuestionListFailed.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import android.content.Intent;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountAnswerHomeworkByCourseID;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListAnswerHomeworkByCourseID;

import java.util.List;

public class GetCourseAnswerQuestionListController implements ServiceListener {
    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;
    protected int _courseID;
    /**
     * Fixed at construction: when not for all users, it is the object App.getUserEntity returned
     * at that moment, and it is used for both the count request and every page request.
     */
    protected UserEntity _userEntity;
    protected ServiceCountAnswerHomeworkByCourseID _countService;
    protected ServiceListAnswerHomeworkByCourseID _service;
    protected GetQuestionListListener _listener;

    public GetCourseAnswerQuestionListController(GetQuestionListListener listener, int courseID, int grade, boolean isAllUser) {
        _courseID = courseID;
        _listener = listener;
        _grade = grade;
        // When isAllUser is true, a user with UserID -1 queries all users. When it is false, the app's
        // current user entity is used.
        if (isAllUser) {
            _userEntity = new UserEntity();
            _userEntity.UserID = -1;
        } else {
            _userEntity = App.getInstance().getUserEntity();
        }
        _countService = new ServiceCountAnswerHomeworkByCourseID(this);
        _service = new ServiceListAnswerHomeworkByCourseID(this);
        _countService.countAnswerHomeworkByCourseID(_userEntity, courseID, grade);
    }

    /**
     * The range runs from startPage to startPage + _pageSize; with the default size,
     * getNextPage(10) sends 10 and 20. Later pages come only from callers, because the controller
     * itself requests just the first.
     */
    public void getNextPage(int startPage) {
        _service.listAnswerHomeworkByCourseID(_userEntity, startPage, startPage + _pageSize, _courseID, _grade);
    }

    public void setPageSize(int pageSize) {
        // Takes effect on the next getNextPage call, and the value is not checked.
        _pageSize = pageSize;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {
        // The message is discarded. The first page is requested only from the count callback, so a
        // count that never succeeds leaves the listener with no list.
        _listener.onGetQuestionListFailed();
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> list) {
        _listener.onGetQuestionListSuccess(list);
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {

    }

    /**
     * Broadcast before the first page is requested, with action com.pellarex.change_answer_flag and
     * the count under "count". Receivers must use that exact action and key. This is sent once per
     * constructed controller.
     */
    @Override
    public void onServieGetCountSuccess(int count) {
        Intent intent = new Intent();
        intent.setAction("com.pellarex.change_answer_flag");
        intent.putExtra("count", count);
        App.getInstance().getContext().sendBroadcast(intent);
        _count = count;
        getNextPage(0);
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> list) {

    }

    @Override
    public void onNoInternet() {
        _listener.onGetQuestionListFailed();
    }
}
