/*
 * Fills each grid cell of an audio list with a fixed audio icon and the entry's name, reusing
 * convertView when the grid supplies one. The list and context come from the fields of
 * AudioAdapter.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfocontentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.contentview.AudioAdapter;

import java.util.List;

/**
 * 问题详情里只读的录音格子：录音图标和名称(没有名称时显示从1开始的序号)
 */
public class QuestionInfoAudioAdapter extends AudioAdapter
{
    public QuestionInfoAudioAdapter(Context context, List<AudioResourceEntity> audioList)
    {
        super(context, audioList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView != null ? convertView : View.inflate(_context, R.layout.item_grid_questioninfo, null);
        // A null Name falls back to the 1-based position, so the third entry reads 3; an empty
        // name is shown as it is.
        AudioResourceEntity audioResourceEntity = _audioList.get(position);
        ((ImageView) view.findViewById(R.id.iv_item)).setImageResource(R.drawable.ic_audio);
        ((TextView) view.findViewById(R.id.tv_item)).setText(audioResourceEntity.Name != null ? audioResourceEntity.Name : "" + (position + 1));
        return view;
    }
}
