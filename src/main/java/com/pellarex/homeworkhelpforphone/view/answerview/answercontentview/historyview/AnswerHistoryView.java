/*
 * Lists homework records in a ListView through a HistoryAdapter and opens a dialog with a record's
 * details when an item is tapped. setHomeworkList stores the list, starts a
 * LoadHistoryContentController with this view as its listener, and builds or refreshes the list.
 * The controller reports back through onLoadHistoryContentSuccess, which swaps in the returned
 * list. getView and initListView each create the ListView if it is missing, so either can come
 * first. The adapter is created once and afterwards only handed the new list.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.historyview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadhistorycontentcontroller.LoadHistoryContentController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadhistorycontentcontroller.LoadHistoryContentListener;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.historylistview.HistoryAdapter;
import com.pellarex.homeworkhelpforphone.view.questioninfoview.QuestionInfoView;

import java.util.List;

public class AnswerHistoryView extends BasicView implements LoadHistoryContentListener {

	private List<HomeworkEntity> _list;
	private HistoryAdapter _historyAdapter;

	public AnswerHistoryView(Context context) {
		super(context);
	}

	/**
	 * 设置所有解题记录的列表，同时加载得到部分解题记录的内容
	 * 
	 * @param list
	 */
	public void setHomeworkList(List<HomeworkEntity> list) {
		_list = list;
		// The controller is not kept; its result comes back only through the listener methods
		// below.
		new LoadHistoryContentController(list, this);
		initListView();
	}

	public List<HomeworkEntity> getHomeworkList() {
		return _list;
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = new ListView(_context);
			initListView();
		}

		return _view;
	}

	private void initListView() {
		// Covers setHomeworkList being called before getView has created the list.
		if (_view == null) {
			_view = new ListView(_context);
		}

		// The first call creates the adapter and the click listener; later calls only pass the
		// current list to the existing adapter.
		if (_historyAdapter == null) {
			// When getView comes first, _list is still null here, and the real list reaches the
			// adapter later through setList in the else branch.
			_historyAdapter = new HistoryAdapter(_context, _list);
			((ListView) _view).setAdapter(_historyAdapter);

			((ListView) _view).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!Utils.isFastClick()) {
						// The cast means this view must be created with MainActivity as its
						// context, because the dialog size is taken from that activity's screen.
						DisplayMetrics dm = new DisplayMetrics();
						((MainActivity) _context).getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						int screenHeigh = dm.heightPixels;
						// The record is read from _list at the tapped position, so _list has to be
						// the same list the adapter is showing.
						final QuestionInfoView qiv = new QuestionInfoView(_context, _list.get(position), false);
						final RelativeLayout dialogview = new RelativeLayout(_context);
						RelativeLayout infoView = new RelativeLayout(_context);

						// 设置内容的外层布局
						int padding = Utils.dip2px(_context, 15);
						// The 15dp padding on every side leaves room around the details for the
						// close button.
						infoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						infoView.setPadding(padding, padding, padding, padding);
						infoView.setBackgroundResource(android.R.color.transparent);

						// 设置按钮
						final ImageButton btn_close = new ImageButton(_context);
						btn_close.setBackgroundResource(R.drawable.selector_btn_login_close);
						// The button is twice the padding, 30dp square, and sits in the top right
						// corner. It is added after infoView, so it is drawn above the details.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(padding * 2, padding * 2);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						btn_close.setLayoutParams(layoutParams);

						infoView.addView(qiv.getView());

						dialogview.addView(infoView);
						dialogview.addView(btn_close);

						// The dialog takes 4/5 of the screen width and 3/4 of its height; on a
						// 1080x1920 screen that gives 864x1440 pixels.
						final Dialog dialog = DialogUtils.showMyDialog(_context, dialogview, screenWidth * 4 / 5, screenHeigh * 3 / 4);
						btn_close.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				}
			});
		} else {
			_historyAdapter.setList(_list);
		}
	}

	@Override
	public void onLoadHistoryContentSuccess(List<HomeworkEntity> list) {
		// A null result leaves the list that is already shown.
		if (list != null) {
			_list = list;
			_historyAdapter.setList(_list);
		}
	}

	@Override
	public void onLoadHistoryContentFail() {

	}
}
