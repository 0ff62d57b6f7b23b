/*
 * Backs the audio grid with the shared list of audio entities and tracks at most one selected
 * position. getView recycles tiles through an AudioViewHolder stored as the view's tag, fills in a
 * default name, and checks the box only for the selected position. Callers toggle selection with
 * setSelectedPosition, read it back with getSelectedEntity, then call notifyDataSetChanged to
 * redraw.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.contentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;

import java.util.List;

public class AudioAdapter extends BaseAdapter{

	/**
	 * -1 means no selection; getSelectedEntity treats any index outside the list the same way.
	 */
	protected int _currentSelectedPosition = -1;
	protected Context _context;
	protected List<AudioResourceEntity> _audioList;
	
	public AudioAdapter(Context context, List<AudioResourceEntity> audioList) {
		_context = context;
		_audioList = audioList;
	}

	/**
	 * Selecting the current position again clears it, so with 2 selected a second tap on 2 gives
	 * -1; passing -1 always ends at -1.
	 */
	public void setSelectedPosition(int position) {
		if( _currentSelectedPosition == position )
			_currentSelectedPosition = -1;
		else
			_currentSelectedPosition = position;
	}
	
	public AudioResourceEntity getSelectedEntity(){
		if( _currentSelectedPosition >= 0 && _currentSelectedPosition < _audioList.size() )
			return _audioList.get(_currentSelectedPosition);
		return null;
	}

	@Override
	public int getCount() {
		return _audioList.size();
	}

	@Override
	public Object getItem(int position) {
		return _audioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AudioViewHolder viewHolder;
		View view = convertView;
		if (view == null) {
			view = View.inflate(_context, R.layout.item_grid_newquestion, null);
			viewHolder = new AudioViewHolder();
			viewHolder.cb_item = (CheckBox) view.findViewById(R.id.cb_item);
			viewHolder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
			viewHolder.tv_item = (TextView) view.findViewById(R.id.tv_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (AudioViewHolder) view.getTag();
		}
		AudioResourceEntity nqe = _audioList.get(position);
		// An unnamed entity gets its one-based position as a lasting name, so position 0 becomes
		// "1"; the entity itself is changed, not just the label.
		if(nqe.Name==null){
			nqe.Name = (position + 1) + "";
		}
		if (position == _currentSelectedPosition) {
			viewHolder.cb_item.setChecked(true);
		} else {
			viewHolder.cb_item.setChecked(false);
		}
		viewHolder.tv_item.setText(nqe.Name);

		return view;
	}

}
