/*
 * Builds the confirm and cancel bar of the new-question screen. getView inflates the layout once,
 * looks up both buttons and then wires their listeners. On each click, confirm picks a controller
 * from the shared new-question view's current mode. Update wins over append, and if neither is set
 * a new question is submitted. Cancel goes through keyBack inherited from BasicView.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestionbottomview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.QuestionAppendController;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.createquestioncontroller.QuestionCreateController;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.updatequestioncontroller.QuestionUpdateController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class NewQuestionBottomView extends BasicView
{
	protected Button _btn_confirm;
	protected Button _btn_cancel;
	
	public NewQuestionBottomView(Context context)
	{
		super(context);
	}
	
	@Override
	public View getView()
	{
		if(_view == null)
		{
			_view = View.inflate(_context, R.layout.layout_newquestion_bottom_view, null);
			// Must run before initContent, whose listeners are attached to the buttons found here;
			// in the other order the fields would still be null.
			initReferences();
			initContent();
		}
		return _view;
	}
	
	private void initContent()
	{
		this._btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(App.getInstance().getNewQuestionView().isUpdate())
				{
					QuestionUpdateController quc = new QuestionUpdateController();
					quc.update();
				}
				else if(App.getInstance().getNewQuestionView().isAppend()){
					QuestionAppendController qac = new QuestionAppendController();
					qac.append(App.getInstance().getNewQuestionView().getHomeworkEntity().HomeworkID);
				}
				else
				{
					QuestionCreateController qcc = new QuestionCreateController();
					qcc.submit();
				}
			}
		});
		
		this._btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				keyBack();
			}
		});
	}
	
	private void initReferences()
	{
		_btn_confirm = (Button)_view.findViewById(R.id.btn_confirm);
		_btn_cancel = (Button)_view.findViewById(R.id.btn_cancel);
	}
}
