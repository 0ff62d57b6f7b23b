/*
 * Binds a list of image entities to grid cells, each showing the image, a display name and a check
 * box that marks the single selected cell. The list is held by reference, so its owner changes it
 * and then calls notifyDataSetChanged. The decoded bitmap and the derived name are stored back on
 * each entity, so each file is read once and later redraws reuse the result.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.contentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.Utils;

import java.io.File;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
    /**
     * -1 means that no cell is selected.
     */
    protected int _currentSelectedPosition = -1;
    protected List<ImageResourceEntity> _imgList;

    protected Context _context;

    public ImgAdapter(Context context, List<ImageResourceEntity> list) {
        _context = context;
        _imgList = list;
    }

    /**
     * Toggles the selection: with 2 selected, passing 2 gives -1 and passing 3 gives 3.
     */
    public void setSelectedPosition(int currentSelectedPosition) {
        if (_currentSelectedPosition == currentSelectedPosition) {
            _currentSelectedPosition = -1;
        } else {
            _currentSelectedPosition = currentSelectedPosition;
        }
    }

    public ImageResourceEntity getSelectedEntity() {
        // The bounds check also covers a position left stale after the list shrank, and returns
        // null in that case.
        if (_currentSelectedPosition >= 0 && _currentSelectedPosition < _imgList.size()) {
            return _imgList.get(_currentSelectedPosition);
        }
        return null;
    }

    @Override
    public int getCount() {
        return _imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return _imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so selection is tracked only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImgViewHolder imgViewHolder;
        if (convertView == null) {
            view = View.inflate(_context, R.layout.item_grid_newquestion, null);
            imgViewHolder = new ImgViewHolder();

            imgViewHolder.cb_item = (CheckBox) view.findViewById(R.id.cb_item);
            imgViewHolder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
            imgViewHolder.tv_item = (TextView) view.findViewById(R.id.tv_item);

            view.setTag(imgViewHolder);
        } else {
            view = convertView;
            imgViewHolder = (ImgViewHolder) view.getTag();
        }

        // Disabled so that the box reflects only _currentSelectedPosition and the user cannot
        // toggle it.
        imgViewHolder.cb_item.setEnabled(false);
        ImageResourceEntity imageResourceEntity = _imgList.get(position);
        String imgPath = imageResourceEntity.Path;
        File fileImg = new File(imgPath);
        String imgName = fileImg.getName();
        // A missing name is derived once from the file name with its last extension removed:
        // photo.v1.jpg becomes photo.v1.
        if (imageResourceEntity.Name == null) {
            // file names without an extension are used as they are
            int dotIndex = imgName.lastIndexOf(".");
            imageResourceEntity.Name = dotIndex >= 0 ? imgName.substring(0, dotIndex) : imgName;
        }

        Bitmap bitmap;
        bitmap = imageResourceEntity.bitmap;
        if (bitmap == null) {
            // Decoded with a target size of 150 by 100 dp, converted to pixels, and then cached on
            // the entity.
            bitmap = Utils.readBitmapAutoSize(_context, imgPath, Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
            imageResourceEntity.bitmap = bitmap;
        }
        imgViewHolder.iv_item.setImageBitmap(imageResourceEntity.bitmap);
        // Set on every bind, because a recycled view keeps the checked state of its previous item.
        if (position == _currentSelectedPosition) {
            imgViewHolder.cb_item.setChecked(true);
        } else {
            imgViewHolder.cb_item.setChecked(false);
        }
        imgViewHolder.tv_item.setText(imageResourceEntity.Name);
        return view;
    }
}
