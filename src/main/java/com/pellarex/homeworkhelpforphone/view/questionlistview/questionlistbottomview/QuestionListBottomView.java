/*
 * Shows the bottom tab bar of the question list, with four radio buttons that switch lists through
 * BottomSelectChangeController and two unread-count badges. getView inflates the layout once and
 * sets up both the group listener and the badge listeners; the changeTo and show methods use
 * fields set there, so getView must run first. Counts above 99 are shown as 99 and counts of 0 or
 * less hide the badge, and tapping a badge refreshes the list only when the current list state
 * matches the user's role.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistbottomview;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.bottomcheckchangecontroller.BottomSelectChangeController;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

public class QuestionListBottomView extends BasicView{
	protected RadioGroup _rg_questionlist;
	protected BottomSelectChangeController _controller;
	
	private TextView _tv_count_answer_unread;
	private TextView _tv_count_unanswer_unread;
	
	public QuestionListBottomView(Context context) {
		super(context);
		// One controller per bottom view handles every tab switch and badge refresh.
		_controller=new BottomSelectChangeController();
	}


	@Override
	public View getView() {
		if(_view==null){
			_view=View.inflate(_context, R.layout.layout_questionlist_bottom_view, null);
			_rg_questionlist=(RadioGroup)_view.findViewById(R.id.rg_questionlist);
			
			_tv_count_unanswer_unread = (TextView) _view.findViewById(R.id.tv_count_unanswer_unread);
			_tv_count_answer_unread = (TextView) _view.findViewById(R.id.tv_count_answer_unread);
			
			_rg_questionlist.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// clearCheck also reports the button it unchecks: only the checked button loads its list
					if(checkedId == -1 || !((RadioButton)group.findViewById(checkedId)).isChecked()) return;
					// A checked id that matches none of the four buttons does nothing.
					switch(checkedId){
					case R.id.rb_questionlist_unanswer:
						_controller.changeToUnAnswerQuestionList();
						break;
					case R.id.rb_questionlist_answer:
						_controller.changeToAnswerQuestionList();
						break;
					case R.id.rb_questionlist_recommend:
						_controller.changeToRecommendQuestionList();
						break;
					case R.id.rb_questionlist_all:
						_controller.changeToAllQuestionList();
						break;
					}
					
				}
			});
			
			// Both badges share one behaviour but each gets its own listener instance.
			_tv_count_answer_unread.setOnClickListener(new OnClickRefreshListener());
			_tv_count_unanswer_unread.setOnClickListener(new OnClickRefreshListener());
			
		}
		return _view;
	}

	public void changeToUnAnswer(){
		// Clearing first makes the following check report a change even when this tab is already
		// selected, so calling this always reloads the unanswered list through the listener.
		_rg_questionlist.clearCheck();
		_rg_questionlist.check(R.id.rb_questionlist_unanswer);
	}

	public void changeToAnswer(){
		_rg_questionlist.clearCheck();
		_rg_questionlist.check(R.id.rb_questionlist_answer);
	}

	public void changeToRecommend(){
		_rg_questionlist.clearCheck();
		_rg_questionlist.check(R.id.rb_questionlist_recommend);
	}

	public void changeToAll(){
		_rg_questionlist.clearCheck();
		_rg_questionlist.check(R.id.rb_questionlist_all);
	}
	
	public void showUnreadUnAnswerQuestionCount(int count) {
		if(count > 0){
			_tv_count_unanswer_unread.setVisibility(View.VISIBLE);
			// For example a count of 150 shows "99", while 0 or a negative count hides the badge
			// in the else branch.
			count = count > 99 ? 99 : count;
			_tv_count_unanswer_unread.setText(count + "");
		}else{
			_tv_count_unanswer_unread.setVisibility(View.GONE);
		}
	}
	
    public void showUnreadAnswerQuestionCount(int count) {
		if(count > 0){
			_tv_count_answer_unread.setVisibility(View.VISIBLE);
			count = count > 99 ? 99 : count;
			_tv_count_answer_unread.setText(count + "");
		}else{
			_tv_count_answer_unread.setVisibility(View.GONE);
		}
	}
    
    
    /**
	 * Refreshes the question list when the unread badge is clicked while the matching list is shown.
	 */
    class OnClickRefreshListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Teachers refresh only while the list state is "ALL_UNANSWERED" and students only
			// while it is "ALL_ANSWERED"; in any other state the tap does nothing.
			if((App.getInstance().isTeacher() && "ALL_UNANSWERED" == App.getInstance().getQuestionListView().getListState()) || (!App.getInstance().isTeacher() && "ALL_ANSWERED" == App.getInstance().getQuestionListView().getListState())){
				_controller.refreshQuestionList();
				
			}

			
		}
    	
    }

}
