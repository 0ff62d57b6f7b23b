/*
 * Shows a dialog-hosted list of a question's history and opens any entry in a second dialog. The
 * constructor hands the given list to a LoadHistoryContentController with this view as listener.
 * On success the returned list replaces _list and is pushed into the HistoryAdapter; on failure
 * the hosting dialog passed to setDialog is dismissed. getView builds the layout once and wires
 * the adapter, the close button and item clicks. The success callback relies on that adapter, so
 * getView has to run first.
 */
package com.pellarex.homeworkhelpforphone.view.historylistview;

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
import com.pellarex.homeworkhelpforphone.view.questioninfoview.QuestionInfoView;

import java.util.List;

/**
 * 类描述：历史提问列表
 * 
 */
public class HistoryListView extends BasicView implements LoadHistoryContentListener {

	private ListView _lv_historylist;
	private ImageButton _btn_close;

	private HistoryAdapter _adapter = null;
	private List<HomeworkEntity> _list = null;
	/**
	 * Dialog that hosts this view; it stays null until setDialog is called, and until then both
	 * close paths do nothing.
	 */
	private Dialog _dialog;

	public HistoryListView(Context context, List<HomeworkEntity> list) {
		super(context);
		new LoadHistoryContentController(list, this);
	}

	public void setDialog(Dialog dialog) {
		this._dialog = dialog;
	}

	@Override
	public View getView() {
		// Inflation and wiring happen only on the first call; later calls return the same view.
		if (this._view == null) {
			this._view = View.inflate(this._context, R.layout.layout_append_historylist_view, null);
			this.initReferences();
			this.initContent();
		}
		return this._view;
	}

	private void initReferences() {
		this._lv_historylist = (ListView) this._view.findViewById(R.id.lv_historylist);
		this._btn_close = (ImageButton) this._view.findViewById(R.id.btn_close);
	}

	private void initContent() {
		// _list is still null here unless the load has already succeeded, and the adapter shows a
		// null list as empty.
		this._adapter = new HistoryAdapter(this._context, this._list);
		this._lv_historylist.setAdapter(this._adapter);

		this._btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HistoryListView.this._dialog != null) {
					HistoryListView.this._dialog.dismiss();
				}
			}
		});

		this._lv_historylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rapid repeated taps are dropped by Utils.isFastClick, so a quick double tap
				// opens one detail dialog.
				if (!Utils.isFastClick()) {
					// The context must be a MainActivity, because its window's display metrics
					// size the dialog.
					DisplayMetrics dm = new DisplayMetrics();
					((MainActivity) HistoryListView.this._context).getWindowManager().getDefaultDisplay()
							.getMetrics(dm);
					final int screenWidth = dm.widthPixels;
					final int screenHeigh = dm.heightPixels;
					QuestionInfoView qiv = new QuestionInfoView(HistoryListView.this._context,
							HistoryListView.this._list.get(position), false);
					RelativeLayout dialogview = new RelativeLayout(HistoryListView.this._context);
					RelativeLayout infoView = new RelativeLayout(HistoryListView.this._context);
					// 15 dp converted to pixels is the inner padding and, doubled, the side of the
					// square close button pinned to the top right corner.
					int padding = Utils.dip2px(HistoryListView.this._context, 15);
					infoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					infoView.setPadding(padding, padding, padding, padding);
					infoView.setBackgroundResource(android.R.color.transparent);
					ImageButton btn_close = new ImageButton(HistoryListView.this._context);
					btn_close.setBackgroundResource(R.drawable.selector_btn_login_close);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(padding * 2, padding * 2);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					btn_close.setLayoutParams(layoutParams);
					infoView.addView(qiv.getView());
					dialogview.addView(infoView);
					dialogview.addView(btn_close);
					// The dialog takes four fifths of the screen width and three quarters of its
					// height: on a 1080 by 1920 screen that is 864 by 1440 pixels.
					final Dialog dialog = DialogUtils.showMyDialog(HistoryListView.this._context, dialogview,
							screenWidth * 4 / 5, screenHeigh * 3 / 4);

					// The listener is attached after the dialog exists because it closes that
					// particular dialog instance.
					btn_close.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}

	@Override
	public void onLoadHistoryContentSuccess(List<HomeworkEntity> list) {
		// A null list is ignored, so the previous contents stay visible.
		if (list != null) {
			this._list = list;
			this._adapter.setList(this._list);
		}
	}

	@Override
	public void onLoadHistoryContentFail() {
		if (HistoryListView.this._dialog != null) {
			HistoryListView.this._dialog.dismiss();
		}
	}
}
