/*
 * Builds the question list screen as a vertical stack of a title bar, a search bar, the list
 * content and a bottom tab bar. The constructor picks a teacher or student content view from
 * App.getInstance().isTeacher(), so just one of the two content fields is non-null, and each
 * role-dependent method checks the role again to reach the right one. getView builds the layout
 * once and sends a "change_corner_flag_count" broadcast on that first build.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistbottomview.QuestionListBottomView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview.QuestionListContentView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec.QuestionListContentViewForTec;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistsearchview.QuestionListSearchView;
import com.pellarex.homeworkhelpforphone.view.usertitleview.UserTitleView;

public class QuestionListView extends BasicView{
	protected UserTitleView _titleview;
	protected QuestionListSearchView _searchview;
	protected BasicView _contentview;
	/**
	 * Null when the user is a teacher.
	 */
	public QuestionListContentView _listContentView;
	/**
	 * Null when the user is a student.
	 */
	protected QuestionListContentViewForTec _listContentViewForTec;
	protected QuestionListBottomView _bottomview;
	
	public QuestionListView(Context context) {
		super(context);
		_titleview=new UserTitleView(_context);
		_searchview=new QuestionListSearchView(_context);
		// The role is read once here; getListState and getCourseId assume the same role later and
		// use the field without a null check.
		if(App.getInstance().isTeacher()){
			_listContentViewForTec=new QuestionListContentViewForTec(_context);
			_contentview=_listContentViewForTec;
		}else{
			_listContentView=new QuestionListContentView(_context);
			_contentview=_listContentView;
		}
		
		_bottomview=new QuestionListBottomView(_context);
	}

	public BasicView getContentView(){
		return _contentview;
	}
	
	/**
	 * Returns the list state of whichever content view matches the role; QuestionListBottomView
	 * compares it to decide whether a badge tap refreshes.
	 */
	public String getListState(){
		if(App.getInstance().isTeacher()){
			return _listContentViewForTec.getCurrentState();
		}
		return _listContentView.getCurrentState();
	}
	
	public void refresh(boolean isRefresh){
		if(App.getInstance().isTeacher()){
			// The null checks turn the refresh into a no-op if the role no longer matches the view
			// built in the constructor.
			if(_listContentViewForTec!=null) _listContentViewForTec.upadate(isRefresh);
		}else{
			if(_listContentView!=null) _listContentView.upadate(isRefresh);
		}
	}
	
	public QuestionListBottomView getBottomView(){
		return _bottomview;
	}
	
	public int getCourseId(){
		if(App.getInstance().isTeacher()){
			// For teachers the course id comes from the user entity, not from the list view.
			return App.getInstance().getUserEntity().CourseID;
		}else{
			return _listContentView.getCourseId();
			
		}
	}
	
	@Override
	public View getView() {
		if(_view==null){
			_view=new LinearLayout(_context);
			((LinearLayout)_view).setOrientation(LinearLayout.VERTICAL);
			
			_titleview.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			_searchview.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Height 0 with weight 1 gives the list all the height left after the three
			// wrap-content bars; setMargins takes pixels, so the top gap is 5 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			 params.weight=1;
			 params.setMargins(0, 5, 0, 0);
			_contentview.getView().setLayoutParams(params);
			_bottomview.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			((LinearLayout)_view).addView(_titleview.getView());
			((LinearLayout)_view).addView(_searchview.getView());
			((LinearLayout)_view).addView(_contentview.getView());
			((LinearLayout)_view).addView(_bottomview.getView());
			
			// Sent only when the layout is first built, because it sits inside the null check.
			updateQuestionCount();
			
		}
		return _view;
	}
	
	
	/**
	 * Sends an action-only broadcast; whatever receivers are registered for this action update the
	 * badge count.
	 */
	private void updateQuestionCount() {
		Intent intent = new Intent();
		intent.setAction("change_corner_flag_count");
		_context.sendBroadcast(intent);
		
	}
}
