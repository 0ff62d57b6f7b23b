/*
 * Turns the shared list of homework questions into rows of a list, one row per question, showing
 * the title, a creation-time line and an append tag, and greying out rows as the question's flags
 * require. getView reuses recycled rows through a ViewHolder kept in each row's tag, so the child
 * views are only looked up when a row is first inflated. The grey or black color depends on the
 * list state read from the question list content view held by App, so one question can look
 * different in the answered list than in the others.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 问题列表适配器
 * 
 */
public class QuestionListAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context _context;
	/**
	 * 作业列表
	 */
	private List<HomeworkEntity> _homeworkList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param homeworkList
	 *            作业列表
	 */
	public QuestionListAdapter(Context context, List<HomeworkEntity> homeworkList) {
		// Only the reference is kept, so items the owning view adds to or removes from this list
		// show up after its notifyDataSetChanged call.
		_context = context;
		_homeworkList = homeworkList;
	}

	/**
	 * 返回作业列表长度
	 */
	@Override
	public int getCount() {
		// The row count follows the shared list directly, so an empty list gives an empty
		// ListView.
		return _homeworkList.size();
	}

	/**
	 * 返回选定项
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	/**
	 * 返回选定项id
	 */
	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * 返回选定项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 声明控件视图
		View layout_view = convertView;
		// 声明视图持有者
		ViewHolder holder;

		// A null convertView means no recycled row is available; otherwise the holder stored in
		// the recycled row's tag gives back its views without further lookups.
		if (convertView == null) {
			// 填充视图
			layout_view = View.inflate(_context, R.layout.item_questionlist,
					null);
			// 实例化视图持有者
			holder = new ViewHolder();
			// 初始化视图控件,并进行视图持有者的绑定
			holder.layout_item = (RelativeLayout) layout_view
					.findViewById(R.id.layout_item_questionlist);
			// The title, date and append views found here are the ones every later call writes to
			// through the holder.
			holder.tv_item_title = (TextView) layout_view
					.findViewById(R.id.tv_item_questionlist_title);
			holder.tv_item_date = (TextView) layout_view
					.findViewById(R.id.tv_item_questionlist_date);
			holder.tv_item_isAppend = (TextView) layout_view
					.findViewById(R.id.tv_item_questionlist_isappend);
			// 设置视图持有者为控件视图的tag
			layout_view.setTag(holder);
		} else {
			// 获得视图持有者
			holder = (ViewHolder) layout_view.getTag();
		}

		// 获得对应的作业信息
		HomeworkEntity homeworkEntity = _homeworkList.get(position);
		// 获得对应的创建时间
		Date date = homeworkEntity.CreatedDateTime;
		// 实例化转换成的类型
		SimpleDateFormat fomart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		// Visibility is set in both branches because a recycled row may still show the tag from
		// the question it displayed before.
		if (homeworkEntity.HasAdditinalHomework) {
			holder.tv_item_isAppend.setVisibility(View.VISIBLE);
			holder.tv_item_isAppend.setText("追问");
		} else {
			holder.tv_item_isAppend.setVisibility(View.GONE);
		}

		// A deleted question hides the append tag even when it has appended questions, and its
		// text turns grey before the state check below decides the final color.
		if (homeworkEntity.isDelete) {
			holder.tv_item_isAppend.setVisibility(View.GONE);
			holder.tv_item_date.setTextColor(Color.GRAY);
			holder.tv_item_title.setTextColor(Color.GRAY);
		}

		// 设置内容
		holder.tv_item_date.setText(_context.getResources().getString(
				R.string.text_question_create_time)
				+ fomart.format(date));
		// The date line is the localized prefix string followed by the creation time in
		// year/month/day hour:minute:second form with a 24-hour clock.
		holder.tv_item_title.setText(homeworkEntity.Title);

		// 获得当前的界面状态
		String state = ((QuestionListContentView) App.getInstance()
				.getQuestionListView().getContentView()).getCurrentState();
		// The state string is read again for every row, so a state change shows up on the rows
		// drawn after it.
		if ("ALL_ALL".equals(state)) {

			

		}
		if ("ALL_UNANSWERED".equals(state)) {

			

		}
		if ("ALL_ANSWERED".equals(state)) {

			

		}
		if ("ALL_RECOMMEND".equals(state)) {

			

		}

		// 判断是否是学生已阅读
		if ("ALL_ANSWERED".equals(state)) {
			// Only the answered list greys out items the student has read; deleted items stay grey
			// in every list. Every item gets both colors, so no recycled row keeps an old color.
			if (homeworkEntity.StudentIsRead || homeworkEntity.isDelete) {
				// 已阅读,文字变灰
				holder.tv_item_date.setTextColor(Color.GRAY);
				holder.tv_item_title.setTextColor(Color.GRAY);
			} else {
				// 未阅读,文字变黑
				holder.tv_item_date.setTextColor(Color.BLACK);
				holder.tv_item_title.setTextColor(Color.BLACK);
			}

		} else if (!homeworkEntity.isDelete) {
			// 其他情况,内容都是黑色
			holder.tv_item_date.setTextColor(Color.BLACK);
			holder.tv_item_title.setTextColor(Color.BLACK);
		}

		// The same row object is returned whether it was inflated or recycled; the holder in its
		// tag stays with it.
		return layout_view;
	}

	/**
	 * 视图持有者
	 * 
	 */
	class ViewHolder {
		/**
		 * The container layout is looked up and stored here, but getView never reads it.
		 */
		RelativeLayout layout_item;
		TextView tv_item_title;
		TextView tv_item_date;
		TextView tv_item_isAppend;
	}
}
