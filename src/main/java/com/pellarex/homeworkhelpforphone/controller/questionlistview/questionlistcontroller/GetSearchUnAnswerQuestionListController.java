/*
 * Loads a keyword-filtered list of unanswered homework questions for a course and grade, one page
 * at a time, and reports the results to a GetQuestionListListener. The constructor sends a count
 * request first. Only when that count arrives does the controller request the first page from
 * offset 0; later pages come from explicit getNextPage calls. Both services report back through
 * this object as their ServiceListener, and every error or no-network callback becomes a single
 * failure callback.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountSearchUnAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListSearchUnAnswerHomework;

import java.util.List;

/**
 * 获取未回答完的问题列表
 */
public class GetSearchUnAnswerQuestionListController implements ServiceListener {

    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _courseID;
    protected String _keyword;
    protected int _grade;

    protected GetQuestionListListener _listener;
    protected UserEntity _userEntity;

    protected ServiceCountSearchUnAnswerHomework _countService;
    protected ServiceListSearchUnAnswerHomework _service;

    public GetSearchUnAnswerQuestionListController(GetQuestionListListener listener, int courseID, String keyword, int grade, boolean isAllUser){
        _courseID = courseID;
        _keyword = keyword;
        _grade = grade;
        _listener = listener;

        // With isAllUser set, a new UserEntity with UserID -1 is sent to both services instead of
        // the logged-in user from App; the choice is made once and reused for every page.
        if(isAllUser) {
            _userEntity = new UserEntity();
            _userEntity.UserID = -1;
        }
        else
            _userEntity = App.getInstance().getUserEntity();

        _countService = new ServiceCountSearchUnAnswerHomework(this);
        _service = new ServiceListSearchUnAnswerHomework(this);

        _countService.countSearchUnAnswerHomework(_userEntity, courseID, keyword, grade);
    }

    public void getNextPage(int start){
        // Requests the range from start to start plus the page size, so start 20 with the default
        // size of 10 asks for 20 to 30; the caller tracks the offset.
        _service.listSearchUnAnswerHomework(_userEntity, start, start + _pageSize, _courseID, _keyword,  _grade);
    }

    public void setPageSize(int size) {
        // Takes effect at the next getNextPage call, including the first page if the count
        // callback has not yet arrived.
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
        // Stores the total and immediately fetches the first page at offset 0, since the
        // constructor only counts.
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
