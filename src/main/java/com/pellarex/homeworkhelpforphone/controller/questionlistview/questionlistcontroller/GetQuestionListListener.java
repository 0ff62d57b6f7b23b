/*
 * Callbacks through which the question list controllers deliver a page of HomeworkEntity results
 * or report a failure.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;

import java.util.List;

public interface GetQuestionListListener {
    public void onGetQuestionListSuccess(List<HomeworkEntity> list);
    public void onGetQuestionListFailed();
}
