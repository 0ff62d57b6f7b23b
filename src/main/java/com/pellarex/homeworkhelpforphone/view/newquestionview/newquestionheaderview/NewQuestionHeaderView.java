/*
 * Shows the tab bar of the new-question screen: a radio group whose checked button picks the text,
 * picture, audio or subject page through HeaderCheckChangeController. User taps and the changeTo*
 * methods both go through the same checked-change listener. A programmatic switch therefore also
 * hides the soft keyboard and calls the controller, as long as getView has already bound the radio
 * group.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestionheaderview;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.headercheckchangecontroller.HeaderCheckChangeController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class NewQuestionHeaderView extends BasicView {

	protected RadioGroup _rg_newquestion;

	/**
	 * One controller is created with the view and receives every tab switch.
	 */
	protected HeaderCheckChangeController _controller = new HeaderCheckChangeController();

	public NewQuestionHeaderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_newquestion_header_view, null);
			initReferences();
			initContent();
		}

		return _view;
	}

	private void initContent() {
		_rg_newquestion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The keyboard is hidden on every change event, including the one a clearCheck
				// call produces.
				hideSoftInput();
				switch (checkedId) {
					case R.id.rb_newquestion_word:
						_controller.changeToWordView();
						break;
					case R.id.rb_newquestion_picture:
						_controller.changeToPicView();
						break;
					case R.id.rb_newquestion_audio:
						_controller.changeToAudioView();
						break;
					case R.id.rb_newquestion_course:
						_controller.changeToSubjectView();
						break;
					// clearCheck reports an id of -1, which lands here and does nothing.
					default:
						break;
				}
			}
		});
	}

	private void initReferences() {
		// Runs only from getView; calling a changeTo* method before it fails on a null group.
		_rg_newquestion = (RadioGroup) _view.findViewById(R.id.rg_newquestion);
	}

	public void changeToWord() {
		// RadioGroup.check ignores an id that is already checked, so clearing first makes the
		// listener fire even when the word tab was selected.
		_rg_newquestion.clearCheck();
		_rg_newquestion.check(R.id.rb_newquestion_word);
	}

	public void changeToPic() {
		_rg_newquestion.clearCheck();
		_rg_newquestion.check(R.id.rb_newquestion_picture);

	}

	public void changeToAudio() {
		_rg_newquestion.clearCheck();
		_rg_newquestion.check(R.id.rb_newquestion_audio);

	}

	public void changeToSubject() {
		_rg_newquestion.clearCheck();
		_rg_newquestion.check(R.id.rb_newquestion_course);

	}




}
