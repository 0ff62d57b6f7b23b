/*
 * Provides the four-button control bar for the answer audio panel. Upload and play open a recorder
 * dialog, while rename and delete act on the audio currently selected in the audio content view,
 * which is reached through the App singleton. The fields _dialog and _audioRecorderView are shared
 * by both dialog-opening methods and are cleared together only by the recorder callbacks, so at
 * most one recorder dialog exists at a time. Rename and delete run through confirm dialogs whose
 * confirm handlers call back into the content view to refresh its display.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.audioview.controlbar;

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

public class AnswerAudioControlBar extends BasicView implements View.OnClickListener, AudioRecorderViewListener{

  protected ImageButton _ib_upload, _ib_delete, _ib_play, _ib_rename;

  protected Dialog _dialog;

  protected AudioRecorderView _audioRecorderView;

  public AnswerAudioControlBar(Context context) {
    super(context);
  }

  @Override
  public View getView() {
    // The layout is inflated once and cached. References must be looked up before listeners are
    // attached, because initContent dereferences the button fields.
    if (_view == null) {
      _view = View.inflate(_context, R.layout.layout_newquestion_controlbar_audio, null);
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
    // Clicks that Utils.isFastClick flags are dropped entirely, so no branch runs for them.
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
        default:
          break;
      }
    }
  }

  private void onpenDelete() {
    // The selection is read fresh on every click through the App singleton chain, so a deletion
    // targets whatever the audio content view reports as selected at that moment.
    AudioResourceEntity selectAudio = App.getInstance().getAnswerView().getMiddleView().getAnswerView()
            .getContentView().getAudioView().getContentView().getSelectResource();
    if (selectAudio == null) {
      Toast.makeText(this._context, this._context.getResources().getString(R.string.text_not_choose_the_audio), Toast.LENGTH_SHORT).show();
    } else {
      // 确认是否删除
      final MyDialog dialog = new MyDialog(this._context);
      dialog.setTitle(this._context.getResources().getString(R.string.text_reminder));
      dialog.setContent(this._context.getResources().getString(R.string.text_confirm_to_delete));
      dialog.setConfirmButton(this._context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
        @Override
        public void btnClickConfirm(MyDialog dialog) {
          // Deletion is delegated to the content view's deleteDisplay, which receives no argument
          // here, so it works on its own record of the selected item.
          App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getAudioView()
                  .getContentView().deleteDisplay();
          dialog.dismiss();
        }
      });
      dialog.setCancelButton(this._context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
        @Override
        public void btnClickConfirm(MyDialog dialog) {
          dialog.dismiss();
        }
      });
      dialog.show();

    }
  }

  protected void openAudioDialog() {
    // A non-null _dialog means a recorder dialog is already open, so the click is ignored. The
    // recorder view is built with a null resource here, unlike the play path, which passes the
    // selected audio.
    if (_dialog == null) {
      if (_audioRecorderView == null) {
        _audioRecorderView = new AudioRecorderView(_context, this, null);
      }
      // Width and height are 210 and 350 dp, converted to pixels for the current screen density.
      this._dialog = DialogUtils.showMyDialog(_context, _audioRecorderView.getView(), Utils.dip2px(_context, 210), Utils.dip2px(_context, 350));
      // The dialog is non-cancelable, so it closes only through onAudioRecorderCancle or
      // onAudioRecorderConfirm, which also reset _dialog. Otherwise _dialog would stay set and
      // every later upload or play click would be ignored.
      this._dialog.setCancelable(false);
    }
  }

  protected void openAudioPlayDialog() {
    AudioResourceEntity selectAudio = App.getInstance().getAnswerView().getMiddleView().getAnswerView()
            .getContentView().getAudioView().getContentView().getSelectResource();
    // Unlike the other two selection checks, this one shows a hard-coded message instead of a
    // string resource.
    if (selectAudio == null) {
      Toast.makeText(this._context, "未选择音频，请先选择音频再进行播放！", Toast.LENGTH_SHORT).show();
    } else if (_dialog == null) {
      if (_audioRecorderView == null) {
        _audioRecorderView = new AudioRecorderView(_context, this, selectAudio);
      }
      this._dialog = DialogUtils.showMyDialog(_context, _audioRecorderView.getView(), Utils.dip2px(_context, 210), Utils.dip2px(_context, 350));
      this._dialog.setCancelable(false);
    }
  }

  protected void openRename() {
    LinearLayout layout = new LinearLayout(this._context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    // Margins are raw pixel values, not dp, so their visual size varies with screen density.
    params.setMargins(40, 0, 40, 0);
    params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    layout.setLayoutParams(params);
    layout.setGravity(Gravity.CENTER);
    final EditText et = new EditText(this._context);
    AudioResourceEntity selectAudio = App.getInstance().getAnswerView().getMiddleView().getAnswerView()
            .getContentView().getAudioView().getContentView().getSelectResource();
    if (selectAudio == null) {
      Toast.makeText(this._context, this._context.getResources().getString(R.string.text_not_choose_the_audio), Toast.LENGTH_SHORT).show();
    } else {
      // The current name is prefilled and the cursor is placed at its end. The 20-character filter
      // then limits further input.
      et.setText(selectAudio.Name);
      et.setSingleLine(true);
      et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
      et.setSelection(selectAudio.Name.length());
      layout.addView(et);

      final MyDialog dialog = new MyDialog(this._context);
      dialog.setTitle(this._context.getResources().getString(R.string.text_please_input_filename));
      dialog.setContentView(layout);
      dialog.setConfirmButton(this._context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
        @Override
        public void btnClickConfirm(MyDialog dialog) {
          // The keyboard is hidden before validation, so it closes even when the empty-name toast
          // is shown and the dialog stays open.
          hideSoftInput(et);
          // The emptiness check uses the trimmed text, but the stored name is the untrimmed text,
          // so an entry such as " a " is saved with its spaces.
          if (TextUtils.isEmpty(et.getText().toString().trim())) {
            Toast.makeText(AnswerAudioControlBar.this._context, AnswerAudioControlBar.this._context.getResources().getString(R.string.text_filename_not_empty), Toast.LENGTH_SHORT).show();
          } else {
            selectAudio.Name = et.getText().toString();
            App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getAudioView()
                    .getContentView().updateDisplay();
            dialog.dismiss();
          }
        }
      });
      dialog.setCancelButton(this._context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
        @Override
        public void btnClickConfirm(MyDialog dialog) {
          hideSoftInput(et);
          dialog.dismiss();
        }
      });
      dialog.show();
    }
  }

  @Override
  public void onAudioRecorderCancle() {
    this._dialog.dismiss();
    // Both fields are cleared so the next upload or play click builds a new recorder view and
    // dialog instead of reusing this one.
    _audioRecorderView = null;
    this._dialog = null;
  }

  @Override
  public void onAudioRecorderConfirm(String path, long length, boolean isAddMp3) {
    this._dialog.dismiss();
    _audioRecorderView = null;
    this._dialog = null;
    // The file path and length are handed to the audio view only when the recorder reports
    // isAddMp3. Otherwise the dialog just closes.
    if (isAddMp3) {
      App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getAudioView().onSelectAudio(path, length);
    }
  }

  // 隐藏输入法
  private void hideSoftInput(EditText et) {
    // The keyboard is hidden using the EditText's window token. Both rename handlers call this
    // before dismissing the dialog, while the EditText still has a window.
    InputMethodManager inputMethodManager = (InputMethodManager) this._context.getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
  }
}
