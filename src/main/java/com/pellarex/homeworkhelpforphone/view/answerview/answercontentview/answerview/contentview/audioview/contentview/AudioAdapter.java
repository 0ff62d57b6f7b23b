/*
 * Feeds the audio grid from the list it shares with AnswerAudioContentView and tracks one selected
 * position, where -1 means none. Each cell shows the entry's name and a checkbox ticked only at
 * the selected position, and recycled cells reuse the AudioViewHolder stored in their tag.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.contentview;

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

public class AudioAdapter extends BaseAdapter {
    protected Context _context;
    protected List<AudioResourceEntity> _audioList;
    protected int _currentSelectedPosition = -1;

    public AudioAdapter(Context context, List<AudioResourceEntity> audioList) {
        _context = context;
        _audioList = audioList;
    }

    /**
     * Toggles: selecting 2 while 2 is selected gives -1, while selecting 3 gives 3.
     */
    public void setSelectedPosition(int position) {
        if (_currentSelectedPosition == position)
            _currentSelectedPosition = -1;
        else
            _currentSelectedPosition = position;
    }

    public AudioResourceEntity getSelectedEntity() {
        // The bounds check returns null for -1 and for a stale position past the end of a list
        // that has shrunk.
        return _currentSelectedPosition >= 0 && _currentSelectedPosition < _audioList.size() ? _audioList.get(_currentSelectedPosition) : null;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioViewHolder holder;

        View view = convertView;

        // A new cell is inflated and its widgets cached in a holder; a recycled cell takes the
        // holder from its tag instead.
        if (convertView == null) {
            view = View.inflate(_context, R.layout.item_grid_newquestion, null);
            holder = new AudioViewHolder();
            holder.cb_item = (CheckBox) view.findViewById(R.id.cb_item);
            holder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
            holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
            view.setTag(holder);
        } else {
            holder = (AudioViewHolder) view.getTag();
        }
        AudioResourceEntity audioResourceEntity = _audioList.get(position);

        // A missing name is filled in from the 1-based position and written back into the entity,
        // so the entry at position 0 keeps the name "1" from then on.
        if (audioResourceEntity.Name == null)
            audioResourceEntity.Name = "" + (position + 1);

        // Set in both branches because a recycled cell keeps the checkbox state of the entry it
        // showed before.
        if (position == _currentSelectedPosition) {
            holder.cb_item.setChecked(true);
        } else {
            holder.cb_item.setChecked(false);
        }

        holder.tv_item.setText(audioResourceEntity.Name);

        return view;
    }
}
