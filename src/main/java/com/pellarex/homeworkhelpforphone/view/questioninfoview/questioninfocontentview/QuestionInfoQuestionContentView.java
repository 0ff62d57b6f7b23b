/*
 * Shows a homework question's text, picture and audio parts in an inflated layout, hiding each
 * part that has no data. getView inflates the layout once and looks up the child views, and
 * setHomeworkEntity then fills them, so getView must run before setHomeworkEntity or those fields
 * are still null. Tapping a picture hands its file to an external image viewer through an
 * ACTION_VIEW intent. Tapping an audio item opens a non-cancelable dialog holding an
 * AudioRecorderView, whose cancel and confirm callbacks dismiss the dialog and clear both
 * references.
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

/**
 * Implements AudioRecorderViewListener so the recorder view inside the playback dialog can report
 * back here to close it.
 */
public class QuestionInfoQuestionContentView extends BasicView implements AudioRecorderViewListener{
	
	protected HomeworkEntity _homeworkEntity;
	
	protected ScrollView _scroll_answer;
	
	protected TextView _tv_answer_word_lable;
	protected TextView _tv_answer_picture_lable;
	protected TextView _tv_answer_audio_lable;
	protected TextView _tv_answer_word_content;
	protected MyGridView _gv_answer_picture_content;
	protected MyGridView _gv_answer_audio_content;
	
	protected ImageView _line_word,_line_pic,_line_audio;
	
	/**
	 * Non-null only while the playback dialog is open; both recorder callbacks reset it and the
	 * recorder view to null.
	 */
	protected Dialog _dialog;
	protected AudioRecorderView _audioRecorderView;
	



	public QuestionInfoQuestionContentView(Context context) {
		super(context);
	}
	
    public void setHomeworkEntity(HomeworkEntity _homeworkEntity) {
		this._homeworkEntity = _homeworkEntity;
		// initContent writes to views found by initReferences, which only getView calls.
		initContent();   
	}

	@Override
	public View getView() {
		// Inflation and view lookup happen once, and later calls return the cached view.
		if(_view==null){
			_view=View.inflate(_context, R.layout.layout_answer_content_question_view, null);
			initReferences();
		}
		return _view;
	}

	private void initReferences(){
		_scroll_answer=(ScrollView)_view.findViewById(R.id.scroll_answer);
        _tv_answer_word_lable=(TextView)_view.findViewById(R.id.tv_answer_word_lable);
        _tv_answer_picture_lable=(TextView)_view.findViewById(R.id.tv_answer_picture_lable);
        _tv_answer_audio_lable=(TextView)_view.findViewById(R.id.tv_answer_audio_lable);
        _tv_answer_word_content=(TextView)_view.findViewById(R.id.tv_answer_word_content);
        _gv_answer_picture_content=(MyGridView)_view.findViewById(R.id.gv_answer_picture_content);
        _gv_answer_audio_content=(MyGridView)_view.findViewById(R.id.gv_answer_audio_content);
        
        _line_word=(ImageView)_view.findViewById(R.id.line_word);
        _line_pic=(ImageView)_view.findViewById(R.id.line_pic);
        _line_audio=(ImageView)_view.findViewById(R.id.line_audio);
     
	}

	/**
	 * Shows the text, picture and audio parts of the homework, hiding the empty ones.
	 */
	private void initContent(){
		
		// A null TextResource or a null or empty Content hides the label, the content and the
		// divider of the text part.
		if(_homeworkEntity.TextResource != null && !TextUtils.isEmpty(_homeworkEntity.TextResource.Content)){
			_tv_answer_word_content.setText(_homeworkEntity.TextResource.Content);
			_tv_answer_word_lable.setVisibility(View.VISIBLE);
			_line_word.setVisibility(View.VISIBLE);
		}else{
			_tv_answer_word_lable.setVisibility(View.GONE);
			_tv_answer_word_content.setVisibility(View.GONE);
			_line_word.setVisibility(View.GONE);
		}
		
		
		// A null or empty Imglist hides the whole picture part, so no click listener is set for
		// it.
		if(_homeworkEntity.Imglist != null && _homeworkEntity.Imglist.size()>0){
			_tv_answer_picture_lable.setVisibility(View.VISIBLE);
			_line_pic.setVisibility(View.VISIBLE);
			_gv_answer_picture_content.setAdapter(new QuestionInfoPicAdapter(_context, _homeworkEntity.Imglist));
			_gv_answer_picture_content.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					

					// The list is read at tap time, and position follows the order of the same
					// Imglist given to the adapter.
					File file = new File(_homeworkEntity.Imglist.get(position).Path);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A file Uri with the wildcard image type lets any installed image viewer take
					// it; startActivity throws ActivityNotFoundException if none can.
					intent.setDataAndType(Uri.fromFile(file), "image/*");
					_context.startActivity(intent);  

				}
			});
		}else{
			_tv_answer_picture_lable.setVisibility(View.GONE);
			_line_pic.setVisibility(View.GONE);
			_gv_answer_picture_content.setVisibility(View.GONE);
		}
		
		if(_homeworkEntity.AudioList !=null && _homeworkEntity.AudioList.size()>0){
			_tv_answer_audio_lable.setVisibility(View.VISIBLE);
			_line_audio.setVisibility(View.VISIBLE);
			_gv_answer_audio_content.setAdapter(new QuestionInfoAudioAdapter(_context, _homeworkEntity.AudioList));
			_gv_answer_audio_content.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes the same AudioList that backs the adapter.
					openAudioPlayDialog(_homeworkEntity.AudioList.get(position));
				}
			});
		}else{
			_tv_answer_audio_lable.setVisibility(View.GONE);
			_line_audio.setVisibility(View.GONE);
			_gv_answer_audio_content.setVisibility(View.GONE);
		}

	}
	
	
	protected void openAudioPlayDialog(AudioResourceEntity resource) {
		// A new recorder view is built only when none exists; because both callbacks clear the
		// field, each new opening gets a view for the tapped resource.
		if(_audioRecorderView == null){
			_audioRecorderView = new AudioRecorderView(_context,this,resource);
		}
		
		// The dialog size comes from 210 and 350 passed through Utils.dip2px.
		_dialog= DialogUtils.showMyDialog(_context,_audioRecorderView.getView(), Utils.dip2px(_context, 210), Utils.dip2px(_context, 350));
		// Back press and outside taps cannot close the dialog, so only the recorder callbacks
		// below dismiss it.
		_dialog.setCancelable(false);
		
	}

	@Override
	public void onAudioRecorderCancle() {
		// Assumes openAudioPlayDialog has already set _dialog.
		_dialog.dismiss();
		_audioRecorderView = null;
		_dialog = null;
		
	}

	@Override
	public void onAudioRecorderConfirm(String path, long size, boolean isUserUploadedFlag) {
       // path, size and isUserUploadedFlag are ignored, so confirming only closes the dialog, the
       // same as cancelling.
       _dialog.dismiss();
       
       _audioRecorderView = null;
		_dialog = null;
	}
	
}
