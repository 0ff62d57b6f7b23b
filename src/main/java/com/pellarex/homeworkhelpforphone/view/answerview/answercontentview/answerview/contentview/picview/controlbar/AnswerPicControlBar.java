/*
 * Toolbar with four buttons that pick, photograph, rename or delete answer images. Picking and
 * capturing hand off to system activities through MainActivity.startActivityForResult, so their
 * results arrive outside this class; the camera output URI is kept so it can be read through
 * getPhotoUri. Rename and delete reach the image grid through the App singleton chain, read its
 * selected entity, and after a confirm dialog call its updateDisplay or deleteDisplay. _context
 * must be a MainActivity for the photo and pick actions.
 */
package com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.answerview.contentview.picview.controlbar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnswerPicControlBar extends BasicView implements View.OnClickListener {
    protected ImageButton _ib_upload;
    protected ImageButton _ib_takephoto;
    protected ImageButton _ib_delete;
    protected ImageButton _ib_rename;

    /**
     * Set by openTakePhoto before the camera starts, and replaced on each new capture.
     */
    protected Uri _photoUri;

    public AnswerPicControlBar(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (_view == null) {
            _view = View.inflate(_context, R.layout.layout_newquestion_controlbar_pic, null);

            initReferences();
            initContent();
        }
        return _view;
    }

    private void initContent() {
        _ib_upload.setOnClickListener(this);
        _ib_takephoto.setOnClickListener(this);
        _ib_delete.setOnClickListener(this);
        _ib_rename.setOnClickListener(this);
    }

    private void initReferences() {
        _ib_upload = (ImageButton) _view.findViewById(R.id.ib_newquestion_pic_upload);
        _ib_takephoto = (ImageButton) _view.findViewById(R.id.ib_newquestion_pic_takephoto);
        _ib_delete = (ImageButton) _view.findViewById(R.id.ib_newquestion_pic_delete);
        _ib_rename = (ImageButton) _view.findViewById(R.id.ib_newquestion_pic_rename);
    }


    @Override
    public void onClick(View v) {
        // A click is ignored when Utils.isFastClick returns true.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.ib_newquestion_pic_upload:
                    openImgSelect();
                    break;
                case R.id.ib_newquestion_pic_takephoto:
                    openTakePhoto();
                    break;
                case R.id.ib_newquestion_pic_rename:
                    openRename();
                    break;
                case R.id.ib_newquestion_pic_delete:
                    openDelete();
                    break;
                default:
                    break;
            }
        }
    }

    private void openTakePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The title follows the pattern year_month_day_hour_minute_second and is used only as the
        // MediaStore title.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        // Inserting first creates the media row that the camera writes into through EXTRA_OUTPUT.
        _photoUri = _context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The result arrives in MainActivity under REQUEST_CODE_GET_IMAGE_VIA_CAMERA, and the
        // image is at _photoUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, _photoUri);
        ((MainActivity) _context).startActivityForResult(intent, Constants.REQUEST_CODE_GET_IMAGE_VIA_CAMERA);
    }

    public Uri getPhotoUri() {
        return _photoUri;
    }

    protected void openDelete() {
        // This only checks that something is selected; the confirm handler deletes whatever the
        // grid has selected at that moment.
        ImageResourceEntity selectImg = App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getPicView().getContentView().getSelectResource();
        if (selectImg == null) {
            Toast.makeText(_context, _context.getResources().getString(R.string.text_not_choose_picture), Toast.LENGTH_SHORT).show();
        } else {
            MyDialog myDialog = new MyDialog(_context);
            myDialog.setTitle(_context.getResources().getString(R.string.text_reminder));
            myDialog.setContent(_context.getResources().getString(R.string.text_confirm_to_delete));
            myDialog.setConfirmButton(_context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
                @Override
                public void btnClickConfirm(MyDialog dialog) {
                    // deleteDisplay also clears the grid selection, so a second delete needs a new
                    // tap.
                    App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getPicView().getContentView().deleteDisplay();

                    dialog.dismiss();
                }
            });
            // Cancel uses the same listener type as confirm and only dismisses the dialog.
            myDialog.setCancelButton(_context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
                @Override
                public void btnClickConfirm(MyDialog dialog) {
                    dialog.dismiss();
                }
            });
            myDialog.show();
        }
    }

    protected void openImgSelect() {
        // The chosen image returns to MainActivity under REQUEST_CODE_GET_IMG.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((MainActivity) _context).startActivityForResult(intent, Constants.REQUEST_CODE_GET_IMG);
    }

    protected void openRename() {
        // A wrapper layout centres the EditText inside the dialog's custom content.
        LinearLayout layout = new LinearLayout(_context);
        final LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParam.gravity = Gravity.CENTER;
        // Margins of 40 px on each side keep the field away from the dialog edges.
        lineParam.setMargins(40,0,40,0);
        lineParam.setLayoutDirection(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(lineParam);
        layout.setGravity(Gravity.CENTER);

        final EditText et = new EditText(_context);
        final ImageResourceEntity selectImg = App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getPicView().getContentView().getSelectResource();
        if (selectImg == null) {
            Toast.makeText(_context, _context.getResources().getString(R.string.text_not_choose_picture), Toast.LENGTH_SHORT).show();
        } else {
            // Name is non-null here: an entity can only be selected by tapping its grid cell, and
            // drawing that cell fills Name.
            et.setText(selectImg.Name);
            et.setSingleLine(true);
            // New input is capped at 20 characters.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            // Places the cursor at the end of the existing name.
            et.setSelection(selectImg.Name.length());
            layout.addView(et);

            final MyDialog myDialog = new MyDialog(_context);
            myDialog.setTitle(_context.getResources().getString(R.string.text_please_input_filename));
            myDialog.setContentView(layout);
            myDialog.setConfirmButton(_context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {
                @Override
                public void btnClickConfirm(MyDialog dialog) {
                    // The keyboard is hidden before any toast or dismiss, so it does not stay over
                    // the screen.
                    hideSoftInput(et);

                    // Blank or whitespace-only input keeps the dialog open; accepted text is
                    // stored untrimmed.
                    if (TextUtils.isEmpty(et.getText().toString().trim())) {
                        Toast.makeText(_context, _context.getResources().getString(R.string.text_filename_not_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        selectImg.Name = et.getText().toString();
                        // Redraws the grid label and, in append mode, marks the entity as updated.
                        App.getInstance().getAnswerView().getMiddleView().getAnswerView().getContentView().getPicView().getContentView().updateDisplay();

                        dialog.dismiss();
                    }
                }
            });
            // Cancel discards the edit, because Name changes only on confirm.
            myDialog.setCancelButton(_context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {
                @Override
                public void btnClickConfirm(MyDialog dialog) {
                    hideSoftInput(et);

                    dialog.dismiss();
                }
            });
            myDialog.show();
        }
    }

    private void hideSoftInput(EditText et) {
        //hide soft input window.
        InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
