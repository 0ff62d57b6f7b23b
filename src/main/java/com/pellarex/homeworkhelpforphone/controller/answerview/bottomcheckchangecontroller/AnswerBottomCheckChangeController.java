/*
 * Routes bottom-bar selections to the answer screen's middle view, switching it between the
 * question, answer and history panels; it keeps no state and forwards each call through the App
 * singleton.
 */
package com.pellarex.homeworkhelpforphone.controller.answerview.bottomcheckchangecontroller;

import com.pellarex.homeworkhelpforphone.app.App;

public class AnswerBottomCheckChangeController {

    /**
     * 切换到查看问题界面
     */
    public void changeToAnswerQuestionView() {
        App.getInstance().getAnswerView().getMiddleView().changeToQuestionView();
    }

    /**
     * 切换到解答答案界面
     */
    public void changeToAnswerAnswerView() {
        App.getInstance().getAnswerView().getMiddleView().changeToAnswerView();
    }

    /**
     * 切换到查看历史解答界面
     */
    public void changeToAnswerHistoryView() {
        App.getInstance().getAnswerView().getMiddleView().changeToHistoryView();
    }
}
