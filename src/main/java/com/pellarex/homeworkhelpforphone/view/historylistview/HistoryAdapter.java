/*
 * Binds a list of homework entities to history rows, one row per entity, showing a position-based
 * label, the creation time, the title and a description that falls back to the title. Row views
 * are recycled: the first call for a row inflates the layout and stores a ViewHolder of its four
 * TextViews in the view tag, and later calls read it back. setList replaces the data and asks the
 * list to redraw.
 */
package com.pellarex.homeworkhelpforphone.view.historylistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 *         类描述：历史提问列表适配器
 * 
 */
public class HistoryAdapter extends BaseAdapter {

	private Context _context = null;
	private List<HomeworkEntity> _list = null;

	public HistoryAdapter(Context context, List<HomeworkEntity> list) {
		this._context = context;
		this._list = list;
	}

	public void setList(List<HomeworkEntity> list) {
		this._list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return this._list == null ? 0 : this._list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(this._context, R.layout.item_historylist, null);
			holder = new ViewHolder();
			holder.tv_rate = (TextView) view.findViewById(R.id.tv_historylist_rate);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_historylist_date);
			holder.tv_desc = (TextView) view.findViewById(R.id.tv_historylist_desc);
			holder.tv_question_title = (TextView) view.findViewById(R.id.tv_historylist_quest_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The holder is prepared even when the list is empty; only the text binding is skipped.
		if (this._list != null && this._list.size() > 0) {
			final HomeworkEntity entity = this._list.get(position);
			final Date date = entity.CreatedDateTime;
			// Two spaces separate the date and time parts, and a new formatter is built for every
			// row that is bound.
			final SimpleDateFormat fomart = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
			this.setRate(holder.tv_rate, position);
			holder.tv_date.setText(this._context.getResources().getString(R.string.text_question_create_time) + fomart.format(date));
			holder.tv_question_title.setText(this._context.getResources().getString(R.string.text_question_title) + entity.Title);
			// A null or empty description shows the title after the description prefix instead.
			if (!TextUtils.isEmpty(entity.Description)) {
				holder.tv_desc.setText(this._context.getResources().getString(R.string.text_question_describe)
						+ entity.Description);
			} else {
				holder.tv_desc.setText(this._context.getResources().getString(R.string.text_question_describe)
						+ entity.Title);
			}
		}
		return view;
	}

	private void setRate(TextView tv, int position) {
		String rate = "";
		// The label depends on the distance from the end of the list, not on position: with 3
		// entities, position 2 gives 1 and the first label, and position 0 gives 3 and the third.
		// Distances above 5 match no case, so only the resource prefix is shown.
		switch (this._list.size() - position) {
		case 1:
			rate = "原问题";
			break;
		case 2:
			rate = "追问一";
			break;
		case 3:
			rate = "追问二";
			break;
		case 4:
			rate = "追问三";
			break;
		case 5:
			rate = "追问四";
			break;
		default:
			break;
		}
		tv.setText(this._context.getResources().getString(R.string.text_question_type) + rate);
	}

	class ViewHolder {

		TextView tv_rate;
		TextView tv_date;
		TextView tv_question_title;
		TextView tv_desc;
	}
}
