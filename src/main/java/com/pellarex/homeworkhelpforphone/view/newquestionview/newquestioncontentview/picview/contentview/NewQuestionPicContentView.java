/*
 * Shows a question's pictures in a grid and keeps two lists: _imgList, which the grid displays,
 * and _updateImgList, which holds pictures with pending changes. Adding puts a picture in both
 * lists unless its path is already shown. Tapping a cell toggles it as the current selection, and
 * updateDisplay and deleteDisplay act on that selection, setting its state in update mode. getView
 * must run before any add or refresh because it creates the adapter.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.contentview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.util.ArrayList;
import java.util.List;

public class NewQuestionPicContentView extends BasicView {
	/**
	 * This same list instance is handed to ImgAdapter, so changes appear in the grid after a
	 * notify.
	 */
	protected List<ImageResourceEntity> _imgList = new ArrayList<ImageResourceEntity>();
	/**
	 * A deleted picture can stay here after leaving the grid, carrying STATE_DELETE.
	 */
	protected List<ImageResourceEntity> _updateImgList = new ArrayList<ImageResourceEntity>();
	protected ImageResourceEntity _currentSelectImageEntity;
	protected GridView _imgGrid;
	protected ImgAdapter _imgAdapter;

	public NewQuestionPicContentView(Context context) {
		super(context);
	}

	/**
	 * Each item goes through addImgResource, so duplicate paths are skipped.
	 */
	public void setImgList(List<ImageResourceEntity> imglist) {
		for (ResourceBaseEntity entity : imglist) {
			addImgResource(entity);
		}
	}

	/**
	 * Duplicates are detected by equal Path: adding "/a/b.jpg" twice shows a toast and drops the
	 * second one. The argument must be an ImageResourceEntity, or the cast throws.
	 */
	public void addImgResource(ResourceBaseEntity resource) {
		for (int i = 0; i < _imgList.size(); i++) {
			ImageResourceEntity entity = _imgList.get(i);
			if (entity.Path.equals(resource.Path)) {
				Toast.makeText(
						_context,
						_context.getResources().getString(
								R.string.text_image_has_been),
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		_imgList.add((ImageResourceEntity) resource);
		_updateImgList.add((ImageResourceEntity) resource);
		_imgAdapter.notifyDataSetChanged();
	}

	public List<ImageResourceEntity> getImageResourceList() {
		return _imgList;
	}

	public List<ImageResourceEntity> getUpdateImageResourceList() {
		return _updateImgList;
	}

	/**
	 * In update mode the selection must be non-null; a picture added in this session keeps
	 * STATE_ADD instead of becoming STATE_UPDATE.
	 */
	public void updateDisplay() {
		_imgAdapter.notifyDataSetChanged();
		if (App.getInstance().getNewQuestionView().isUpdate()
				&& _currentSelectImageEntity.State != ResourceBaseEntity.STATE_ADD) {
			_currentSelectImageEntity.State = ResourceBaseEntity.STATE_UPDATE;
		}
	}

	/**
	 * In update mode a picture added in this session is dropped from the pending list, while an
	 * existing one stays there marked STATE_DELETE; outside update mode the pending list is left
	 * unchanged.
	 */
	public void deleteDisplay() {
		if (App.getInstance().getNewQuestionView().isUpdate()) {
			if (_currentSelectImageEntity.State == ResourceBaseEntity.STATE_ADD) {
				_updateImgList.remove(_currentSelectImageEntity);
			} else {
				_currentSelectImageEntity.State = ResourceBaseEntity.STATE_DELETE;
			}
		}

		_imgList.remove(_currentSelectImageEntity);
		// The selection is cleared in the adapter as well, so no cell stays checked after the list
		// shrinks.
		_imgAdapter.setSelectedPosition(-1);
		_imgAdapter.notifyDataSetChanged();
		_currentSelectImageEntity = null;
	}

	public ImageResourceEntity getSelectResource() {
		return _currentSelectImageEntity;
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context,
					R.layout.layout_newquestion_content_pic, null);
			initReferences();
			initContent();
		}
		return _view;
	}

	private void initContent() {
		_imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The toggle runs before the read, so tapping the selected cell again leaves the
				// current selection null.
				_imgAdapter.setSelectedPosition(position);
				_currentSelectImageEntity = _imgAdapter.getSelectedEntity();
				_imgAdapter.notifyDataSetChanged();
			}
		});

		// The adapter wraps _imgList itself rather than a copy.
		_imgAdapter = new ImgAdapter(_context, _imgList);
		_imgGrid.setAdapter(_imgAdapter);
	}

	private void initReferences() {
		_imgGrid = (GridView) _view.findViewById(R.id.gv_newquestion_content_pic);
	}
}
