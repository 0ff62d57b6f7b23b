/*
 * Audio pane of the new-question screen: a control bar stacked above a content list inside a
 * RelativeLayout. onSelectAudio turns a chosen file into an audio resource entity and passes it to
 * the content view. The list getters copy what the content view holds into new lists. When the
 * shared new-question view is in update or append mode, new entries are tied to the current
 * homework and marked as added.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.contentview.NewQuestionAudioContentView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.controlbar.NewQuestionAudioControlBar;

import java.util.ArrayList;
import java.util.List;

public class NewQuestionAudioView extends BasicView
{
	protected NewQuestionAudioContentView _contentView;
	protected NewQuestionAudioControlBar _controllBar;
	
	public NewQuestionAudioView(Context context)
	{
		super(context);
		_contentView = new NewQuestionAudioContentView(_context);
		_controllBar = new NewQuestionAudioControlBar(_context);
	}

	@Override
	public View getView()
	{
		if(_view == null)
		{
			_view = new RelativeLayout(_context);
			_controllBar.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// The content view is placed BELOW this id. Both places use the literal 1, so changing
			// one means changing the other.
			_controllBar.getView().setId(1);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, 1);
			_contentView.getView().setLayoutParams(layoutParams);
			((RelativeLayout)_view).addView(_controllBar.getView());
			((RelativeLayout)_view).addView(_contentView.getView());
		}
		return _view;
	}
	
	public NewQuestionAudioContentView getContentView()
	{
		return _contentView;
	}
	
	public List<AudioResourceEntity> getAudioResourceList()
	{
		// A fresh ArrayList, so callers can add or remove items without changing the content
		// view's list; the entities themselves are shared.
		List<AudioResourceEntity> audiolist = new ArrayList<AudioResourceEntity>();
		audiolist.addAll(getContentView().getAudioResourceList());
		return audiolist;
	}
	
	public List<AudioResourceEntity> getUpdateAudioResourceList()
	{
		List<AudioResourceEntity> audiolist = new ArrayList<AudioResourceEntity>();
		audiolist.addAll(getContentView().getUpdateAudioResourceList());
		return audiolist;
	}
	
	public void updateDisplay()
	{
		_contentView.updateDisplay();
	}
	

	public void onSelectAudio(String filePath,long length)
	{
		AudioResourceEntity audioEntity = new AudioResourceEntity();
		audioEntity.IsQuestion = true;
		audioEntity.Path = filePath;
		audioEntity.Length = length;
		// Extension is set to mp3 for every selected file, whatever filePath ends with.
		audioEntity.Extension = "mp3";
		// The name is the next position in the list: with two entries already held, the new one is
		// named 3.
		audioEntity.Name = "" + (getAudioResourceList().size() + 1);
		if(App.getInstance().getNewQuestionView().isUpdate() || App.getInstance().getNewQuestionView().isAppend())
		{
			// Only in update or append mode is the entity bound to the existing homework and
			// flagged STATE_ADD; for a new question neither field is set here.
			audioEntity.HomeworkID = App.getInstance().getNewQuestionView().getHomeworkEntity().HomeworkID;
			audioEntity.State = ResourceBaseEntity.STATE_ADD;
		}
		_contentView.addAudioResource(audioEntity);
	}
}
