/*
 * Pages through recommended homework for one grade and passes each page to a
 * GetQuestionListListener. The constructor asks for the recommended count, the count callback
 * fetches the page at offset 0, and getNextPage loads later pages; neither request carries a user.
 * Service errors and missing network both become onGetQuestionListFailed. The callbacks for single
 * entities, uploads and resource lists do nothing here.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.counthomework.ServiceCountRecommendHomework;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListRecommendHomework;

import java.util.List;

/**
 * 获取推荐问题列表
 */
public class GetTotalRecommendQuestionListController implements ServiceListener {

    protected int _pageSize = 10;
    protected int _count = 0;
    protected int _grade;

    protected GetQuestionListListener _listener;
    protected ServiceCountRecommendHomework _countService;
    protected ServiceListRecommendHomework _service;

    public GetTotalRecommendQuestionListController(GetQuestionListListener listener, int grade){
        _grade = grade;
        _listener = listener;

        _countService = new ServiceCountRecommendHomework(this);
        _service = new ServiceListRecommendHomework(this);

        _countService.countRecommendHomework(grade);
    }

    public void getNextPage(int start){
        // With the default size of 10, start 10 asks for the range 10 to 20; a size changed
        // through setPageSize applies from the next call.
        _service.listRecommendHomework(start, start + _pageSize, _grade);
    }

    public void setPageSize(int size) {
        _pageSize = size;
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String errorMsg) {
        // The error message is dropped, so the listener learns only that loading failed.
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
