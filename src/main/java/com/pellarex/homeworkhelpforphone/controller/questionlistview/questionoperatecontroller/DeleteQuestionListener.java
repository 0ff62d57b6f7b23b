/*
 * Outcome callbacks for deleting a question, one for success and one for failure.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

public interface DeleteQuestionListener {
    public void onDeleteQuestionSuccess();

    public void onDeleteQuestionFaild();
}
