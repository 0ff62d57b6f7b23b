/*
 * Combines an audio control bar and the list of attached answer recordings into one panel, with
 * the bar on top and the list filling the rest. onSelectAudio turns a chosen file path and length
 * into an AudioResourceEntity and passes it to AnswerAudioContentView, which holds both the
 * displayed list and the change list; the getters here return copies of those lists.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.contentview.AnswerAudioContentView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.controlbar.AnswerAudioControlBar;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.util.ArrayList;
import java.util.List;

public class AnswerAudioView extends BasicView {

    protected AnswerAudioContentView _contentView = new AnswerAudioContentView(_context);
    protected AnswerAudioControlBar _controllBar = new AnswerAudioControlBar(_context);

    public AnswerAudioView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (_view == null) {
            _view = new RelativeLayout(_context);

            _controllBar.getView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // The content's BELOW rule points at this id, so the two values must stay equal.
            _controllBar.getView().setId(1);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, 1);
            _contentView.getView().setLayoutParams(layoutParams);

            ((RelativeLayout)_view).addView(_controllBar.getView());
            ((RelativeLayout)_view).addView(_contentView.getView());
        }
        return _view;
    }

    public AnswerAudioContentView getContentView() {
        return _contentView;
    }

    /**
     * Returns a fresh ArrayList, so callers can reorder or clear it without touching the content
     * view's list, though the entities themselves are shared.
     */
    public List<AudioResourceEntity> getAudioResourceList(){
        List<AudioResourceEntity> audiolist = new ArrayList<>();
        audiolist.addAll(getContentView().getAudioResourceList());
        return audiolist;
    }

    public List<AudioResourceEntity> getUpdateAudioResourceList(){
        List<AudioResourceEntity> audiolist = new ArrayList<>();
        audiolist.addAll(getContentView().getUpdateAudioResourceList());
        return audiolist;
    }

    public void updateDisplay() {
        _contentView.updateDisplay();
    }

    /**
     * The content view's getView must already have run, because addAudioResource notifies the
     * adapter created there.
     */
    public void onSelectAudio(String filePath, long length) {
        AudioResourceEntity audioEntity = new AudioResourceEntity();
        audioEntity.IsQuestion = false;
        audioEntity.Path = filePath;
        audioEntity.Length = length;
        audioEntity.Extension = "mp3";
        // Names count on from the current entries: with two recordings listed, the new one is
        // named "3".
        audioEntity.Name = "" + (getAudioResourceList().size() + 1);

        // Only in append mode is the entity tied to the existing homework and marked as an
        // addition; otherwise State keeps the entity's default.
        if (App.getInstance().getAnswerView().isAppend()) {
            audioEntity.HomeworkID = App.getInstance().getAnswerView().getAnswerHomeworkEntity().HomeworkID;
            audioEntity.State = ResourceBaseEntity.STATE_ADD;
        }

        // If an entry with the same path is already listed, the content view shows a toast and
        // this entity is discarded.
        _contentView.addAudioResource(audioEntity);
    }
}
