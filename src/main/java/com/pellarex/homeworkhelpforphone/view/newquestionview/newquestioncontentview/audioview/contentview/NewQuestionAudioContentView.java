/*
 * Shows a question's audio entities in a grid and records which one is selected and what changed.
 * The display list is handed to the AudioAdapter as the same object, so adding or removing entries
 * here and calling notifyDataSetChanged updates the grid. A second list collects every entity
 * accepted by addAudioResource, and in update mode renaming and deletion mark entity states there
 * instead of dropping them. getView must run before any list or display method, since it creates
 * the adapter those methods use.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.contentview;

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

public class NewQuestionAudioContentView extends BasicView {

	protected GridView _audioGrid;
	
	protected AudioAdapter _audioAdapter;
	
	protected List<AudioResourceEntity> _audiolist = new ArrayList<AudioResourceEntity>();
	/**
	 * In update mode, entities removed from the grid stay here marked STATE_DELETE unless they
	 * were STATE_ADD; outside update mode they stay here unchanged.
	 */
	protected List<AudioResourceEntity> _updateAudiolist = new ArrayList<AudioResourceEntity>();
	
	protected AudioResourceEntity _currentSelectAudioEntity;
	
	public NewQuestionAudioContentView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if( _view == null ){
			_view  = View.inflate(_context , R.layout.layout_newquestion_content_audio , null);
			initReferences();
			initContent();
		}
		return _view;
	}

	private void initContent() {
		_audioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				_audioAdapter.setSelectedPosition(position);
				_currentSelectAudioEntity = _audioAdapter.getSelectedEntity();
				_audioAdapter.notifyDataSetChanged();
			}
		});
		_audioAdapter = new AudioAdapter(_context , _audiolist);
		_audioGrid.setAdapter(_audioAdapter);
	}

	private void initReferences() {
		_audioGrid = (GridView) _view.findViewById(R.id.gv_newquestion_content_audio);
	}

	/**
	 * 如果问题有音频，设置音频资源
	 * @param audioList
     */
	public void setAudioList( List<AudioResourceEntity> audioList ){
		// Each entry goes through addAudioResource, so an entry whose path is already in the grid
		// is skipped with a toast, and every accepted entry also lands in the update list.
		for( ResourceBaseEntity r : audioList )
			addAudioResource(r);
	}
	
	public List<AudioResourceEntity> getAudioResourceList(){
		return _audiolist;
	}
	
	public List<AudioResourceEntity> getUpdateAudioResourceList(){
		return _updateAudiolist;
	}
	
	/**
	 * 增加音频
	 * @param resource
     */
	public void addAudioResource( ResourceBaseEntity resource ){
		for( int i = 0; i < _audiolist.size(); i++ ){
			AudioResourceEntity entity = _audiolist.get(i);
			if( entity.Path.equals(resource.Path) ){
				Toast.makeText(_context, _context.getResources().getString(R.string.text_audio_has_been), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		_audiolist.add((AudioResourceEntity) resource);
		
		_updateAudiolist.add((AudioResourceEntity) resource);
		
		_audioAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 音频修改后，刷新界面显示
	 */
	public void updateDisplay(){
		// Relies on a selected entity; an entity still in STATE_ADD keeps that state so it is
		// still treated as an addition rather than an update.
		if ( App.getInstance().getNewQuestionView().isUpdate() && _currentSelectAudioEntity.State != ResourceBaseEntity.STATE_ADD)
			_currentSelectAudioEntity.State = ResourceBaseEntity.STATE_UPDATE;
		_audioAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 音频删除后，刷新界面显示
	 */
	public void deleteDisplay(){
		if( App.getInstance().getNewQuestionView().isUpdate() ){
			// An entity added during this edit has nothing to delete, so it is simply dropped from
			// the update list; existing ones are kept and marked for deletion.
			if(_currentSelectAudioEntity.State == ResourceBaseEntity.STATE_ADD){
				_updateAudiolist.remove(_currentSelectAudioEntity);
			}else{
				_currentSelectAudioEntity.State = ResourceBaseEntity.STATE_DELETE;
			}
		}
		_audiolist.remove(_currentSelectAudioEntity);
		// Under the adapter's toggle rule this always leaves the selection at -1, so no tile stays
		// checked after removal.
		_audioAdapter.setSelectedPosition(-1);
		_audioAdapter.notifyDataSetChanged();
		_currentSelectAudioEntity = null;
	}
	
	public AudioResourceEntity getSelectResource(){
		return _currentSelectAudioEntity;
	}
}
