/*
 * Holds the four editing panes of the new-question screen (text, pictures, audio, subject) and
 * shows one at a time. The constructor creates all four sub-views. getView stacks their views in
 * one FrameLayout, each filling the frame. The changeTo methods flip visibility so one pane is
 * VISIBLE and the rest GONE. checkUserInput validates the text and subject panes before a question
 * is sent; on the first problem it switches the header to the pane that needs attention and shows
 * a toast.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.headercheckchangecontroller.HeaderCheckChangeController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.NewQuestionAudioView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.NewQuestionPicView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.subjectview.NewQuestionSubjectView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.wordview.NewQuestionWordView;

public class NewQuestionContentView extends BasicView
{
	protected NewQuestionWordView _wordView;
	protected NewQuestionPicView _picView;
	protected NewQuestionAudioView _audioView;
	protected NewQuestionSubjectView _subjectView;
	
	public NewQuestionContentView(Context context)
	{
		super(context);
		// All four sub-views exist from construction, so the getters never return null, even
		// before getView has run.
		this._wordView = new NewQuestionWordView(_context);
		this._picView = new NewQuestionPicView(_context);
		this._audioView = new NewQuestionAudioView(_context);
		this._subjectView = new NewQuestionSubjectView(_context);
	}
	
	/**
	 * @return the _wordView
	 */
	public NewQuestionWordView getWordView()
	{
		return _wordView;
	}
	
	/**
	 * @return the _picView
	 */
	public NewQuestionPicView getPicView()
	{
		return _picView;
	}
	
	/**
	 * @return the _audioView
	 */
	public NewQuestionAudioView getAudioView()
	{
		return _audioView;
	}
	
	/**
	 * @return the _subjectView
	 */
	public NewQuestionSubjectView getSubjectView()
	{
		return _subjectView;
	}

	@Override
	public View getView()
	{
		if(_view == null)
		{
			// Built only once; later calls return the same frame, so the children are never added
			// twice.
			_view = new FrameLayout(_context);
			_wordView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			_picView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			_audioView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			_subjectView.getView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			((FrameLayout)_view).addView(_wordView.getView());
			((FrameLayout)_view).addView(_picView.getView());
			((FrameLayout)_view).addView(_audioView.getView());
			((FrameLayout)_view).addView(_subjectView.getView());
			// The text pane is the one shown when the frame is first built.
			changeToWordView();
		}
		return _view;
	}
	
	/**
	 * Each changeTo method sets exactly one pane VISIBLE and the other three GONE; GONE rather
	 * than INVISIBLE means hidden panes are skipped in layout and drawing.
	 */
	public void changeToWordView()
	{
		_wordView.getView().setVisibility(View.VISIBLE);
		_picView.getView().setVisibility(View.GONE);
		_audioView.getView().setVisibility(View.GONE);
		_subjectView.getView().setVisibility(View.GONE);
	}
	
	public void changeToPicView()
	{
		_wordView.getView().setVisibility(View.GONE);
		_picView.getView().setVisibility(View.VISIBLE);
		_audioView.getView().setVisibility(View.GONE);
		_subjectView.getView().setVisibility(View.GONE);
	}
	
	public void changeToAudioView()
	{
		_wordView.getView().setVisibility(View.GONE);
		_picView.getView().setVisibility(View.GONE);
		_audioView.getView().setVisibility(View.VISIBLE);
		_subjectView.getView().setVisibility(View.GONE);
	}
	
	public void changeToSubjectView()
	{
		_wordView.getView().setVisibility(View.GONE);
		_picView.getView().setVisibility(View.GONE);
		_audioView.getView().setVisibility(View.GONE);
		_subjectView.getView().setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Returns true only when both title and content are non-empty and a subject with a course id
	 * other than -1 is chosen. The checks run in that order and stop at the first failure, which
	 * switches the header to the matching pane and shows a single short toast. For example, an
	 * empty title with no subject reports only the title.
	 */
	public boolean checkUserInput() {
		boolean result = false;
		// If the text pane were null, the title and content checks would be skipped and the
		// subject alone would decide the result.
		if (_wordView != null)
		{
			String title = _wordView.getTitle();
			String content = _wordView.getContent();
			if (title.length() == 0) {
				HeaderCheckChangeController hcc = new HeaderCheckChangeController();
				hcc.changeHeaderToWord();
				Toast.makeText(
						_context,
						_context.getResources().getString(
								R.string.text_please_enter_the_answer_title),
						Toast.LENGTH_SHORT).show();
				return result;
			} else if (content.length() == 0) {
				HeaderCheckChangeController hcc = new HeaderCheckChangeController();
				hcc.changeHeaderToWord();
				Toast.makeText(
						_context,
						_context.getResources().getString(
								R.string.text_please_enter_the_answer),
						Toast.LENGTH_SHORT).show();
				return result;
			}
		}
		
		if(_subjectView != null)
		{
			int id = _subjectView.getCourseId();
			// A course id of -1 means no course is chosen; this branch leaves result false.
			if(id == -1)
			{
				HeaderCheckChangeController hcc = new HeaderCheckChangeController();
				hcc.changeHeaderToSubject();
				Toast.makeText(_context, _context.getResources().getString(R.string.text_please_choose_question_subject), Toast.LENGTH_SHORT).show();
			}
			else
			{
				result = true;
			}
		}
		else
		{
			// A missing subject pane counts as no subject chosen and gets the same header switch
			// and toast.
			HeaderCheckChangeController hcc = new HeaderCheckChangeController();
			hcc.changeHeaderToSubject();
			Toast.makeText(_context, _context.getResources().getString(R.string.text_please_choose_question_subject), Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	
}
