/*
 * Builds the picture control bar of the new-question screen and turns its four buttons into
 * actions: pick from the gallery, take a photo, rename or delete the selected picture. Gallery and
 * camera both go out through MainActivity.startActivityForResult with different request codes, and
 * the camera target Uri is kept so it can be read back through getPhotoUri. Rename and delete read
 * the selected picture from the picture content view reached through App, then change it there and
 * ask it to redraw. The layout is inflated lazily on the first getView call, which also wires the
 * listeners.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.picview.controlbar;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewQuestionPicControlBar extends BasicView implements
		View.OnClickListener {

	/**
	 * Filled by initReferences on the first getView call; null until then.
	 */
	protected ImageButton _ib_upload, _ib_takephoto, _ib_delete, _ib_rename;
	
	/**
	 * MediaStore row handed to the camera as EXTRA_OUTPUT by the latest openTakePhoto call; null
	 * before any photo is taken, or if the insert returned null.
	 */
	protected Uri _protoUri;

	public NewQuestionPicControlBar(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Inflate, look up the buttons and attach listeners only once, so later calls return the
		// same view with its state intact.
		if (_view == null) {
			_view = View.inflate(_context,
					R.layout.layout_newquestion_controlbar_pic, null);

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
		_ib_upload = (ImageButton) _view
				.findViewById(R.id.ib_newquestion_pic_upload);
		_ib_takephoto = (ImageButton) _view
				.findViewById(R.id.ib_newquestion_pic_takephoto);
		_ib_delete = (ImageButton) _view
				.findViewById(R.id.ib_newquestion_pic_delete);
		_ib_rename = (ImageButton) _view
				.findViewById(R.id.ib_newquestion_pic_rename);
	}

	@Override
	public void onClick(View v) {
		// Clicks are only handled when Utils.isFastClick() returns false.
		if (!Utils.isFastClick()) {
			switch (v.getId()) {
			case R.id.ib_newquestion_pic_upload:
				openImgSelect();
				break;

			case R.id.ib_newquestion_pic_takephoto: {
				// The tip before taking a photo is shown until the user picks the negative button
				// once; that choice is stored under "takephoto_notip" and read here with a default
				// of false.
				boolean takePhotoNoTip = SharedPreferencesUtils.get(
						_context, "takephoto_notip", false);

				if (!takePhotoNoTip) {
					AlertDialog.Builder builder = new AlertDialog.Builder(_context, AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage(R.string.tips_before_takephoto);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							openTakePhoto();
						}
					});
					// Both buttons go on to open the camera; this one also stores the flag so
					// later clicks skip the dialog.
					builder.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtils.save(_context, "takephoto_notip", true);
							dialog.dismiss();
							openTakePhoto();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					openTakePhoto();
				}
			}
				break;

			case R.id.ib_newquestion_pic_rename:
				openRename();
				break;

			case R.id.ib_newquestion_pic_delete:
				openDelete();
				break;
			}
		}
	}

	/**
	 * Creates an empty MediaStore image entry first and passes its Uri as EXTRA_OUTPUT, so the
	 * camera writes the full image there rather than returning only a thumbnail.
	 */
	private void openTakePhoto() {
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The title has second resolution, so two photos taken within the same second get the same
		// title.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filename = sdf.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		_protoUri =  _context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, _protoUri);
		((MainActivity) _context).startActivityForResult(takePhotoIntent, Constants.REQUEST_CODE_GET_IMAGE_VIA_CAMERA);
	}
	
	/**
	 * Returns the Uri from the most recent openTakePhoto call, so it can be read once the camera
	 * activity returns.
	 */
	public Uri getPhotoUri() {
		return _protoUri;
	}

	protected void openDelete() {
		final ImageResourceEntity selectImg = App.getInstance()
				.getNewQuestionView().getContentView().getPicView().getContentView().getSelectResource();
		// With no picture selected, a toast is shown instead of the confirmation dialog.
		if (selectImg == null) {
			Toast.makeText(
					_context,
					_context.getResources().getString(
							R.string.text_not_choose_picture),
					Toast.LENGTH_SHORT).show();
		} else {
			final MyDialog dialog = new MyDialog(_context);
			dialog.setTitle(_context.getResources().getString(
					R.string.text_reminder));
			dialog.setContent(_context.getResources().getString(
					R.string.text_confirm_to_delete));
			dialog.setConfirmButton(_context.getResources().getString(
					R.string.confirm),
					new MyDialog.PositiveBtnClickListener() {
						@Override
						public void btnClickConfirm(MyDialog dialog) {
								// The content view is reached through App again at confirm time
								// rather than through selectImg.
								App.getInstance().getNewQuestionView().getContentView().getPicView().getContentView().deleteDisplay();
							dialog.dismiss();
						}
					});
			dialog.setCancelButton(_context.getResources().getString(
					R.string.cancel), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog1) {
					dialog1.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Opens the system picker over external images; the result comes back to MainActivity under
	 * REQUEST_CODE_GET_IMG.
	 */
	protected void openImgSelect() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((MainActivity) _context).startActivityForResult(intent, Constants.REQUEST_CODE_GET_IMG);
	}

	protected void openRename() {
		final LinearLayout layout = new LinearLayout(_context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(40, 0, 40, 0);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		final EditText et = new EditText(_context);
		final ImageResourceEntity selectImg = App.getInstance()
				.getNewQuestionView().getContentView().getPicView().getContentView().getSelectResource();
		// The layout and EditText are built before this check, but they are only used when a
		// picture is selected.
		if (selectImg == null) {
			Toast.makeText(
					_context,
					_context.getResources().getString(
							R.string.text_not_choose_picture),
					Toast.LENGTH_SHORT).show();
		} else {
			// Prefills the current name with the cursor at its end.
			et.setText(selectImg.Name);
			et.setSingleLine(true);
			// Caps the name at 20 characters.
			et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			et.setSelection(selectImg.Name.length());
			if (App.getInstance().getNewQuestionView().isUpdate()) {
			}
			layout.addView(et);
			final MyDialog dialog = new MyDialog(_context);
			dialog.setTitle(_context.getResources().getString(
					R.string.text_please_input_filename));
			dialog.setContentView(layout);
			dialog.setConfirmButton(_context.getResources().getString(
					R.string.confirm),
					new MyDialog.PositiveBtnClickListener() {
						@Override
						public void btnClickConfirm(MyDialog dialog) {
							// Hides the keyboard while the EditText is still attached to the
							// dialog window, since its window token is used for the call.
							hideSoftInput(et);
							// Only all-whitespace or empty input is rejected; the saved name is
							// the untrimmed text, so " a " is stored as " a ".
							if (TextUtils.isEmpty(et.getText().toString()
									.trim())) {
								Toast.makeText(
										_context,
										_context.getResources()
												.getString(
														R.string.text_filename_not_empty),
										Toast.LENGTH_SHORT).show();
							} else {
								// Mutates the selected entity in place, then has the content view
								// redraw it; the dialog stays open when the name is rejected.
								selectImg.Name = et.getText().toString();
								App.getInstance().getNewQuestionView().getContentView().getPicView().getContentView().updateDisplay();
								dialog.dismiss();
							}
						}
					});
			dialog.setCancelButton(_context.getResources().getString(
					R.string.cancel), new MyDialog.PositiveBtnClickListener() {
				@Override
				public void btnClickConfirm(MyDialog dialog1) {
					hideSoftInput(et);
					dialog1.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void hideSoftInput(EditText et) {
		InputMethodManager inputMethodManager = (InputMethodManager) _context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

}
