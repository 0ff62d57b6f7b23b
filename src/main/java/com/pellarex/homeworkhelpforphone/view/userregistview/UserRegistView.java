/*
 * Builds the registration form once, on the first getView call, and sends it to a new
 * UserRegistController when confirmed. The school-level radio group swaps the grade list shown in
 * the spinner. The birthday field opens a date picker instead of the keyboard. Tapping the avatar
 * starts a gallery pick through MainActivity, and the result comes back through one of the
 * onSelectImg overloads, which stores it in _head. On confirm, the checks run in this order:
 * required fields, then matching passwords, then the email pattern. The form is then packed into a
 * UserEntity and sent together with the user name, password, email and avatar bitmap.
 */
package com.pellarex.homeworkhelpforphone.view.userregistview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.controller.userloginview.userregistcontroller.UserRegistController;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserRegistView extends BasicView {
	private ImageButton _ib_regist_back;

	private ImageView _iv_regist_head;
	private EditText _et_regist_username;
	private EditText _et_regist_password;
	private EditText _et_regist_password2;
	private EditText _et_regist_name;
	private EditText _et_regist_birthday;
	private EditText _et_regist_school;
	private EditText _et_regist_email;
	private Spinner _sp_userinfo_grade;
	private RadioGroup _rg_userinfo_type;
	private RadioButton _rb_userinfo_male;
	private RadioButton _rb_userinfo_primary;
	private RadioButton _rb_userinfo_high;
	private Button _btn_regist_confirm;
	private Button _btn_regist_cancel;

	/**
	 * Null until an image is picked. At submit it falls back to a decoded default drawable, which
	 * then stays in this field.
	 */
	private Bitmap _head;
	/**
	 * Grade labels for each school level; initContent wraps each array in its own adapter.
	 */
	private String[] mItems1 = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
	private String[] mItems2 = { "七年级", "八年级", "九年级" };
	private String[] mItems3 = { "高一", "高二", "高三" };

	/**
	 * 等待图片返回时，限制用户操作
	 */
	private boolean _ivflag;

	public UserRegistView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Inflated only once, so the listeners and the three adapters are created a single time.
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_user_regist, null);
			initReferences();
			initContent();
		}
		return _view;
	}

	private void initReferences() {
		_ib_regist_back = (ImageButton) _view
				.findViewById(R.id.ib_regist_back);
		_iv_regist_head = (ImageView) _view.findViewById(R.id.iv_regist_head);
		_et_regist_username = (EditText) _view
				.findViewById(R.id.et_regist_username);
		_et_regist_password = (EditText) _view
				.findViewById(R.id.et_regist_password);
		_et_regist_password2 = (EditText) _view
				.findViewById(R.id.et_regist_password2);
		_et_regist_name = (EditText) _view.findViewById(R.id.et_regist_name);
		_et_regist_birthday = (EditText) _view
				.findViewById(R.id.et_regist_birthday);
		_et_regist_school = (EditText) _view
				.findViewById(R.id.et_regist_school);
		_et_regist_email = (EditText) _view.findViewById(R.id.et_regist_email);
		_sp_userinfo_grade = (Spinner) _view
				.findViewById(R.id.sp_userinfo_grade);
		_rg_userinfo_type = (RadioGroup) _view
				.findViewById(R.id.rg_userinfo_type);
		_rb_userinfo_male = (RadioButton) _view
				.findViewById(R.id.rb_userinfo_male);
		_rb_userinfo_primary = (RadioButton) _view
				.findViewById(R.id.rb_userinfo_primary);
		_rb_userinfo_high = (RadioButton) _view
				.findViewById(R.id.rb_userinfo_high);

		_btn_regist_confirm = (Button) _view
				.findViewById(R.id.btn_regist_confirm);
		_btn_regist_cancel = (Button) _view.findViewById(R.id.btn_regist_cancel);
	}

	private void initContent() {
		// 建立数据源
		ArrayAdapter<String> gradeAdapter1 = new ArrayAdapter<String>(
				_context, android.R.layout.simple_spinner_item, mItems1);
		// 设置下拉列表的风格
		gradeAdapter1
				.setDropDownViewResource(R.layout.item_spinner_grade);

		ArrayAdapter<String> gradeAdapter2 = new ArrayAdapter<String>(
				_context, android.R.layout.simple_spinner_item, mItems2);
		gradeAdapter2
				.setDropDownViewResource(R.layout.item_spinner_grade);

		ArrayAdapter<String> gradeAdapter3 = new ArrayAdapter<String>(
				_context, android.R.layout.simple_spinner_item, mItems3);
		gradeAdapter3
				.setDropDownViewResource(R.layout.item_spinner_grade);

		// 将adapter1 添加到spinner中
		_sp_userinfo_grade.setAdapter(gradeAdapter1);
		_sp_userinfo_grade.setOnItemSelectedListener(null);
		
		_iv_regist_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// _ivflag blocks a second gallery launch until onSelectImg clears it, which
				// MainActivity calls with the crop result or a cancel.
				if (!_ivflag) {
					_ivflag = true;
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					((MainActivity) _context).startActivityForResult(intent,
							Constants.REQUEST_CODE_GET_IMG);
				}
			}
		});

		_rg_userinfo_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Swaps the adapter by level: primary shows six grades, junior and high
						// three each. Any other id leaves the spinner as it is.
						switch (checkedId) {
						case R.id.rb_userinfo_primary:
							_sp_userinfo_grade.setAdapter(gradeAdapter1);
							break;

						case R.id.rb_userinfo_junior:
							_sp_userinfo_grade.setAdapter(gradeAdapter2);
							break;

						case R.id.rb_userinfo_high:
							_sp_userinfo_grade.setAdapter(gradeAdapter3);
							break;

						default:
							break;
						}
					}
				});

		// A click covers taps while the field already has focus. The focus listener below covers
		// the field gaining focus, and also hides the keyboard.
		_et_regist_birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateSelectDialog();
			}
		});
		
		_et_regist_birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideSoftInput();
					showDateSelectDialog();
				}
			}
		});
		// Setting TYPE_NULL on each touch keeps the soft keyboard from opening for this field.
		// Returning false lets normal touch handling go on, so focus and click still fire.
		_et_regist_birthday.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) { 
				_et_regist_birthday.setInputType(InputType.TYPE_NULL); 
				return false;
			}			
		});

		_btn_regist_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects the form if any required field is empty after trimming.
				if (!checkData()) {
					DialogUtils.showMsgDialog(_context, "注册信息不全，请补全信息后再提交。");
					return;
				}

				// Compared as typed, without trimming, so a trailing space in only one box makes
				// them differ, even though the trimmed password is what gets sent.
				if (!_et_regist_password.getText().toString()
						.equals(_et_regist_password2.getText().toString())) {
					DialogUtils.showMsgDialog(_context, "输入的密码不一致。");
					return;
				}

				// 邮箱格式正则
				String email = _et_regist_email.getText().toString().trim();
				// A word character, then word characters and hyphens with single dots between
				// them, then "@", then a host that must end in a dot followed by letters. A host
				// without a dot is rejected.
				String regEx = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
				if (email.matches(regEx)) {
					try {
						UserRegistController controller = new UserRegistController();

						String userName = _et_regist_username.getText()
								.toString().trim();
						String password = _et_regist_password.getText()
								.toString().trim();

						UserEntity user = new UserEntity();

						// The entity's UserName takes the name field, while the login user name is
						// passed to regist separately.
						user.UserName = _et_regist_name.getText().toString()
								.trim();
						user.School = _et_regist_school.getText().toString()
								.trim();
						user.IsTeacher = false;
						// 年级类型
						if (_rb_userinfo_primary.isChecked()) {
							user.Type = "小学";
						} else {
							if (_rg_userinfo_type.getCheckedRadioButtonId() == R.id.rb_userinfo_junior) {
								user.Type = "初中";
							} else {
								if (_rb_userinfo_high.isChecked()) {
									user.Type = "高中";
								}
							}
						}

						// 性别
						user.Gender = _rb_userinfo_male.isChecked();
						// 生日，未选择时为1990年1月1日
						String birthday = _et_regist_birthday.getText().toString().trim();
						// The fallback uses the same text format the date picker writes. Parsing
						// accepts unpadded numbers, so "2001年3月5日" parses to 5 March 2001 at local
						// midnight.
						if (TextUtils.isEmpty(birthday)) {
							birthday = "1990年1月1日";
						}
						user.Birthday = new Date(
								new SimpleDateFormat("yyyy年MM月dd日")
										.parse(birthday).getTime());
						// 头像
						if (_head == null) {
							// Decoded only when no image was chosen, and the default then stays
							// cached in _head.
							_head = BitmapFactory.decodeResource(_context.getResources(), R.drawable.ic_head_default);
						}
						controller.regist(userName, password, email, user, _head);
					} catch (ParseException e) {
						// On a parse failure the registration is not sent and the user sees no
						// message.
						e.printStackTrace();
					}
				} else {
					DialogUtils.showMsgDialog(_context, "输入的邮箱格式不正确。");
				}
			}
		});

		_ib_regist_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) _context).changeToUserLoginView(null, null);
			}
		});
		
		_btn_regist_cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				keyBack();
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showDateSelectDialog() {
		// The picker always opens on 1 January 1990 (month 0 is January), not on the date already
		// in the field.
		Calendar calendar = Calendar.getInstance();

		// 指定一个日期
		calendar.set(1990, 0, 1);

		DatePickerDialog dpd = new DatePickerDialog(_context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// 日期选择回调
						_et_regist_birthday.setText(year + "年"
								+ (monthOfYear + 1) + "月" + dayOfMonth + "日");
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));

		dpd.show();
	}

	private boolean checkData() {
		// Values are trimmed, so whitespace-only input counts as empty. Birthday, school and
		// avatar are not required.
		String userName = _et_regist_username.getText().toString().trim();
		String password = _et_regist_password.getText().toString().trim();
		String password2 = _et_regist_password2.getText().toString().trim();
		String name = _et_regist_name.getText().toString().trim();
		String email = _et_regist_email.getText().toString().trim();

		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(password2) || TextUtils.isEmpty(name)
				|| TextUtils.isEmpty(email)) {
			return false;
		}

		return true;
	}

	/**
	 * 选择图片后执行
	 */
	public void onSelectImg(Uri uri) {
		// Cleared before the null check, so a cancelled pick with a null uri still lets the avatar
		// be tapped again.
		_ivflag = false;
		if (uri != null) {
			// A uri that gives no file path is reported as unsupported, and the previous avatar is
			// kept.
			String filePath = Utils.getImageAbsolutePath(
					(MainActivity) _context, uri);
			if (filePath == null) {
				Toast.makeText(_context, "所选图片不支持", Toast.LENGTH_SHORT).show();
			} else {
				// Decoded through Utils.readBitmapAutoSize with sizes of 150 and 100 dp converted
				// to pixels, then shown in the avatar view.
				_head = Utils.readBitmapAutoSize(_context, filePath,
						Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
				_iv_regist_head.setImageBitmap(_head);
			}
		}
	}

	/**
	 * 选择图片后执行（按图片路径）
	 */
	public void onSelectImg(String imagePath) {
		// The literal "null" counts as no image. Cleared here too, since MainActivity calls
		// this overload, so the avatar can be tapped again.
		_ivflag = false;
		// A null path, an empty path and the literal "null" all keep the previous avatar
		// unchanged.
		if (imagePath != null && !imagePath.equals("")
				&& !imagePath.equals("null")) {
			if (imagePath == null) {
				Toast.makeText(_context, "所选图片不支持", Toast.LENGTH_SHORT).show();
			} else {
				// Uses the same scaling as the Uri overload, so both routes give an avatar of the
				// same size.
				_head = Utils.readBitmapAutoSize(_context, imagePath,
						Utils.dip2px(_context, 150),
						Utils.dip2px(_context, 100));
				_iv_regist_head.setImageBitmap(_head);
			}
		}
	}
}
