/*
 * Shows the answer's audio entries in a grid with single selection and keeps a second list of
 * changes for saving. _audiolist is what the grid shows, shared by reference with AudioAdapter so
 * edits appear after notifyDataSetChanged. _updateAudiolist receives every accepted entry; in
 * append mode a deleted entry still marked STATE_ADD is dropped from it, while any other stays
 * there marked STATE_DELETE. getView must run before entries are added, since it creates the
 * adapter.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.contentview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.util.ArrayList;
import java.util.List;

public class AnswerAudioContentView extends BasicView {

    protected GridView _audioGrid;
    protected List<AudioResourceEntity> _audiolist = new ArrayList<>();
    protected List<AudioResourceEntity> _updateAudiolist = new ArrayList<>();
    protected AudioAdapter _audioAdapter;
    protected AudioResourceEntity _currentSelectAudioEntity;

    public AnswerAudioContentView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (_view == null) {
            _view = View.inflate(_context, R.layout.layout_newquestion_content_audio, null);
            initReferences();
            initContent();
        }
        return _view;
    }

    private void initContent() {
        _audioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _audioAdapter.setSelectedPosition(position);
                _currentSelectAudioEntity = _audioAdapter.getSelectedEntity();
                _audioAdapter.notifyDataSetChanged();
            }
        });
        _audioAdapter = new AudioAdapter(_context, _audiolist);
        _audioGrid.setAdapter(_audioAdapter);
    }

    private void initReferences() {
        _audioGrid = (GridView) _view.findViewById(R.id.gv_newquestion_content_audio);
    }

    /**
     * Loading goes through addAudioResource, so duplicate paths are skipped and every loaded entry
     * also lands in _updateAudiolist.
     */
    public void setAudioList(List<AudioResourceEntity> answerAudioList) {
        for (ResourceBaseEntity entity : answerAudioList) {
            addAudioResource(entity);
        }
    }

    public List<AudioResourceEntity> getAudioResourceList() {
        return _audiolist;
    }

    public List<AudioResourceEntity> getUpdateAudioResourceList() {
        return _updateAudiolist;
    }

    public void addAudioResource(ResourceBaseEntity resource) {

        // Duplicates are matched by Path alone; a match shows a toast and leaves both lists
        // untouched.
        for (int i = 0; i < _audiolist.size(); i++) {
            AudioResourceEntity entity = _audiolist.get(i);
            if (entity.Path.equals(resource.Path)) {
                Toast.makeText(_context, _context.getResources().getString(R.string.text_audio_has_been), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The resource must be an AudioResourceEntity, or the cast throws ClassCastException.
        _audiolist.add((AudioResourceEntity) resource);
        _updateAudiolist.add(((AudioResourceEntity)resource));

        _audioAdapter.notifyDataSetChanged();
    }

    public void updateDisplay() {
        // Requires a current selection in append mode. Entries added in this session keep
        // STATE_ADD so they stay additions; any other edited entry becomes STATE_UPDATE.
        if (App.getInstance().getAnswerView().isAppend() && _currentSelectAudioEntity.State != ResourceBaseEntity.STATE_ADD)
            _currentSelectAudioEntity.State = ResourceBaseEntity.STATE_UPDATE;

        _audioAdapter.notifyDataSetChanged();
    }

    public void deleteDisplay() {
        // An entry still marked STATE_ADD is taken out of the change list, while any other keeps
        // its place there marked STATE_DELETE; outside append mode the change list is left as it
        // is.
        if (App.getInstance().getAnswerView().isAppend()){
            if (_currentSelectAudioEntity.State == ResourceBaseEntity.STATE_ADD){
                _updateAudiolist.remove(_currentSelectAudioEntity);
            }else {
                _currentSelectAudioEntity.State = ResourceBaseEntity.STATE_DELETE;
            }
        }

        _audiolist.remove(_currentSelectAudioEntity);
        // Resets the adapter to no selection so it cannot keep a position that shifted with the
        // removal.
        _audioAdapter.setSelectedPosition(-1);

        _audioAdapter.notifyDataSetChanged();
        _currentSelectAudioEntity = null;
    }

    public AudioResourceEntity getSelectResource() {
        return _currentSelectAudioEntity;
    }
}
