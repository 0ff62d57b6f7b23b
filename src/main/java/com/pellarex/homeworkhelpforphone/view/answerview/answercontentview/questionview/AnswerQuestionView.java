/*
 * Shows one homework record's answer as a text block plus grids of images and audio clips, and
 * hides the label and divider of any media section that is empty. getView inflates the layout once
 * and binds the references. setHomeworkEntity then copies the text, image list and audio list from
 * the entity and fills the widgets, so it must come after getView. Tapping an image opens it in an
 * external viewer through an ACTION_VIEW intent. Tapping an audio clip opens a dialog holding an
 * AudioRecorderView, and both fields are reset when that view reports cancel or confirm through
 * the listener methods.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.questionview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.contentview.AudioAdapter;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.contentview.ImgAdapter;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderViewListener;
import com.pellarex.homeworkhelpforphone.view.customview.gridview.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnswerQuestionView extends BasicView implements AudioRecorderViewListener {

	/** 答案的文本控件，包含标签、内容框、分隔线 */
	protected TextView _tv_answer_word_lable;
	protected TextView _tv_answer_word_content;
	protected ImageView _line_word;

	/** 图片控件 */
	protected TextView _tv_answer_picture_lable;
	protected MyGridView _gv_answer_picture_content;
	protected ImageView _line_pic;

	/** 音频控件 */
	protected TextView _tv_answer_audio_lable;
	protected MyGridView _gv_answer_audio_content;
	protected ImageView _line_audio;

	protected ScrollView _scroll_answer;
	private AudioAdapter _audioAdapter;
	private ImgAdapter _imageAdapter;
	protected AudioRecorderView _audioRecorderView;
	/**
	 * Text of the entity's text resource; null when the entity has none.
	 */
	protected String _content;
	protected Handler _handler = new Handler();
	/**
	 * These start empty but setHomeworkEntity replaces both with the entity's own lists.
	 */
	protected List<ImageResourceEntity> _imgList = new ArrayList<ImageResourceEntity>();
	protected List<AudioResourceEntity> _audioList = new ArrayList<AudioResourceEntity>();

	/**
	 * Set while an audio dialog is open; openAudioPlayDialog does nothing while it is set, so only
	 * one audio dialog shows at a time.
	 */
	protected Dialog _dialog;
	protected HomeworkEntity _homeworkEntity;

	public AnswerQuestionView(Context context) {
		super(context);
	}

	/**
	 * 用来设置解题记录的详细内容
	 * 
	 * @param homeworkEntity
	 */
	public void setHomeworkEntity(HomeworkEntity homeworkEntity) {
		// Without a text resource, no text is shown.
		_content = homeworkEntity.TextResource != null ? homeworkEntity.TextResource.Content : null;
		// The entity's lists are used directly rather than copied, and initContent calls size on
		// them, so neither may be null.
		_imgList = homeworkEntity.Imglist;
		_audioList = homeworkEntity.AudioList;
		initContent();
	}

	/**
	 * 初始化layout_answer_content_question_view布局，并获取控件引用
	 * 
	 * @return
	 */
	@Override
	public View getView() {
		if (_view == null) {
			// Only the layout and references are set up here; content arrives later through
			// setHomeworkEntity.
			_view = View.inflate(_context, R.layout.layout_answer_content_question_view, null);

			initViewReferences();
		}
		return _view;
	}

	private void initViewReferences() {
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

	private void initContent() {
		// A null _content shows an empty text box. The word label and divider are never hidden,
		// unlike the picture and audio sections.
		_tv_answer_word_content.setText(_content);

		/** 图片显示 */
		if (_imgList.size() > 0) {
			_imageAdapter = new ImgAdapter(_context, _imgList);
			_gv_answer_picture_content.setAdapter(_imageAdapter);
			_gv_answer_picture_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!Utils.isFastClick()) {
						// The file path stored on the entity is passed to the external viewer as a
						// file URI with a generic image type.
						File file = new File(_imgList.get(position).Path);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "image/*");
						_context.startActivity(intent);
					}
				}
			});
			_tv_answer_picture_lable.setVisibility(View.VISIBLE);
			_line_pic.setVisibility(View.VISIBLE);
		} else {
			// Clearing the adapter removes images left from a previously shown record when this
			// view is reused.
			_gv_answer_picture_content.setAdapter(null);
			_tv_answer_picture_lable.setVisibility(View.GONE);
			_line_pic.setVisibility(View.GONE);
		}

		/** 音频显示 */
		if (_audioList.size() > 0) {
			_audioAdapter = new AudioAdapter(_context, _audioList);
			_gv_answer_audio_content.setAdapter(_audioAdapter);

			_gv_answer_audio_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!Utils.isFastClick()) {
						// Grid positions match _audioList indices because the adapter was built
						// from this same list.
						AudioResourceEntity audioResourceEntity = _audioList.get(position);
						openAudioPlayDialog(audioResourceEntity);
					}
				}
			});
			_tv_answer_audio_lable.setVisibility(View.VISIBLE);
			_line_audio.setVisibility(View.VISIBLE);
		} else {
			_gv_answer_audio_content.setAdapter(null);
			_tv_answer_audio_lable.setVisibility(View.GONE);
			_line_audio.setVisibility(View.GONE);
		}
	}

	protected void openAudioPlayDialog(AudioResourceEntity audioResourceEntity) {
		if (_dialog == null) {
			// Both callbacks reset this field together with _dialog, so each opening builds a new
			// recorder view for the tapped clip.
			if (_audioRecorderView == null) {
				_audioRecorderView = new AudioRecorderView(_context, this, audioResourceEntity);
			}

			// The dialog is 210dp wide and 350dp tall, converted to pixels for the current screen
			// density.
			_dialog = DialogUtils.showMyDialog(_context, _audioRecorderView.getView(), Utils.dip2px(_context, 210), Utils.dip2px(_context, 350));

			// Back and outside taps can't close it, so it closes only through the recorder view's
			// callbacks, which also reset _dialog; while _dialog stays set, no other clip can be
			// opened.
			_dialog.setCancelable(false);

		}
	}

	@Override
	public void onAudioRecorderCancle() {
		// Dismissing and clearing both fields lets the next tap open a fresh dialog.
		_dialog.dismiss();
		_audioRecorderView = null;
		_dialog = null;

	}

	@Override
	public void onAudioRecorderConfirm(String path, long length, boolean isAddEntity) {
		// The path, length and isAddEntity values are not used here; confirm is handled the same
		// way as cancel.
		_dialog.dismiss();
		_audioRecorderView = null;
		_dialog = null;

	}
}
