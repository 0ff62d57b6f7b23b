/*
 * Fetches paged question lists for one course and grade across all users, through two services
 * that report back to this controller. The constructor requests the total count. When the count
 * arrives, the controller stores it and requests the first page from start 0, and each list result
 * is forwarded to the GetQuestionListListener. onServiceError and onNoInternet both end in
 * onGetQuestionListFailed, and the first page is requested only from the count callback.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountAnswerHomeworkByCourseID;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListAnswerHomeworkByCourseID;

import java.util.List;

public class GetCourseAllQuestionListController implements ServiceListener {
    protected int _pageSize = 10;
    /**
     * The total from the count service; it stays 0 until onServieGetCountSuccess runs.
     */
    protected int _count = 0;
    protected int _grade;
    protected int _courseID;
    protected UserEntity _userEntity;
    protected ServiceCountAnswerHomeworkByCourseID _countService;
    protected ServiceListAnswerHomeworkByCourseID _service;
    protected GetQuestionListListener _listener;

    public GetCourseAllQuestionListController(GetQuestionListListener listener, int courseID, int grade) {
        _listener = listener;
        _courseID = courseID;
        _grade = grade;
        _countService = new ServiceCountAnswerHomeworkByCourseID(this);
        _service = new ServiceListAnswerHomeworkByCourseID(this);
        // UserID -1 queries the questions of all users
        _userEntity = new UserEntity();
        _userEntity.UserID = -1;
        _countService.countAnswerHomeworkByCourseID(_userEntity, _courseID, _grade);
    }

    /**
     * Sends startPage and startPage + _pageSize as the range bounds; with the default size,
     * getNextPage(20) sends 20 and 30.
     */
    public void getNextPage(int startPage) {
        _service.listAnswerHomeworkByCourseID(_userEntity, startPage, startPage + _pageSize, _courseID, _grade);
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {
        // The message is dropped, so the listener only learns that loading failed.
        _listener.onGetQuestionListFailed();
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> list) {
        _listener.onGetQuestionListSuccess(list);
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {

    }

    @Override
    public void onServieGetCountSuccess(int count) {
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
