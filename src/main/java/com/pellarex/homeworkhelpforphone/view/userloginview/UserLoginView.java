/*
 * Builds the login screen once, on the first getView call, and checks its input before passing the
 * device ID, user name and password to a new UserLoginController. When the constructor gets both a
 * non-empty user name and password, the form is filled and login starts during that first
 * inflation. Otherwise, if the "isremmberpassword" flag read from shared preferences is set, the
 * saved "username" and "password" values are filled in. Each change to the checkbox writes the
 * flag back to preferences, and the register button asks MainActivity to switch views, so the
 * context must be a MainActivity.
 */
package com.pellarex.homeworkhelpforphone.view.userloginview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.controller.userloginview.userlogincontroller.UserLoginController;
import com.pellarex.homeworkhelpforphone.service.utility.StringUtils;
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

/**
 * 登录视图
 */
public class UserLoginView extends BasicView {
	private TextView _versionCode;
	private EditText _et_username;
	private EditText _et_password;
	private CheckBox _cb_login_isremmber;
	private Button _btn_login;
	private Button _btn_regist;

	/**
	 * Credentials passed in from outside; only when both are non-empty do they take priority over
	 * stored ones and trigger an immediate login.
	 */
	private String _userName;
	private String _password;

	public UserLoginView(Context context, String userName, String password) {
		super(context);
		_userName = userName;
		_password = password;		
	}

	@Override
	public View getView() {
		// Inflated only on the first call, so later calls return the same view and the listeners
		// are attached once.
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_user_login, null);
			// Must run before initContent, which uses every field it assigns.
			initReferences();
			initContent();
		}
		return _view;
	}

	private void initReferences() {
		_et_username = (EditText) _view.findViewById(R.id.text_username);
		_et_password = (EditText) _view.findViewById(R.id.text_password);
		_cb_login_isremmber = (CheckBox) _view
				.findViewById(R.id.cb_login_isremmber);
		_btn_login = (Button) _view.findViewById(R.id.button_user_login);
		_btn_regist = (Button) _view.findViewById(R.id.button_user_regist);
		_versionCode = (TextView) _view.findViewById(R.id.tv_version_code);

	}

	private void initContent() {
		// The label is the version string resource, a space, then the package versionName, e.g.
		// "<text_version> 1.0".
		_versionCode.setText(_context.getResources().getString(
				R.string.text_version)
				+ " " + getVersionName());

		// Restored before the branch below because the else-if reads the checkbox; it is unchecked
		// when nothing is stored. The listener is attached afterwards, so this restore does not
		// trigger a save.
		_cb_login_isremmber.setChecked(SharedPreferencesUtils.get(_context,
				"isremmberpassword", false));

		if (!TextUtils.isEmpty(_userName) && !TextUtils.isEmpty(_password)) {
			// 传入了用户名和密码时，填入并立即登录
			_et_username.setText(_userName);
			_et_password.setText(_password);
			login();
		} else if (_cb_login_isremmber.isChecked()) {
			// 记住密码时，从本地获取用户名和密码信息
			_et_username.setText(SharedPreferencesUtils.get(_context,
					"username", ""));
			_et_password.setText(SharedPreferencesUtils.get(_context,
					"password", ""));
		}

		_cb_login_isremmber
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferencesUtils.save(_context,
								"isremmberpassword", isChecked);
					}
				});

		// The hint is cleared while the field has focus and restored when focus leaves.
		_et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_et_username.setHint("");
				} else {
					_et_username.setHint(R.string.hint_login_user_name);
				}
			}
		});

		_et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_et_password.setHint("");
				} else {
					_et_password.setHint(R.string.hint_login_password);
				}
			}
		});

		_btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		_btn_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) _context).changeToUserRegistView();
			}
		});
	}

	/**
	 * Reads both fields as typed, without trimming, so a value of only spaces counts as present.
	 * The user name is checked first: a toast reports the first empty field, and the controller is
	 * called only when both are non-empty.
	 */
	public void login() {
		UserLoginController controller = new UserLoginController();

		String deviceID = StringUtils.getDeviceID(_context);
		String userName = _et_username.getText().toString();
		String password = _et_password.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			// 用户名不能为空
			Toast.makeText(_context,
					_context.getResources().getString(R.string.check_username),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			// 密码不能为空
			Toast.makeText(_context,
					_context.getResources().getString(R.string.check_password),
					Toast.LENGTH_SHORT).show();
		} else {
			// A new controller is created on every call; all handling of the result happens inside
			// it.
			controller.login(deviceID, userName, password);
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersionName() {
		PackageManager pm = _context.getPackageManager();
		// If the package lookup throws NameNotFoundException, this default is returned.
		String versionName = "1.0";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(
					_context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
