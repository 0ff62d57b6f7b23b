/*
 * Bottom radio bar of the answer screen: it inflates its layout once and forwards each checked
 * button to a controller that switches the visible content panel. showAppendBottomView only sets a
 * flag that initContent reads, so it must be called before the first getView for the history
 * button and its divider to appear.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answerbottomview;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.answerview.bottomcheckchangecontroller.AnswerBottomCheckChangeController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class AnswerBottomView extends BasicView {

	protected RadioGroup _rg_answer_bottom;
	private boolean _isAppend;
	private View _line_append;
	private RadioButton _rb_answer_append;
	protected AnswerBottomCheckChangeController _controller = new AnswerBottomCheckChangeController();

	public AnswerBottomView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_answer_bottom_view,
					null);

			// References are looked up first because initContent uses them.
			initReferences();
			initContent();

		}

		return _view;
	}

	private void initContent() {
		// Without the flag the history button and divider keep the visibility given in the layout.
		if (_isAppend) {
			_line_append.setVisibility(View.VISIBLE);
			_rb_answer_append.setVisibility(View.VISIBLE);
		}

		_rg_answer_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedID) {
				// The question, history and answer buttons map to the three content panels; any
				// other id is ignored.
				switch (checkedID) {
				case R.id.rb_answer_bottom_question:
					_controller.changeToAnswerQuestionView();
					break;

				case R.id.rb_answer_bottom_append:
					_controller.changeToAnswerHistoryView();
					break;

				case R.id.rb_answer_bottom_answer:
					_controller.changeToAnswerAnswerView();
					break;

				default:
					break;
				}
			}
		});
	}

	private void initReferences() {
		_rg_answer_bottom = (RadioGroup) _view
				.findViewById(R.id.rg_answer_bottom);

		_rb_answer_append = (RadioButton) _view
				.findViewById(R.id.rb_answer_bottom_append);

		_line_append = _view.findViewById(R.id.line_append);
	}

	public void showAppendBottomView() {

		_isAppend = true;
	}

}
