/*
 * Shows the answer part of a homework as up to three sections: text, pictures and audio. Each
 * section has a label and a divider, and all three are shown only when that part has content.
 * getView inflates and caches the widgets, and setHomeworkEntity stores the entity and fills the
 * sections, so getView must be called first or filling dereferences null fields. Tapping a picture
 * sends an ACTION_VIEW intent for its file. Tapping an audio item opens a non-cancelable dialog
 * hosting an AudioRecorderView, with this class as its listener. Either listener callback
 * dismisses the dialog and clears both the dialog and recorder references.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfocontentview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderViewListener;
import com.pellarex.homeworkhelpforphone.view.customview.gridview.MyGridView;

import java.io.File;

public class QuestionInfoAnswerContentView extends BasicView implements AudioRecorderViewListener
{
    /**
     * Read by the grid click handlers when they fire, so replacing it through setHomeworkEntity
     * changes which lists later taps index into.
     */
    protected HomeworkEntity _homeworkEntity;

    protected ScrollView _scroll_answer;
    protected TextView _tv_answer_word_lable;
    protected TextView _tv_answer_picture_lable;
    protected TextView _tv_answer_audio_lable;
    protected TextView _tv_answer_word_content;
    protected MyGridView _gv_answer_picture_content;
    protected MyGridView _gv_answer_audio_content;

    protected ImageView _line_word;
    protected ImageView _line_pic;
    protected ImageView _line_audio;

    /**
     * Non-null only while a playback dialog is open or just after it opens; both listener
     * callbacks reset it to null.
     */
    protected AudioRecorderView _audioRecorderView;

    /**
     * Set by openAudioPlayDialog and dismissed and cleared by the listener callbacks. A callback
     * arriving while it is null would throw.
     */
    protected Dialog _dialog;

    public QuestionInfoAnswerContentView(Context context)
    {
        super(context);
    }

    /**
     * Requires getView to have run, since initContent writes to the widgets that initReferences
     * looks up.
     */
    public void setHomeworkEntity(HomeworkEntity homeworkEntity)
    {
        _homeworkEntity = homeworkEntity;

        initContent();
    }

    @Override
    public View getView()
    {
        if (_view == null)
        {
            _view = View.inflate(_context, R.layout.layout_answer_content_question_view, null);

            // Only references are gathered here. Content is filled when setHomeworkEntity runs, so
            // the view stays unfilled until an entity is set.
            initReferences();
        }

        return _view;
    }

    private void initReferences()
    {
        _scroll_answer = (ScrollView) _view.findViewById(R.id.scroll_answer);
        
        _tv_answer_word_lable = (TextView) _view.findViewById(R.id.tv_answer_word_lable);
        _tv_answer_picture_lable = (TextView) _view.findViewById(R.id.tv_answer_picture_lable);
        _tv_answer_audio_lable = (TextView) _view.findViewById(R.id.tv_answer_audio_lable);

        _tv_answer_word_content = (TextView) _view.findViewById(R.id.tv_answer_word_content);

        _gv_answer_picture_content = (MyGridView) _view.findViewById(R.id.gv_answer_picture_content);
        _gv_answer_audio_content = (MyGridView) _view.findViewById(R.id.gv_answer_audio_content);

        _line_word = (ImageView) _view.findViewById(R.id.line_word);
        _line_pic = (ImageView) _view.findViewById(R.id.line_pic);
        _line_audio = (ImageView) _view.findViewById(R.id.line_audio);
    }

    private void initContent()
    {
        // A null resource, null content or empty content hides the label, text and divider
        // together, so no empty heading is left behind.
        if (_homeworkEntity.AnswerTextResource != null && !TextUtils.isEmpty(_homeworkEntity.AnswerTextResource.Content))
        {
            _tv_answer_word_content.setText(_homeworkEntity.AnswerTextResource.Content);
            _tv_answer_word_content.setVisibility(View.VISIBLE);
            _tv_answer_word_lable.setVisibility(View.VISIBLE);
            _line_word.setVisibility(View.VISIBLE);
        }
        else
        {
            _tv_answer_word_lable.setVisibility(View.GONE);
            _tv_answer_word_content.setVisibility(View.GONE);
            _line_word.setVisibility(View.GONE);
        }

        // A null or empty image list hides the whole picture section. Otherwise a new adapter is
        // built on every call, so a second setHomeworkEntity fully replaces the grid contents.
        if (_homeworkEntity.AnswerImglist != null && _homeworkEntity.AnswerImglist.size() > 0)
        {
            _tv_answer_picture_lable.setVisibility(View.VISIBLE);
            _line_pic.setVisibility(View.VISIBLE);
            _gv_answer_picture_content.setVisibility(View.VISIBLE);
            _gv_answer_picture_content.setAdapter(new QuestionInfoPicAdapter(_context, _homeworkEntity.AnswerImglist));
            _gv_answer_picture_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // position indexes the same AnswerImglist that backs the adapter. Path is
                    // treated as a local file, and Uri.fromFile turns it into a file URI for
                    // whichever app handles image viewing.
                    File file = new File(_homeworkEntity.AnswerImglist.get(position).Path);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");

                    _context.startActivity(intent);

                }
            });
        }
        else
        {
            _gv_answer_picture_content.setVisibility(View.GONE);
            _tv_answer_picture_lable.setVisibility(View.GONE);
            _line_pic.setVisibility(View.GONE);
        }

        // The audio section follows the same rule as pictures: it is hidden when the list is null
        // or empty, and otherwise gets a fresh adapter and click handler.
        if (_homeworkEntity.AnswerAudioList != null && _homeworkEntity.AnswerAudioList.size() > 0)
        {
            _tv_answer_audio_lable.setVisibility(View.VISIBLE);
            _line_audio.setVisibility(View.VISIBLE);
            _gv_answer_audio_content.setVisibility(View.VISIBLE);
            _gv_answer_audio_content.setAdapter(new QuestionInfoAudioAdapter(_context, _homeworkEntity.AnswerAudioList));
            _gv_answer_audio_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    openAudioPlayDialog(_homeworkEntity.AnswerAudioList.get(position));
                }
            });
        }
        else
        {
            _tv_answer_audio_lable.setVisibility(View.GONE);
            _line_audio.setVisibility(View.GONE);
            _gv_answer_audio_content.setVisibility(View.GONE);
        }
    }

    protected void openAudioPlayDialog(AudioResourceEntity audioResourceEntity)
    {
        // A recorder left over from an earlier open is reused as is, keeping the entity it was
        // built with. After either callback it is null again, so the next tap builds one for the
        // tapped entity.
        if (_audioRecorderView == null)
        {
            _audioRecorderView = new AudioRecorderView(_context, this, audioResourceEntity);
        }

        // Each call shows a new dialog of 210 by 350 dp, converted to pixels by Utils.dip2px, and
        // overwrites any earlier _dialog reference.
        _dialog = DialogUtils.showMyDialog(_context, _audioRecorderView.getView(), Utils.dip2px(_context, 210),
                Utils.dip2px(_context, 350));
        // Back presses cannot cancel the dialog, so it closes through the listener callbacks,
        // which also clear the fields.
        _dialog.setCancelable(false);
    }

    public void onAudioRecorderCancle()
    {
        // Dismissing before nulling the fields matters, because the dialog reference is lost
        // afterwards.
        _dialog.dismiss();
        _audioRecorderView = null;
        _dialog = null;
    }

    /**
     * The name, length and isAddEntity arguments are ignored here; a confirm only closes the
     * dialog, exactly as a cancel does.
     */
    public void onAudioRecorderConfirm(String name, long length, boolean isAddEntity)
    {
        _dialog.dismiss();
        _audioRecorderView = null;
        _dialog = null;
    }
}
