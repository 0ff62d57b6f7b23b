/*
 * Searches answered questions by keyword within one course and grade, for all users or the current
 * user, and returns them in pages. The constructor chooses the user entity and asks the count
 * service with the keyword. The count callback stores the total and requests the first page from
 * start 0. List results and failures from both services go to the GetQuestionListListener.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountSearchAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListSearchAnswerHomework;

import java.util.List;

public class GetSearchAnswerQuestionListController implements ServiceListener {
    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;
    protected int _courseID;
    /**
     * Sent unchanged with the count request and with every page request, so pages match the
     * counted search.
     */
    protected String _keyword;
    protected UserEntity _userEntity;
    protected ServiceCountSearchAnswerHomework _countService;
    protected ServiceListSearchAnswerHomework _service;
    protected GetQuestionListListener _listener;

    public GetSearchAnswerQuestionListController(GetQuestionListListener listenser, int courseID, String keyword,
                                                 int grade, boolean isAllUser) {
        _courseID = courseID;
        _keyword = keyword;
        _grade = grade;
        _listener = listenser;
        // When isAllUser is true, a user with UserID -1 searches all users' questions. When it is
        // false, the current user entity is used.
        if (isAllUser) {
            _userEntity = new UserEntity();
            _userEntity.UserID = -1;
        } else {
            _userEntity = App.getInstance().getUserEntity();
        }
        _countService = new ServiceCountSearchAnswerHomework(this);
        _service = new ServiceListSearchAnswerHomework(this);
        _countService.countSearchAnswerHomework(_userEntity, courseID, keyword, grade);
    }

    /**
     * The bounds are startPage and startPage + _pageSize; for example, getNextPage(10) sends 10
     * and 20 at the default size.
     */
    public void getNextPage(int startPage) {
        _service.listSearchAnswerHomework(_userEntity, startPage, startPage + _pageSize, _courseID, _keyword, _grade);
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {
        // The message is dropped, and a failed count leaves the listener without any page.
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
     * Unlike the course answered controller, no broadcast is sent here; the count is only stored.
     */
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
