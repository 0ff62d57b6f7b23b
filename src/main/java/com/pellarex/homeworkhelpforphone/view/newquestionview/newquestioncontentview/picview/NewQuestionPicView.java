/*
 * Builds the picture panel of the new-question screen: a control bar stacked above a grid content
 * view inside a RelativeLayout, assembled once on the first getView call. Picked images arrive
 * through either onSelectImg overload, which turns a content Uri or a file path into an
 * ImageResourceEntity with a scaled thumbnail and hands it to the content view. When the app's
 * new-question view is in update or append mode, the entity also gets the current homework's ID
 * and the add state. The two list getters return fresh copies of the content view's lists.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.contentview.NewQuestionPicContentView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.controlbar.NewQuestionPicControlBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewQuestionPicView extends BasicView {

	/**
	 * Field initializers run after super(context) returns, so both child views receive whatever
	 * _context the BasicView constructor left.
	 */
	protected NewQuestionPicContentView _contentView = new NewQuestionPicContentView(
			_context);
	protected NewQuestionPicControlBar _controllBar = new NewQuestionPicControlBar(
			_context);

	public NewQuestionPicView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = new RelativeLayout(_context);

			// The bar is full width and as tall as its content.
			_controllBar.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// The content view's BELOW rule refers to id 1, so changing this id without changing
			// that rule breaks the stacking.
			_controllBar.getView().setId(1);
			// 内容区位于控制栏下方
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, 1);
			_contentView.getView().setLayoutParams(layoutParams);

			((RelativeLayout) _view).addView(_controllBar.getView());
			((RelativeLayout) _view).addView(_contentView.getView());

		}
		// Later calls return the same layout without rebuilding it.
		return _view;
	}

	public NewQuestionPicContentView getContentView() {
		return _contentView;
	}

	public NewQuestionPicControlBar getControllBar() {
		return _controllBar;
	}

	/**
	 * Besides refreshing the grid, the content view may mark the selected picture as updated.
	 */
	public void updateDisplay() {
		_contentView.updateDisplay();
	}

	/**
	 * A new list, so callers can add or remove items without touching the content view's list; the
	 * entities themselves are shared.
	 */
	public List<ImageResourceEntity> getImageResourceList() {
		List<ImageResourceEntity> imgList = new ArrayList<ImageResourceEntity>();
		imgList.addAll(getContentView().getImageResourceList());
		return imgList;
	}

	/**
	 * Same copying as above, applied to the list of pictures with pending changes.
	 */
	public List<ImageResourceEntity> getUpdateImageResourceList() {
		List<ImageResourceEntity> imgList = new ArrayList<ImageResourceEntity>();
		imgList.addAll(getContentView().getUpdateImageResourceList());
		return imgList;
	}

	/**
	 * The context is cast to MainActivity to resolve the Uri, so this view must be built with a
	 * MainActivity context or the cast throws. A null Uri is ignored.
	 */
	public void onSelectImg(Uri selectedImage) {
		if (null != selectedImage) {// 已选择了图片
			String filePath = Utils.getImageAbsolutePath(
					(MainActivity) _context, selectedImage);

			if (filePath == null) {// 所选图片不支持
				Toast.makeText(_context, "所选图片不支持", Toast.LENGTH_SHORT).show();
			} else {
				ImageResourceEntity imgEntity = new ImageResourceEntity();
				imgEntity.IsQuestion = true;
				imgEntity.Path = filePath;
				// The extension is always "jpg" whatever the file's suffix, so "scan.png" yields
				// Name "scan" and Extension "jpg".
				imgEntity.Extension = "jpg";
				File file = new File(filePath);
				String name = file.getName();
				// Drops the text after the last dot: "page.1.png" gives "page.1", and "page" stays.
				int dotIndex = name.lastIndexOf(".");
				imgEntity.Name = dotIndex >= 0 ? name.substring(0, dotIndex) : name;
				// The thumbnail is decoded within bounds of 150 by 100 dp, converted to pixels for
				// this screen.
				imgEntity.bitmap = Utils.readBitmapAutoSize(_context, filePath,
						Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));

				// Only in update or append mode is the picture tied to the homework being edited
				// and marked STATE_ADD; in plain new mode those fields keep their defaults.
				if (App.getInstance().getNewQuestionView().isUpdate()
						|| App.getInstance().getNewQuestionView().isAppend()) {
					imgEntity.HomeworkID = App.getInstance()
							.getNewQuestionView().getHomeworkEntity().HomeworkID;
					imgEntity.State = ResourceBaseEntity.STATE_ADD;
				}

				// The content view rejects a path it already shows and shows a toast instead.
				_contentView.addImgResource(imgEntity);
			}
		}
	}

	/**
	 * Same steps as the Uri overload, minus path resolution; a null or empty path is ignored
	 * without any message.
	 */
	public void onSelectImg(String path) {
		if (!TextUtils.isEmpty(path)) {
			ImageResourceEntity imgEntity = new ImageResourceEntity();
			imgEntity.IsQuestion = true;
			imgEntity.Path = path;
			imgEntity.Extension = "jpg";
			File file = new File(path);
			String name = file.getName();
			int dotIndex = name.lastIndexOf(".");
			imgEntity.Name = dotIndex >= 0 ? name.substring(0, dotIndex) : name;
			imgEntity.bitmap = Utils.readBitmapAutoSize(_context, path,
					Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));

			if (App.getInstance().getNewQuestionView().isUpdate()
					|| App.getInstance().getNewQuestionView().isAppend()) {
				imgEntity.HomeworkID = App.getInstance().getNewQuestionView()
						.getHomeworkEntity().HomeworkID;
				imgEntity.State = ResourceBaseEntity.STATE_ADD;
			}

			_contentView.addImgResource(imgEntity);
		}
	}
}
