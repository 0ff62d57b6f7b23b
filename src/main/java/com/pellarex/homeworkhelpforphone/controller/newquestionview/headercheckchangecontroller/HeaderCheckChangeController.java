/*
 * Forwards tab switches on the new-question screen to the content view and header view, fetched
 * through the App singleton on each call.
 */
package com.pellarex.homeworkhelpforphone.controller.newquestionview.headercheckchangecontroller;

import com.pellarex.homeworkhelpforphone.app.App;

public class HeaderCheckChangeController {
    /**
     * The content methods swap the body view and the header methods change the header; neither set
     * calls the other, so keeping the two in step is left to the caller.
     */
    public void changeToWordView() {
        App.getInstance().getNewQuestionView().getContentView().changeToWordView();
    }

    public void changeToPicView() {
        App.getInstance().getNewQuestionView().getContentView().changeToPicView();
    }

    public void changeToAudioView() {
        App.getInstance().getNewQuestionView().getContentView().changeToAudioView();
    }

    public void changeToSubjectView() {
        App.getInstance().getNewQuestionView().getContentView().changeToSubjectView();
    }

    public void changeHeaderToWord() {
        App.getInstance().getNewQuestionView().getHeaderView().changeToWord();
    }

    public void changeHeaderToPic() {
        App.getInstance().getNewQuestionView().getHeaderView().changeToPic();
    }

    public void changeHeaderToAudio() {
        App.getInstance().getNewQuestionView().getHeaderView().changeToAudio();
    }

    public void changeHeaderToSubject() {
        App.getInstance().getNewQuestionView().getHeaderView().changeToSubject();
    }
}
