/*
 * Shows one row per homework question in the teacher's question list, reading straight from a list
 * owned by the caller, which must call notifyDataSetChanged after changing it. Each row reuses its
 * child views through a holder kept in the view's tag, then fills in the student avatar, the texts
 * and the colours. The avatar comes from the entity's own icon URL or from a background
 * user-service lookup, and results of the lookup are cached per student ID. Colours depend on the
 * list state read back from the content view through the App singleton, and deleted entries are
 * greyed last so that greying wins.
 */
package com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.service.user.ServiceGetUserInfoByName;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionListAdapterForTec extends BaseAdapter {

	private Context _context;

	private List<HomeworkEntity> _homeworkList;

	/**
	 * Avatar URL per student ID, filled only by service lookups. A key mapped to null records that
	 * the lookup found nothing, so the row shows the default head and no new lookup starts.
	 */
	private Map<Integer, String> _iconMap;

	@SuppressLint("UseSparseArrays")
	public QuestionListAdapterForTec(Context context,
			List<HomeworkEntity> homeworkList) {
		_context = context;
		_homeworkList = homeworkList;
		// Written by the lookup's background thread and read on the UI thread.
		_iconMap = Collections.synchronizedMap(new HashMap<Integer, String>());
	}

	@Override
	public int getCount() {
		return _homeworkList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds the entity at this position into a recycled or newly inflated row and returns it; the
	 * position indexes the shared list directly, so it must be below getCount().
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		ViewHolder holder;
		// Inflates only when no view is recycled and stores the child views in a holder tag, so a
		// reused row skips every findViewById.
		if (view == null) {
			view = View.inflate(_context, R.layout.item_questionlist_teacher,
					null);
			holder = new ViewHolder();
			holder.layout_item = (RelativeLayout) view
					.findViewById(R.id.layout_item_questionlist);
			holder.iv_item_head = (ImageView) view
					.findViewById(R.id.iv_item_questionlist_head);

			holder.tv_item_name = (TextView) view
					.findViewById(R.id.tv_item_questionlist_name);
			holder.tv_item_title = (TextView) view
					.findViewById(R.id.tv_item_questionlist_title);

			holder.tv_item_date = (TextView) view
					.findViewById(R.id.tv_item_questionlist_date);
			holder.tv_item_isAppend = (TextView) view
					.findViewById(R.id.tv_item_questionlist_isappend);
			holder.tv_item_answer_time = (TextView) view
					.findViewById(R.id.tv_item_answer_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final HomeworkEntity homeworkEntity = _homeworkList.get(position);

		Date date = homeworkEntity.CreatedDateTime;
		// The pattern gives year/month/day with 24-hour time and seconds, and it is used for both
		// the created and the answered time.
		SimpleDateFormat fomart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Reset first, because a recycled view still carries the previous row's avatar. The tag
		// tells a late lookup which student the row now shows.
		holder.iv_item_head.setBackgroundResource(R.drawable.ic_head_default);
		holder.iv_item_head.setImageResource(R.drawable.ic_head_default);
		holder.iv_item_head.setTag(homeworkEntity.StudentID);
		// There are three cases: a cached URL is loaded, a cached null keeps the default head, and
		// a student not in the map starts a background lookup.
		if (_iconMap.containsKey(homeworkEntity.StudentID)) {
			if (_iconMap.get(homeworkEntity.StudentID) != null)
				ImageLoader.getInstance().displayImage(
						_iconMap.get(homeworkEntity.StudentID),
						holder.iv_item_head);
			else
				holder.iv_item_head
						.setImageResource(R.drawable.ic_head_default);
		} else
			new AsyncTask<ImageView, Void, String>() {

				ImageView iv;

				// Uses the entity's StudentIcon unless it is empty or the literal text "null".
				// Otherwise it asks the user service by student ID and writes the result to both
				// the entity and the map, so later binds of that student read the map. An icon
				// already on the entity is never put in the map, so each bind of such a row starts
				// a task that returns at once.
				@Override
				protected String doInBackground(ImageView... params) {
					iv = params[0];
					String url = null;
					if (!TextUtils.isEmpty(homeworkEntity.StudentIcon)
							&& !"null".equals(homeworkEntity.StudentIcon)) {
						url = homeworkEntity.StudentIcon;
					} else {
						ServiceGetUserInfoByName service = new ServiceGetUserInfoByName();
						url = service.getUserIconUrlById(
								homeworkEntity.StudentID);
						homeworkEntity.StudentIcon = url;
						_iconMap.put(homeworkEntity.StudentID, url);
					}
					return url;
				}

				// The tag was boxed from StudentID in getView, so it is compared as an Integer
				// here.
				@Override
				protected void onPostExecute(String result) {
					// A row recycled for another student meanwhile keeps its own avatar.
					if (!Integer.valueOf(homeworkEntity.StudentID).equals(iv.getTag())) {
						return;
					}
					// An empty or null result falls back to the default head.
					if (!TextUtils.isEmpty(result) && iv != null) {
						ImageLoader.getInstance().displayImage(result, iv);
					} else {
						iv.setImageResource(R.drawable.ic_head_default);
					}
				}

			}.execute(holder.iv_item_head);
		if (homeworkEntity.HasAdditinalHomework) {
			holder.tv_item_isAppend.setVisibility(View.VISIBLE);
			holder.tv_item_isAppend.setText("追问");
		} else
			holder.tv_item_isAppend.setVisibility(View.GONE);

		// A deleted entry never shows the follow-up label, even when it has additional homework.
		if (homeworkEntity.isDelete == true) {
			holder.tv_item_isAppend.setVisibility(View.GONE);

		}

		holder.tv_item_date.setText(_context.getResources().getString(
				R.string.text_question_create_time)
				+ fomart.format(date));
		holder.tv_item_title.setText(homeworkEntity.Title);
		holder.tv_item_name.setText(_context.getResources().getString(
				R.string.text_question_create_name)
				+ homeworkEntity.StudentName);
		holder.tv_item_answer_time.setText(_context.getResources().getString(
				R.string.text_question_answer_time)
				+ fomart.format(homeworkEntity.AnswerDateTime));

		// The cast assumes the App's question list content view is this teacher view. In
		// ALL_UNANSWERED the colours mark read against unread and the answer time is hidden; every
		// other state shows the answer time.
		if ("ALL_UNANSWERED"
				.equals(((QuestionListContentViewForTec) App.getInstance()
						.getQuestionListView().getContentView())
						.getCurrentState())) {
			if (homeworkEntity.isTeacherRead()) {
				holder.tv_item_date.setTextColor(Color.GRAY);
				holder.tv_item_title.setTextColor(Color.GRAY);
				holder.tv_item_name.setTextColor(Color.GRAY);
				holder.tv_item_answer_time.setTextColor(Color.GRAY);
			} else {
				holder.tv_item_date.setTextColor(Color.BLACK);
				holder.tv_item_title.setTextColor(Color.BLACK);
				holder.tv_item_name.setTextColor(Color.GREEN);
				holder.tv_item_answer_time.setTextColor(Color.BLACK);
			}
			holder.tv_item_answer_time.setVisibility(View.GONE);
		} else {
			holder.tv_item_answer_time.setVisibility(View.VISIBLE);
			holder.tv_item_date.setTextColor(Color.GRAY);
			holder.tv_item_title.setTextColor(Color.BLACK);
			holder.tv_item_name.setTextColor(Color.rgb(76, 190, 155));
		}

		// Runs after the state branch, so the title is black in every state unless the entry is
		// deleted.
		holder.tv_item_title.setText(homeworkEntity.Title);
		holder.tv_item_title.setTextColor(Color.BLACK);

		// Applied last so that a deleted entry is grey whatever colours the state chose.
		if (homeworkEntity.isDelete == true) {
			holder.tv_item_date.setTextColor(Color.GRAY);
			holder.tv_item_title.setTextColor(Color.GRAY);
			holder.tv_item_name.setTextColor(Color.GRAY);
			holder.tv_item_answer_time.setTextColor(Color.GRAY);
		}
		return view;
	}

	class ViewHolder {
		RelativeLayout layout_item;
		ImageView iv_item_head;
		TextView tv_item_name;
		TextView tv_item_title;

		TextView tv_item_date;
		TextView tv_item_isAppend;
		TextView tv_item_answer_time;
	}

}
