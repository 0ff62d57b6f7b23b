/*
 * Searches recommended questions by keyword within one course and grade and returns them in pages,
 * without any user entity. The constructor requests the count for the keyword. Its callback stores
 * the total and asks for the first page from start 0, and list results or failures from either
 * service go to the GetQuestionListListener.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountSearchRecommendHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListSearchRecommendHomework;

import java.util.List;

public class GetSearchRecommendQuestionListController implements ServiceListener {

    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;
    protected int _courseID;
    /**
     * Sent with the count request and with every page request.
     */
    protected String _keyword;
    protected ServiceCountSearchRecommendHomework _countService;
    protected ServiceListSearchRecommendHomework _service;
    protected GetQuestionListListener _listener;

    public GetSearchRecommendQuestionListController(GetQuestionListListener listener, int courseID, String keyword, int grade) {
        _courseID = courseID;
        _keyword = keyword;
        _grade = grade;
        _listener = listener;
        _countService = new ServiceCountSearchRecommendHomework(this);
        _service = new ServiceListSearchRecommendHomework(this);
        _countService.countSearchRecommendHomework(courseID, keyword, grade);
    }

    /**
     * The range sent is startPage to startPage + _pageSize, so getNextPage(0) at the default size
     * sends 0 and 10.
     */
    public void getNextPage(int startPage) {
        _service.listSearchRecommendHomework(startPage, startPage + _pageSize, _courseID, _keyword, _grade);
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {
        // The message is dropped, and onNoInternet reports through the same failure callback.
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
        // No broadcast or log happens here, unlike in the course answered and unanswered
        // controllers.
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
