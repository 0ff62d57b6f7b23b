/*
 * Control bar whose record, play, rename and delete buttons act on the audio selected in the
 * content view, reached through the App singleton's view chain. Recording and playback share one
 * dialog holding an AudioRecorderView; the _dialog null check keeps a second one from opening, and
 * the recorder's cancel and confirm callbacks dismiss it and clear both fields so the next open
 * builds a fresh view. Rename and delete open a MyDialog and, on confirm, call updateDisplay or
 * deleteDisplay on the content view, which redraw the grid and update entity states.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.audioview.controlbar;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderView;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderViewListener;

public class NewQuestionAudioControlBar extends BasicView implements View.OnClickListener , AudioRecorderViewListener {

	protected ImageButton _ib_upload, _ib_delete, _ib_play, _ib_rename;
	
	protected Dialog _dialog;
	
	protected AudioRecorderView _audioRecorderView;
	
	public NewQuestionAudioControlBar(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = View.inflate(_context,
					R.layout.layout_newquestion_controlbar_audio, null);
			initReferences();
			initContent();
		}
		return _view;
	}

	private void initContent() {
		_ib_upload.setOnClickListener(this);
		_ib_delete.setOnClickListener(this);
		_ib_play.setOnClickListener(this);
		_ib_rename.setOnClickListener(this);
	}

	private void initReferences() {
		_ib_upload = (ImageButton) _view.findViewById(R.id.ib_newquestion_audio_upload);
		_ib_delete = (ImageButton) _view.findViewById(R.id.ib_newquestion_audio_delete);
		_ib_play = (ImageButton) _view.findViewById(R.id.ib_newquestion_audio_play);
		_ib_rename = (ImageButton) _view.findViewById(R.id.ib_newquestion_audio_rename);
	}

	@Override
	public void onClick(View v) {
		// Clicks for which Utils.isFastClick returns true are dropped, so a rapid double tap does
		// not run an action twice.
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
				case R.id.ib_newquestion_audio_upload:
					openAudioDialog();
					break;
				case R.id.ib_newquestion_audio_rename:
					openRename();
					break;
				case R.id.ib_newquestion_audio_play:
					openAudioPlayDialog();
					break;
				case R.id.ib_newquestion_audio_delete:
					onpenDelete();
					break;
			}
		}
	}

	/**
	 * 点击删除按钮，确认是否删除
	 */
	private void onpenDelete(){
		AudioResourceEntity selectAudio = App.getInstance().getNewQuestionView().getContentView().getAudioView().getContentView().getSelectResource();
		// With nothing selected only a toast appears; deleteDisplay needs a selected entity, so
		// the confirm dialog is shown only after this check.
		if( selectAudio == null ){
			Toast.makeText(_context, "未选择音频，请先选择要操作的音频", Toast.LENGTH_SHORT).show();
		}else{
			MyDialog dialog = new MyDialog(_context);
			dialog.setTitle(_context.getResources().getString(R.string.text_reminder));
			dialog.setContent(_context.getResources().getString(R.string.text_confirm_to_delete));
			dialog.setConfirmButton(_context.getResources().getString(R.string.confirm) ,
					new MyDialog.PositiveBtnClickListener() {
						@Override
						public void btnClickConfirm(MyDialog dialog) {
							// deleteDisplay removes the entity from the grid and clears the
							// selection before this dialog is dismissed.
							App.getInstance().getNewQuestionView().getContentView().getAudioView().getContentView().deleteDisplay();
							dialog.dismiss();
						}
			});
			dialog.setCancelButton(_context.getResources().getString(R.string.cancel) ,
					new MyDialog.PositiveBtnClickListener() {
						@Override
						public void btnClickConfirm(MyDialog dialog) {
							dialog.dismiss();
						}
			});
			dialog.show();
		}
	}

	protected void openAudioDialog(){
		// While a recorder dialog is already open, another tap does nothing.
		if( _dialog == null ){
			if( _audioRecorderView == null )
				_audioRecorderView = new AudioRecorderView( _context , this , null);
			_dialog = DialogUtils.showMyDialog(_context , _audioRecorderView.getView() , Utils.dip2px(_context , 210) , Utils.dip2px(_context , 350));
			// The dialog is 210 by 350 dp converted to pixels, and since it cannot be cancelled by
			// back or an outside touch it closes only through the recorder callbacks.
			_dialog.setCancelable(false);
		}
	}

	/**
	 * 打开录音播放界面
	 */
	protected void openAudioPlayDialog(){
		//播放音频
		AudioResourceEntity selectAudio = App.getInstance().getNewQuestionView().getContentView().getAudioView().getContentView().getSelectResource();
		if( selectAudio == null ){
			Toast.makeText(_context, "未选择音频，请先选择音频再进行播放！", Toast.LENGTH_SHORT).show();
		}else{
			if( _dialog == null ){
				if( _audioRecorderView == null ){
					_audioRecorderView = new AudioRecorderView(_context, this , selectAudio);
				}
				_dialog = DialogUtils.showMyDialog(_context , _audioRecorderView.getView() , Utils.dip2px(_context , 210) , Utils.dip2px(_context , 350));
				_dialog.setCancelable(false);
			}
		}
	}


	/**
	 * Builds a centered layout with 40 px side margins around a single-line EditText prefilled
	 * with the selected name.
	 */
	protected void openRename(){
		LinearLayout layout = new LinearLayout(_context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		p.setMargins(40,0,40,0);
		p.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		layout.setLayoutParams(p);
		layout.setGravity(Gravity.CENTER);
		final EditText et = new EditText(_context);
		//选中的录音
		final AudioResourceEntity selectAudio = App.getInstance().getNewQuestionView().getContentView().getAudioView().getContentView().getSelectResource();
		if( selectAudio == null ){
			Toast.makeText(_context, _context.getResources().getString(R.string.text_not_choose_the_audio), Toast.LENGTH_SHORT).show();
		}else{
			et.setText(selectAudio.Name);
			et.setSingleLine(true);
			// Typed input is capped at 20 characters, and the cursor starts after the existing
			// name so typing appends to it.
			et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			et.setSelection(selectAudio.Name.length());
			layout.addView(et);
			
			final MyDialog dialog = new MyDialog(_context);
			dialog.setTitle(_context.getResources().getString(R.string.text_please_input_filename));
			dialog.setContentView(layout);
			dialog.setConfirmButton(_context.getResources().getString(R.string.confirm), 
					new MyDialog.PositiveBtnClickListener() {
						@Override
						public void btnClickConfirm(MyDialog dialog) {
							hideSoftInput(et);
							// Blank or whitespace-only input shows a toast and leaves the dialog
							// open; accepted text is stored untrimmed, so " a " keeps its spaces.
							if (TextUtils.isEmpty(et.getText().toString().trim())) {
								Toast.makeText(_context , _context.getResources().getString(R.string.text_filename_not_empty), Toast.LENGTH_SHORT).show();
							} else {
								// Renaming changes the selected entity in place; updateDisplay
								// then marks it changed in update mode and redraws the grid with
								// the new name.
								selectAudio.Name = et.getText().toString();
								//更新&刷新音频
								App.getInstance().getNewQuestionView().getContentView().getAudioView().getContentView().updateDisplay();
								dialog.dismiss();
							}
						}
					});
			dialog.setCancelButton(_context.getResources().getString(R.string.cancel), 
					new MyDialog.PositiveBtnClickListener() {
						@Override
						public void btnClickConfirm(MyDialog dialog) {
							hideSoftInput(et);
							dialog.dismiss();
					}
			});
			dialog.show();
		}
	}

	/**
	 * 录音界面点击取消后回调
	 */
	@Override
	public void onAudioRecorderCancle() {
		_dialog.dismiss();
		_audioRecorderView = null;
		_dialog = null;
	}

	/**
	 * 录音界面点击确定后回调
	 */
	@Override
	public void onAudioRecorderConfirm(String path, long Duration , boolean isAddEntity) {
		// Only when isAddEntity is true does the audio view receive the path and duration to show
		// a new entity; otherwise the dialog just closes.
		_dialog.dismiss();
		_audioRecorderView = null;
		_dialog = null;
		//增加实体，并显示到界面上
		if( isAddEntity )
			App.getInstance().getNewQuestionView().getContentView().getAudioView().onSelectAudio(path, Duration);
	}

	/**
	 * 隐藏软件盘
	 * @param et
     */
	private void hideSoftInput(EditText et){
		// Uses the EditText's window token; both rename buttons call this before dismissing so the
		// keyboard does not stay up after the dialog closes.
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
