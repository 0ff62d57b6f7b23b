/*
 * Shows the append bar for a question and the homework list it leads to. getView inflates the bar
 * once, and its button asks the app's shared new-question view to list past homework.
 * setHomeworkList shows the given homework in a dialog sized from the screen's display metrics. It
 * casts the context to MainActivity to read those metrics, so this view must be built with that
 * activity.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestionappendview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.historylistview.HistoryListView;

import java.util.LinkedList;

public class NewQuestionAppendView extends BasicView
{
	private Button _btn_append;
	/**
	 * Homework entries last passed to setHomeworkList; each call replaces them.
	 */
	LinkedList<HomeworkEntity> _list;
	
	public NewQuestionAppendView(Context context)
	{
		super(context);
	}
	
	public void setHomeworkList(LinkedList<HomeworkEntity> list)
	{
		this._list = list;
		DisplayMetrics dm = new DisplayMetrics(); 
		((MainActivity)_context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		HistoryListView  historyListView = new HistoryListView(_context,_list);
		View view = historyListView.getView();
		// The dialog is four fifths of the screen width and three quarters of its height; on a
		// 1080x1920 screen that is 864 by 1440 pixels, with integer division dropping any
		// remainder.
		Dialog historyDialog = DialogUtils.showMyDialog(_context, view,screenWidth*4/5,screenHeigh*3/4);
		// Hands the dialog just shown back to the list view whose content it displays.
		historyListView.setDialog(historyDialog);
	}
	
	@Override
	public View getView()
	{
		if (_view == null)
		{
			_view = View
					.inflate(_context, R.layout.layout_append_bottom_view, null);
			_btn_append = (Button)_view.findViewById(R.id.btn_append);
			_btn_append.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Clicks that isFastClick flags are dropped, so rapid taps don't call
					// listHistoryHomework more than once.
					if(!Utils.isFastClick())
					{
						App.getInstance().getNewQuestionView().listHistoryHomework();
					}
				}
			});
		}
		return _view;
	}
}
