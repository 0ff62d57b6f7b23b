/*
 * Fetches the history list of one homework and hands the outcome to a GetQuestionListListener. The
 * controller is the ServiceListener of its own ServiceListHistoryHomework, so a list result is
 * passed on unchanged. A service error and a missing connection both become the same
 * onGetQuestionListFailed call, and the remaining callbacks are ignored.
 */
package com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller;

import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetQuestionListListener;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.listhomework.ServiceListHistoryHomework;

import java.util.List;

public class GetHistoryQuestionListController implements ServiceListener {

    protected GetQuestionListListener _listener;
    protected ServiceListHistoryHomework _serviceListHistoryHomework;

    protected List<HomeworkEntity> _homeworkList;

    /**
     * The service is built with this controller as its listener, so each listHistoryHomework call
     * reports back through the callbacks below.
     */
    public GetHistoryQuestionListController(GetQuestionListListener listener) {
        _listener = listener;
        _serviceListHistoryHomework = new ServiceListHistoryHomework(this);
    }

    /**
     * 获得指定作业的历史作业列表
     * 
     * @param homeworkId 作业 id
     */
    public void listHistoryHomework(int homeworkId) {
        _serviceListHistoryHomework.listHistoryHomework(homeworkId);
    }

	@Override
	public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
		_listener.onGetQuestionListSuccess(homeworkList);
	}

	@Override
	public void onServieGetCountSuccess(int count) {
		
	}

	@Override
	public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {
		
	}

	@Override
	public void onServiceSuccess(EntityBase entity) {
		
	}

	@Override
	public void onServiceError(String error) {
		// The error text is dropped; the listener only learns that the request failed.
		_listener.onGetQuestionListFailed();
	}

	@Override
	public void onResourceUploadSuccess(EntityBase entity) {
		
	}

	@Override
	public void onNoInternet() {
		_listener.onGetQuestionListFailed();
	}
}
