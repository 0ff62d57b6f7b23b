/*
 * Fills each grid cell of an image list with a downsampled thumbnail and the entry's name, reusing
 * convertView when the grid supplies one. The list and context come from the fields of ImgAdapter.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfocontentview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.contentview.ImgAdapter;

import java.util.List;

/**
 * 问题详情里只读的图片格子：缩略图和名称，没有选择框
 */
public class QuestionInfoPicAdapter extends ImgAdapter
{
    public QuestionInfoPicAdapter(Context context, List<ImageResourceEntity> imgList)
    {
        super(context, imgList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView != null ? convertView : View.inflate(_context, R.layout.item_grid_questioninfo, null);
        ImageResourceEntity imageResourceEntity = _imgList.get(position);
        // 缩略图只解码一次，缓存在实体上
        if (imageResourceEntity.bitmap == null)
        {
            // Sampled so that both sides stay at or above 150x100 dp when the image is that large,
            // which keeps the bitmap near the cell's size. If decoding fails, the field stays null
            // and the next getView tries again.
            imageResourceEntity.bitmap = Utils.readBitmapAutoSize(_context, imageResourceEntity.Path, Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
        }
        ((ImageView) view.findViewById(R.id.iv_item)).setImageBitmap(imageResourceEntity.bitmap);
        ((TextView) view.findViewById(R.id.tv_item)).setText(imageResourceEntity.Name);
        return view;
    }
}
