/*
 * Switches the app's question list view between unanswered, answered, recommended and all
 * questions, and can refresh it. Each switch casts the content view to the teacher or student
 * class according to App.isTeacher and passes a fixed state string to its changeState.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.bottomcheckchangecontroller;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview.QuestionListContentView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec.QuestionListContentViewForTec;

public class BottomSelectChangeController {
    /**
     * The content view must be of the class that matches the teacher flag, or the cast throws
     * ClassCastException; the other three switch methods rely on the same pairing.
     */
    public void changeToUnAnswerQuestionList() {
        if (App.getInstance().isTeacher()) {
            ((QuestionListContentViewForTec) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_UNANSWERED");
        } else {
            ((QuestionListContentView) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_UNANSWERED");
        }
    }

    public void changeToAnswerQuestionList() {
        if (App.getInstance().isTeacher()) {
            ((QuestionListContentViewForTec) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_ANSWERED");
        } else {
            ((QuestionListContentView) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_ANSWERED");
        }
    }

    public void changeToRecommendQuestionList() {
        if (App.getInstance().isTeacher()) {
            ((QuestionListContentViewForTec) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_RECOMMEND");
        } else {
            ((QuestionListContentView) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_RECOMMEND");
        }
    }

    public void changeToAllQuestionList() {
        if (App.getInstance().isTeacher()) {
            ((QuestionListContentViewForTec) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_ALL");
        } else {
            ((QuestionListContentView) App.getInstance().getQuestionListView().getContentView()).changeState("ALL_ALL");
        }
    }

    /**
     * Calls the list view's refresh with false directly, without changing the state or checking
     * the teacher flag.
     */
    public void refreshQuestionList() {
        App.getInstance().getQuestionListView().refresh(false);
    }
}
