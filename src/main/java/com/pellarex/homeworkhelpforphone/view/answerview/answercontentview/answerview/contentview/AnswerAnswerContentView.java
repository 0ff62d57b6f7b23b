/*
 * Holds the word, picture and audio answer editors stacked in one FrameLayout and switches which
 * one is visible. getView builds the stack once and starts on the word editor; each changeTo
 * method then shows one child and hides the other two. checkUserInput validates the word editor's
 * title and content, showing a toast and switching the header to the word tab for each empty
 * field.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.answerview.headercheckchangecontroller.AnswerHeaderCheckChangeController;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.AnswerAudioView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.AnswerPicView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.wordview.AnswerWordView;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class AnswerAnswerContentView extends BasicView {
    /**
     * Field initializers run after the BasicView constructor returns, so these receive whatever
     * _context that constructor has set.
     */
    protected AnswerWordView _wordView = new AnswerWordView(_context);
    protected AnswerPicView _picView = new AnswerPicView(_context);
    protected AnswerAudioView _audioView = new AnswerAudioView(_context);

    public AnswerAnswerContentView(Context context) {
        super(context);
    }

    public AnswerWordView getWordView() {
        return _wordView;
    }

    public AnswerPicView getPicView() {
        return _picView;
    }

    public AnswerAudioView getAudioView() {
        return _audioView;
    }

    /**
     * GONE rather than INVISIBLE takes the hidden children out of layout, so the FrameLayout
     * measures and draws only the chosen editor.
     */
    public void changeToWordView() {
        _wordView.getView().setVisibility(View.VISIBLE);
        _picView.getView().setVisibility(View.GONE);
        _audioView.getView().setVisibility(View.GONE);
    }

    public void changeToPicView() {
        _wordView.getView().setVisibility(View.GONE);
        _picView.getView().setVisibility(View.VISIBLE);
        _audioView.getView().setVisibility(View.GONE);
    }

    public void changeToAudioView() {
        _wordView.getView().setVisibility(View.GONE);
        _picView.getView().setVisibility(View.GONE);
        _audioView.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        if (_view == null) {
            _view = new FrameLayout(_context);
            // Each child fills the whole frame, so they overlap and only their visibility decides
            // which one is seen.
            _wordView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            _picView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            _audioView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((FrameLayout) _view).addView(_wordView.getView());
            ((FrameLayout) _view).addView(_picView.getView());
            ((FrameLayout) _view).addView(_audioView.getView());

            // Sets the starting state so the word editor is the one shown when the panel first
            // appears.
            changeToWordView();
        }
        return _view;
    }

    /**
     * Both checks run even when the first fails, so an empty title and empty content give two
     * toasts, switch the header twice and return false; only when both strings are non-empty does
     * it return true. If _wordView is null, nothing is checked and the result is true.
     */
    public boolean checkUserInput() {
        boolean result = true;
        if (_wordView != null) {
            String title = _wordView.getTitle();
            String content = _wordView.getContent();

            if (title.length() == 0) {
                AnswerHeaderCheckChangeController ahccc = new AnswerHeaderCheckChangeController();
                ahccc.changeHeaderToWordView();
                Toast.makeText(_context, _context.getResources().getString(R.string.text_please_enter_the_answer_title), Toast.LENGTH_SHORT).show();
                result = false;
            }
            if (content.length() == 0) {
                AnswerHeaderCheckChangeController ahccc = new AnswerHeaderCheckChangeController();
                ahccc.changeHeaderToWordView();
                Toast.makeText(_context, _context.getResources().getString(R.string.text_please_enter_the_answer), Toast.LENGTH_SHORT).show();
                result = false;
            }
        }
        return result;
    }
}
