/*
 * Fetches paged unanswered questions for one course and grade, for all users or the current user,
 * and broadcasts the total. The constructor chooses the user entity and asks the count service.
 * The count callback broadcasts and logs the number, stores it and requests the first page from
 * start 0. Each list result reaches the GetQuestionListListener unchanged, and onServiceError and
 * onNoInternet both reach it as onGetQuestionListFailed.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import android.content.Intent;
import android.util.Log;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountUnAnswerHomeworkByCourseID;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListUnAnswerHomeworkByCourseID;

import java.util.List;

public class GetCourseUnAnswerQuestionListController implements ServiceListener {
    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;
    protected int _courseID;
    /**
     * The same user entity goes to the count request and to every page request, so all pages share
     * the count's user scope.
     */
    protected UserEntity _userEntity;
    protected ServiceCountUnAnswerHomeworkByCourseID _countService;
    protected ServiceListUnAnswerHomeworkByCourseID _service;
    protected GetQuestionListListener _listener;

    public GetCourseUnAnswerQuestionListController(GetQuestionListListener listener, int courseID, int grade, boolean isAllUser) {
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
        _countService = new ServiceCountUnAnswerHomeworkByCourseID(this);
        _service = new ServiceListUnAnswerHomeworkByCourseID(this);
        _countService.countUnAnswerHomeworkByCourseID(_userEntity, courseID, grade);
    }

    /**
     * With the default size of 10, getNextPage(30) asks for 30 to 40; the end bound is always the
     * start plus the current _pageSize.
     */
    public void getNextPage(int startPage) {
        _service.listUnAnswerHomeworkByCourseID(_userEntity, startPage, startPage + _pageSize, _courseID, _grade);
    }

    public void setPageSize(int pageSize) {
        // Only requests made after this call use the new size.
        _pageSize = pageSize;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {
        // The error text is not passed on. The first page is requested only after a successful
        // count, so a failed count yields no list.
        _listener.onGetQuestionListFailed();
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> list) {
        // The list is passed through as received, without any use of _count.
        _listener.onGetQuestionListSuccess(list);
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {

    }

    /**
     * Broadcast before the first page is requested, with action com.pellarex.change_unanswer_flag
     * and the count under "count". Receivers must match both exactly. The count is also written to
     * the log at error level.
     */
    @Override
    public void onServieGetCountSuccess(int count) {
        Intent intent = new Intent();
        intent.setAction("com.pellarex.change_unanswer_flag");
        intent.putExtra("count", count);
        App.getInstance().getContext().sendBroadcast(intent);
        Log.e("ServieGetCountSuccess", count+"");
        _count = count;
        getNextPage(0);
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> list) {

    }

    @Override
    public void onNoInternet() {
        // Handled exactly like a service error.
        _listener.onGetQuestionListFailed();
    }
}
