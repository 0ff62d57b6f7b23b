/*
 * Loads the answered-homework list for one grade across all users, paging through it for a
 * GetQuestionListListener. The constructor starts with a count request using a fresh UserEntity
 * whose UserID is -1. The count callback then fetches the page at offset 0, and later pages need
 * explicit getNextPage calls. The same user object and grade are reused for every request, and
 * service errors and missing network both surface as onGetQuestionListFailed.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListAnswerHomework;

import java.util.List;

/**
 * 获取所有问题列表
 */
public class GetTotalAllQuestionListController implements ServiceListener {

    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;

    protected GetQuestionListListener _listener;
    protected HomeworkEntity _currentHomeworkEntity;

    protected ServiceCountAnswerHomework _countService;
    protected ServiceListAnswerHomework _service;
    protected UserEntity _userEntity;

    public GetTotalAllQuestionListController(GetQuestionListListener listener, int grade){
        _grade = grade;
        _listener = listener;

        _countService = new ServiceCountAnswerHomework(this);
        _service = new ServiceListAnswerHomework(this);

        // Built once here and shared by the count and list requests, so both query with the same
        // user ID.
        _userEntity = new UserEntity();
        _userEntity.UserID = -1;

        _countService.countAnswerHomework(_userEntity, grade);
    }

    public void setPageSize(int size) {
        _pageSize = size;
    }

    public void getNextPage(int start){
        // The range end is start plus the current page size, so start 0 with size 10 asks for 0 to
        // 10.
        _service.listAnswerHomework(_userEntity, start, _pageSize + start, _grade);
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String errorMsg) {
        _listener.onGetQuestionListFailed();
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
        _listener.onGetQuestionListSuccess(homeworkList);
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
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceBaseList) {

    }

    @Override
    public void onNoInternet() {
        _listener.onGetQuestionListFailed();
    }
}
