/*
 * Holds the image resources of an answer and shows them in a grid, where one image can be
 * selected, added, renamed or deleted. The list _imgList is passed by reference to ImgAdapter, so
 * changes made here appear after notifyDataSetChanged. getView must run before addImgResource or
 * updateDisplay, because it builds the adapter those calls refresh. When the answer view reports
 * append mode, edits also set each entity's State, and _updateImgList collects the entities added
 * through this view.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.contentview;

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

public class AnswerPicContentView extends BasicView {
    protected GridView _imgGrid;
    protected ImgAdapter _imgAdapter;

    /**
     * Shared with the adapter, so its order is the order of cells in the grid.
     */
    protected List<ImageResourceEntity> _imgList = new ArrayList<>();
    /**
     * Receives every entity accepted by addImgResource; in append mode deleteDisplay takes one out
     * again while it is still in STATE_ADD.
     */
    protected List<ImageResourceEntity> _updateImgList = new ArrayList<>();
    /**
     * Follows the grid selection: null when nothing is chosen and after a delete.
     */
    protected ImageResourceEntity _currentSelectImageEntity;

    public AnswerPicContentView(Context context) {
        super(context);
    }

    public void setImgList(List<ImageResourceEntity> answerImglist) {
        for (ResourceBaseEntity imageResourceEntity : answerImglist) {
            addImgResource(imageResourceEntity);
        }
    }

    /**
     * Duplicates are detected by equal Path, so picking the same file twice only shows a toast.
     * The resource must be an ImageResourceEntity, or the cast throws.
     */
    public void addImgResource(ResourceBaseEntity resource) {
        boolean have = false;
        for (int i = 0; i < _imgList.size(); i++) {
            ImageResourceEntity imageResourceEntity = _imgList.get(i);
            if (imageResourceEntity.Path.equals(resource.Path)) {
                have = true;
                break;
            }
        }

        if (have == false) {
            _imgList.add((ImageResourceEntity) resource);
            _updateImgList.add((ImageResourceEntity) resource);
            _imgAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(_context, _context.getResources().getString(R.string.text_image_has_been), Toast.LENGTH_SHORT).show();
        }
    }

    public List<ImageResourceEntity> getImageResourceList() {
        return _imgList;
    }

    public List<ImageResourceEntity> getUpdateImageResourceList() {
        return _updateImgList;
    }

    public void updateDisplay() {
        _imgAdapter.notifyDataSetChanged();
        if (App.getInstance().getAnswerView().isAppend()) {
            // A newly added entity keeps STATE_ADD, so it is still treated as new rather than as
            // changed.
            if (_currentSelectImageEntity.State != ResourceBaseEntity.STATE_ADD) {
                _currentSelectImageEntity.State = ResourceBaseEntity.STATE_UPDATE;//修改
            }
        }
    }

    public void deleteDisplay() {
        if (App.getInstance().getAnswerView().isAppend()) {
            // An entity added in this session is just dropped from the pending list. An existing
            // one is flagged STATE_DELETE, so the removal stays visible on the entity after it
            // leaves _imgList.
            if (_currentSelectImageEntity.State == ResourceBaseEntity.STATE_ADD) {
                _updateImgList.remove(_currentSelectImageEntity);
            } else {
                _currentSelectImageEntity.State = ResourceBaseEntity.STATE_DELETE;//删除
            }
        }
        _imgList.remove(_currentSelectImageEntity);
        // Always ends with no selection, because setSelectedPosition toggles: if nothing was
        // selected, -1 equals -1 and gives -1; otherwise the position becomes -1.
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
            _view = View.inflate(_context, R.layout.layout_newquestion_content_pic, null);

            initReferences();
            initContent();
        }
        return _view;
    }

    private void initContent() {
        _imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected cell again deselects it, and getSelectedEntity then returns
                // null.
                _imgAdapter.setSelectedPosition(position);
                _currentSelectImageEntity = _imgAdapter.getSelectedEntity();
                _imgAdapter.notifyDataSetChanged();
            }
        });

        _imgAdapter = new ImgAdapter(_context, _imgList);
        _imgGrid.setAdapter(_imgAdapter);
    }

    private void initReferences() {
        _imgGrid = (GridView) _view.findViewById(R.id.gv_newquestion_content_pic);
    }
}
