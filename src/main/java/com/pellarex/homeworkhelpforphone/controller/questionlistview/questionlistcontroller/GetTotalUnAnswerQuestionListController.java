/*
 * Pages through unanswered homework for one grade and reports each page to a
 * GetQuestionListListener. The homework is either the logged-in user's or, when isAllUser is set,
 * fetched with a UserEntity whose UserID is -1. The chosen user is fixed at construction and
 * reused for the count request and every page request. The constructor only counts; the count
 * callback stores the total and loads the page at offset 0, and later pages need getNextPage.
 * Errors and missing network both end in onGetQuestionListFailed.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountUnAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListUnAnswerHomework;

import java.util.List;

/**
 * 获取未回答的问题列表
 */
public class GetTotalUnAnswerQuestionListController implements ServiceListener {

    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;

    protected GetQuestionListListener _listener;
    protected UserEntity _userEntity;

    protected ServiceCountUnAnswerHomework _countService;
    protected ServiceListUnAnswerHomework _service;

    public GetTotalUnAnswerQuestionListController(GetQuestionListListener listener, int grade, boolean isAllUser){
        _grade = grade;
        _listener = listener;

        // The user is chosen once here, as either a new UserEntity with UserID -1 or the logged-in
        // user read from App. Later pages keep using it even if App's user changes.
        if(isAllUser) {
            _userEntity = new UserEntity();
            _userEntity.UserID = -1;
        }
        else
            _userEntity = App.getInstance().getUserEntity();

        _countService = new ServiceCountUnAnswerHomework(this);
        _service = new ServiceListUnAnswerHomework(this);
        _countService.countUnAnswerHomework(_userEntity, grade);
    }

    public void getNextPage(int start){
        // Asks for start to start plus the page size, so start 30 with size 10 requests 30 to 40.
        _service.listUnAnswerHomework(_userEntity, start, start + _pageSize, _grade);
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
