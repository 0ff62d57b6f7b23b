/*
 * Holds a radio group with word, picture and audio options and forwards each selection to an
 * AnswerHeaderCheckChangeController. getView inflates the layout once and installs the listener.
 * The changeTo methods select a button from code, and that selection goes through the same
 * listener, so they need getView to have run first.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.headerview;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.answerview.headercheckchangecontroller.AnswerHeaderCheckChangeController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class AnswerHeaderView extends BasicView {

	protected RadioGroup _rg_answer;
	protected AnswerHeaderCheckChangeController _controller = new AnswerHeaderCheckChangeController();

	public AnswerHeaderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_answer_header_view, null);
			initReferences();
			initContent();
		}

		return _view;
	}

	private void initContent() {

		_rg_answer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other ID is ignored, including the -1 that RadioGroup reports when
				// clearCheck empties the selection.
				switch (checkedId) {
				case R.id.rb_answer_word:
					_controller.changeToWordView();
					break;
				case R.id.rb_answer_picture:
					_controller.changeToPicView();
					break;
				case R.id.rb_answer_audio:
					_controller.changeToAudioView();
					break;
				}
			}
		});
	}

	private void initReferences() {
		_rg_answer = (RadioGroup) _view.findViewById(R.id.rg_answer);
	}

	public void changeToWord() {
		// Clearing first makes the following check fire a real change even if this button was
		// already selected, so the controller is called again.
		_rg_answer.clearCheck();
		_rg_answer.check(R.id.rb_answer_word);
	}

	public void changeToPic() {
		_rg_answer.clearCheck();
		_rg_answer.check(R.id.rb_answer_picture);
	}

	public void changeToAudio() {
		_rg_answer.clearCheck();
		_rg_answer.check(R.id.rb_answer_audio);
	}
}
