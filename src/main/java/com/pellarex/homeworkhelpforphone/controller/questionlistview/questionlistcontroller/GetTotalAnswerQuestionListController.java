/*
 * Pages through the answered homework of the logged-in user for one grade and hands each page to a
 * GetQuestionListListener. A count request goes out from the constructor, and its success callback
 * records the total and loads the page at offset 0; further pages come from getNextPage. Unlike
 * the all-users variant, no user object is stored: the current user is read from App on every
 * request. Errors and missing network map to one failure callback.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListAnswerHomework;

import java.util.List;

/**
 * 获取已回答的问题列表
 */
public class GetTotalAnswerQuestionListController implements ServiceListener {

    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;

    protected GetQuestionListListener _listener;
    protected ServiceCountAnswerHomework _countService;
    protected ServiceListAnswerHomework _service;

    public GetTotalAnswerQuestionListController(GetQuestionListListener listener, int grade){
        _grade = grade;
        _listener = listener;

        _countService = new ServiceCountAnswerHomework(this);
        _service = new ServiceListAnswerHomework(this);

        _countService.countAnswerHomework(App.getInstance().getUserEntity(), grade);
    }

    public void getNextPage(int start){
        // The user is looked up again on each call, so a change of logged-in user between pages
        // changes whose homework is listed.
        _service.listAnswerHomework(App.getInstance().getUserEntity(), start, _pageSize + start, _grade);
    }

    public void setPageSize(int size) {
        _pageSize = size;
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
        // Without this call nothing is ever listed after construction, because the constructor
        // only counts.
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
