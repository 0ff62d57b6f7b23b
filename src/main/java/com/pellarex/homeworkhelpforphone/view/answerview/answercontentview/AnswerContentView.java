/*
 * Holds the question, answer and history panels stacked full size in one FrameLayout and shows one
 * at a time by setting the other two GONE. Switching to the question or history panel first asks
 * the AnswerView held by App to load its data, which that view does only while nothing has been
 * loaded yet.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.AnswerAnswerView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.historyview.AnswerHistoryView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.questionview.AnswerQuestionView;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.util.List;

public class AnswerContentView extends BasicView {
	
	protected AnswerQuestionView _questionView;

	protected AnswerAnswerView _answerView;

	protected AnswerHistoryView _historyView;

	protected List<HomeworkEntity> _list;

	public AnswerContentView(Context context) {
		super(context);
		
		_questionView = new AnswerQuestionView(context);

		_answerView = new AnswerAnswerView(context);

		_historyView = new AnswerHistoryView(context);
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = new FrameLayout(_context);

			// Each child gets MATCH_PARENT in both directions, so each fills the frame and only
			// visibility decides which one is seen.
			_questionView.getView().setLayoutParams(
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			_answerView.getView().setLayoutParams(
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			_historyView.getView().setLayoutParams(
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));

			((FrameLayout) _view).addView(_questionView.getView());
			((FrameLayout) _view).addView(_answerView.getView());
			((FrameLayout) _view).addView(_historyView.getView());

			// The answer panel is the visible one when the frame is first built.
			changeToAnswerView();
		}

		return _view;
	}

	public AnswerQuestionView getQuestionView() {
		return _questionView;
	}

	public AnswerAnswerView getAnswerView() {
		return _answerView;
	}

	public AnswerHistoryView getHistoryView() {
		return _historyView;
	}

	public void changeToQuestionView() {
		// Starts the lazy question load before the panel is shown; the question panel is filled
		// later, when AnswerView's load callback sets its entity.
		App.getInstance().getAnswerView().loadQuestionInfo();
		
		_questionView.getView().setVisibility(View.VISIBLE);
		_answerView.getView().setVisibility(View.GONE);
		_historyView.getView().setVisibility(View.GONE);

	}

	public void changeToAnswerView() {
		_questionView.getView().setVisibility(View.GONE);
		_answerView.getView().setVisibility(View.VISIBLE);
		_historyView.getView().setVisibility(View.GONE);
	}

	public void changeToHistoryView() {
		// May show AnswerView's loading dialog and start the history fetch; the list reaches the
		// history panel only once that fetch succeeds.
		App.getInstance().getAnswerView().listHistoryHomework();

		_questionView.getView().setVisibility(View.GONE);
		_answerView.getView().setVisibility(View.GONE);
		_historyView.getView().setVisibility(View.VISIBLE);
	}
}
