/*
 * Fetches paged recommended questions for one course and grade, and unlike the answered and
 * unanswered controllers it sends no user entity to its services. The constructor requests the
 * count. The count callback stores it and requests the first page from 0, and list results or
 * failures go to the GetQuestionListListener.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountRecommendHomeworkByCourseID;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListRecommendHomeworkByCourseID;

import java.util.List;

public class GetCourseRecommendQuestionListController implements ServiceListener {
    protected int _pageSize = 10;
    /**
     * Stays 0 until the count callback runs, and the page requests do not read it.
     */
    protected int _count = 0;
    protected int _grade;
    protected int _courseID;
    protected ServiceCountRecommendHomeworkByCourseID _countService;
    protected ServiceListRecommendHomeworkByCourseID _service;
    protected GetQuestionListListener _listener;

    public GetCourseRecommendQuestionListController(GetQuestionListListener listener, int courseID, int grade) {
        _courseID = courseID;
        _grade = grade;
        _listener = listener;
        _countService = new ServiceCountRecommendHomeworkByCourseID(this);
        _service = new ServiceListRecommendHomeworkByCourseID(this);
        _countService.countRecommendHomeworkByCourseID(courseID, grade);
    }

    /**
     * Start and end are sent as startPage and startPage + _pageSize, for example 0 and 10 for the
     * first page at the default size.
     */
    public void getNextPage(int startPage) {
        _service.listRecommendHomeworkByCourseID(startPage, startPage + _pageSize, _courseID, _grade);
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {
        // Service errors and onNoInternet map to the same failure callback, and the message is
        // dropped.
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
