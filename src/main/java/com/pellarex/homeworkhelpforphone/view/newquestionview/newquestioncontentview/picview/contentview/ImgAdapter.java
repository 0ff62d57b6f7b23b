/*
 * Feeds the image list it shares with the content view into grid cells, each showing a thumbnail,
 * a name and a checkbox. At most one position counts as selected, and choosing it again clears it.
 * getView fills in a missing name or thumbnail on the entity itself, so each entity keeps those
 * values after its first display.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.contentview;

import android.content.Context;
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
	protected Context _context;
	protected List<ImageResourceEntity> _imgList;
	/**
	 * -1 means no cell is selected.
	 */
	protected int _currentSelectedPosition = -1;

	public ImgAdapter(Context context, List<ImageResourceEntity> imgList) {
		_context = context;
		_imgList = imgList;
	}

	/**
	 * A toggle: with 2 selected, passing 2 gives -1 and passing 5 gives 5; passing -1 always
	 * leaves -1.
	 */
	public void setSelectedPosition(int position) {
		if (_currentSelectedPosition == position)// 如果重复点了一个
			_currentSelectedPosition = -1;
		else
			_currentSelectedPosition = position;
	}

	/**
	 * Returns null when nothing is selected or when the stored position is past the end of the
	 * list.
	 */
	public ImageResourceEntity getSelectedEntity() {
		if (_currentSelectedPosition >= 0
				&& _currentSelectedPosition < _imgList.size()) {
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

	/**
	 * Every item reports id 0, so the id passed to click callbacks carries no meaning.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgViewHolder holder = null;
		View view = convertView;

		// A new cell is inflated and its holder attached; a recycled cell reuses the holder stored
		// in its tag.
		if (convertView == null) {
			view = View.inflate(_context, R.layout.item_grid_newquestion, null);

			holder = new ImgViewHolder();

			holder.cb_item = (CheckBox) view.findViewById(R.id.cb_item);
			holder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
			holder.tv_item = (TextView) view.findViewById(R.id.tv_item);

			view.setTag(holder);
		} else {
			holder = (ImgViewHolder) view.getTag();

		}
		// Disabled so the checkbox only reflects the adapter's selection and cannot be toggled by
		// the user directly.
		holder.cb_item.setEnabled(false);
		ImageResourceEntity imageResourceEntity = _imgList.get(position);
		String imgPath = imageResourceEntity.Path;
		File file = new File(imgPath);
		String name = file.getName();
		// A missing name is derived from the file name without its suffix and written back into
		// the entity.
		if (imageResourceEntity.Name == null)
			imageResourceEntity.Name = name.substring(0, name.lastIndexOf("."));
		// Decoded once with the same 150 by 100 dp bounds used when the picture was picked, then
		// kept on the entity.
		if (imageResourceEntity.bitmap == null)
			imageResourceEntity.bitmap = Utils.readBitmapAutoSize(_context,
					imgPath, Utils.dip2px(_context, 150),
					Utils.dip2px(_context, 100));
		holder.iv_item.setImageBitmap(imageResourceEntity.bitmap);

		// Both branches are needed because a recycled cell may still be checked from its previous
		// position.
		if (position == _currentSelectedPosition) {
			holder.cb_item.setChecked(true);
		} else {
			holder.cb_item.setChecked(false);
		}
		holder.tv_item.setText(imageResourceEntity.Name);
		return view;
	}

}
