/*
 * Maps header selections on the answer screen to the answer panel inside its middle view. The
 * first three methods swap the editing area between text, picture and audio without touching the
 * header, while the header methods switch the selected header tab. Calls all go through the App
 * singleton and keep no state.
 */
package com.pellarex.homeworkhelpforphone.controller.answerview.headercheckchangecontroller;

import com.pellarex.homeworkhelpforphone.app.App;

public class AnswerHeaderCheckChangeController {

    /**
     * 改变编辑区域为图文区域
     */
    public void changeToWordView() {
        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().changeToWordView();
    }

    /**
     * 改变编辑区域为图片区域
     */
    public void changeToPicView() {
        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().changeToPicView();
    }

    /**
     * 改变编辑区域为语音区域
     */
    public void changeToAudioView() {
        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().changeToAudioView();
    }

    /**
     * 改变作答界面的导航条到图文
     */
    public void changeHeaderToWordView() {
        // The middle view is switched to the answer panel first, so the header change applies even
        // when the question or history panel was showing.
        App.getInstance().getAnswerView().getMiddleView().changeToAnswerView();
        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getHeaderView().changeToWord();
    }

    /**
     * 改变作答界面的导航条到图片
     */
    public void changeHeaderToPicView() {
        App.getInstance().getAnswerView().getMiddleView().changeToAnswerView();
        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getHeaderView().changeToPic();
    }

    /**
     * 改变作答界面的导航条到语音
     */
    public void changeHeaderToAudioView() {
        App.getInstance().getAnswerView().getMiddleView().changeToAnswerView();
        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getHeaderView().changeToAudio();
    }
}
