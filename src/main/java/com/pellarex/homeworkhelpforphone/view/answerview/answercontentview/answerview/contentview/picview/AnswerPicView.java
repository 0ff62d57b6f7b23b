/*
 * Builds the picture section of an answer: a RelativeLayout with the control bar on top and the
 * picture content view filling the space beneath it. A picked image, given either as a content Uri
 * or as a file path, is turned into an ImageResourceEntity with a name and a thumbnail, plus the
 * homework id and add state in append mode, and is then passed to the content view. The list
 * getters return new lists copied from the content view.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview;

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
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.contentview.AnswerPicContentView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.controlbar.AnswerPicControlBar;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnswerPicView extends BasicView {

  protected AnswerPicContentView _contentView;
  protected AnswerPicControlBar _controllBar;

  public AnswerPicView(Context context) {
    // Both child views are created eagerly, so getContentView and getControllBar return non-null
    // objects even before getView is called.
    super(context);
    this._contentView = new AnswerPicContentView(_context);
    this._controllBar = new AnswerPicControlBar(_context);
  }

  @Override
  public View getView() {
    if (this._view == null) {
      this._view = new RelativeLayout(_context);
      this._controllBar.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      // The id 1 is the anchor for the BELOW rule on the content view, so it must stay unique
      // among this layout's children for the rule to resolve.
      this._controllBar.getView().setId(1);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      layoutParams.addRule(RelativeLayout.BELOW, 1);
      this._contentView.getView().setLayoutParams(layoutParams);
      ((RelativeLayout) this._view).addView(this._controllBar.getView());
      ((RelativeLayout) this._view).addView(this._contentView.getView());
    }
    return this._view;
  }

  public AnswerPicContentView getContentView() {
    return _contentView;
  }

  public AnswerPicControlBar getControllBar() {
    return _controllBar;
  }

  public void updateDisplay() {
    this._contentView.updateDisplay();
  }

  public List<ImageResourceEntity> getImageResourceList() {
    // A new ArrayList is returned, so callers can add or remove items without altering the content
    // view's own list, though the entities themselves are shared.
    List<ImageResourceEntity> imgList = new ArrayList<ImageResourceEntity>();
    imgList.addAll(getContentView().getImageResourceList());
    return imgList;
  }

  public List<ImageResourceEntity> getUpdateImageResourceList() {
    List<ImageResourceEntity> imgList = new ArrayList<ImageResourceEntity>();
    imgList.addAll(getContentView().getUpdateImageResourceList());
    return imgList;
  }

  public void onSelectImg(Uri selectedImage) {
    if (selectedImage != null) {
      // The context is cast to MainActivity, so this works only when the view was created with
      // that activity. A null path means the Uri could not be resolved, and only a toast is shown.
      String filePath = Utils.getImageAbsolutePath((MainActivity) _context, selectedImage);
      if (filePath == null) {
        Toast.makeText(_context, "所选图片不支持", Toast.LENGTH_SHORT).show();
      } else {
        ImageResourceEntity imgEntity = new ImageResourceEntity();
        imgEntity.IsQuestion = false;
        imgEntity.Path = filePath;
        // The extension is always set to jpg, regardless of the picked file's real suffix.
        imgEntity.Extension = "jpg";
        File file = new File(filePath);
        String name = file.getName();
        int dotIndex = name.lastIndexOf(".");
        // Only the last dot is stripped, so "a.b.png" gives "a.b", and a name with no dot is kept
        // whole.
        imgEntity.Name = dotIndex >= 0 ? name.substring(0, dotIndex) : name;
        // The thumbnail is decoded to fit within 150 by 100 dp, converted to pixels.
        imgEntity.bitmap = Utils.readBitmapAutoSize(_context, filePath
                , Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
        // 判断是否是作业更新
        if (App.getInstance().getAnswerView().isAppend()) {
          // 设置新增的资源的作业Id
          imgEntity.HomeworkID = App.getInstance().getAnswerView().getAnswerHomeworkEntity().HomeworkID;
          // In append mode the new image is tagged with the current homework's id and STATE_ADD,
          // marking it as an addition to an existing homework.
          imgEntity.State = ResourceBaseEntity.STATE_ADD;
        }
        _contentView.addImgResource(imgEntity);
      }
    }
  }

  public void onSelectImg(String path) {
    // Follows the same steps as the Uri overload but starts from a ready path, so a null or empty
    // path is simply ignored and no resolution or toast is involved.
    if (!TextUtils.isEmpty(path)) {
      ImageResourceEntity imgEntity = new ImageResourceEntity();
      imgEntity.IsQuestion = false;
      imgEntity.Path = path;
      imgEntity.Extension = "jpg";
      File file = new File(path);
      String name = file.getName();
      int dotIndex = name.lastIndexOf(".");
      imgEntity.Name = dotIndex >= 0 ? name.substring(0, dotIndex) : name;
      imgEntity.bitmap = Utils.readBitmapAutoSize(_context, path, Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
      // 判断是否是作业更新
      if (App.getInstance().getAnswerView().isAppend()) {
        // 设置新增的资源的作业Id
        imgEntity.HomeworkID = App.getInstance().getAnswerView().getAnswerHomeworkEntity().HomeworkID;
        imgEntity.State = ResourceBaseEntity.STATE_ADD;
      }
      _contentView.addImgResource(imgEntity);
    }
  }
}
