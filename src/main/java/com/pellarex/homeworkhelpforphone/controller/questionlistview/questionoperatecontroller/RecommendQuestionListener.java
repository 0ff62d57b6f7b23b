/*
 * Outcome callbacks for recommending a question, one for success and one for failure.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

public interface RecommendQuestionListener {
    public void onRecommendQuestionSuccess();

    public void onRecommendQuestionFaild();
}
