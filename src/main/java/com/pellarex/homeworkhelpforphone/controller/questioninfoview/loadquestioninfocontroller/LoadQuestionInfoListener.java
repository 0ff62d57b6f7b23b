/*
 * Callback pair through which the controller returns the filled-in homework or reports that
 * loading failed.
 */
package com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;

public interface LoadQuestionInfoListener {

    public void onLoadQuestionInfoSuccess(HomeworkEntity h);

    public void onLoadQuestionInfoFailed();
}
