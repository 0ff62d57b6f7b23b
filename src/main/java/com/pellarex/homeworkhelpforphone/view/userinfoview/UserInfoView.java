/*
 * Shows the current user's profile, built from the app's user entity. The constructor starts a
 * background fetch by user ID, which replaces the stored entity when the service returns one. When
 * the fetch ends, initContent fills the fields and binds the buttons. Tapping the avatar opens the
 * system image picker through MainActivity, and the chosen image comes back through onSelectImg,
 * which passes it to UserIconUpdateController with this view as listener. onUpdateUserIconSuccess
 * then reloads the avatar, and logout goes through a confirm dialog.
 */
package com.pellarex.homeworkhelpforphone.view.userinfoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.controller.userloginview.userupdatecontroller.UserIconUpdateController;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDataBase;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.user.ServiceGetUserInfoByName;
import com.pellarex.homeworkhelpforphone.service.user.UpdateUserIconListener;
import com.pellarex.homeworkhelpforphone.service.usermessage.UserMessageManager;
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;
import com.pellarex.homeworkhelpforphone.utility.Utils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Implementing UpdateUserIconListener lets the icon controller report a new avatar URL back to
 * this view.
 */
public class UserInfoView extends BasicView implements UpdateUserIconListener{
	private Button _btn_back;
	private Button _btn_logout;

	/**
	 * 修改用户个人信息按钮
	 */
	private Button _btn_userinfo_update;

	/**
	 * 用户头像
	 */
	private ImageView _iv_userinfo_head;
	/**
	 * 用户姓名头标题展示
	 */
	private TextView _tv_userinfo_name_title;
	/**
	 * 用户姓名展示
	 */
	private TextView _tv_userinfo_name;
	/**
	 * 用户性别展示
	 */
	private TextView _tv_userinfo_gender;
	private TextView _tv_userinfo_type;
	private TextView _tv_userinfo_grade;
	private LinearLayout _layout_userinfo_course;
	/**
	 * 班级
	 */
	private LinearLayout _layout_userinfo_class;
	private TextView _tv_userinfo_course;
	private TextView _tv_userinfo_class;
	private TextView _tv_userinfo_school;
	private TextView _tv_userinfo_birthday;

	/**
	 * Shown while the profile is fetched. Touching outside does not dismiss it.
	 */
	private LoadDialog _progressDialog;

	public UserInfoView(Context context) {
		super(context);
		_progressDialog = new LoadDialog(context);
		_progressDialog.setContent(App.getInstance().getContext().getResources()
				.getString(R.string.text_loading_user_information));
		_progressDialog.setCanceledOnTouchOutside(false);
		// Starting the fetch here means the fields are filled only once onPostExecute runs, not
		// when getView is first called.
		getUserInfo();
	}

	@Override
	public View getView() {

		// Inflating here only binds view references. The text and listeners are set later by
		// initContent.
		if (_view == null) {
			_view = View.inflate(_context, R.layout.layout_userinfo_view, null);

			initReferences();
		}

		return _view;
	}

	private void initReferences() {

		_iv_userinfo_head = (ImageView) _view.findViewById(R.id.iv_userinfo_head);
		_tv_userinfo_name_title = (TextView) _view.findViewById(R.id.tv_userinfo_name_title);
		_tv_userinfo_name =(TextView) _view.findViewById(R.id.tv_userinfo_name);
		_tv_userinfo_gender = (TextView) _view.findViewById(R.id.tv_userinfo_gender);
		_tv_userinfo_type = (TextView) _view.findViewById(R.id.tv_userinfo_type);
		_tv_userinfo_grade = (TextView) _view.findViewById(R.id.tv_userinfo_grade);

		_layout_userinfo_course = (LinearLayout) _view.findViewById(R.id.layout_userinfo_course);

		_layout_userinfo_class = (LinearLayout) _view.findViewById(R.id.layout_userinfo_class);

		_tv_userinfo_course = (TextView) _view.findViewById(R.id.tv_userinfo_course);
		_tv_userinfo_class = (TextView) _view.findViewById(R.id.tv_userinfo_class);

		_tv_userinfo_school = (TextView) _view.findViewById(R.id.tv_userinfo_school);
		_tv_userinfo_birthday = (TextView) _view.findViewById(R.id.tv_userinfo_birthday);

		_btn_userinfo_update = (Button) _view.findViewById(R.id.btn_userinfo_update);
		_btn_logout = (Button)_view.findViewById(R.id.btn_logout);
		_btn_back = (Button)_view.findViewById(R.id.btn_back);
	}

	private void initContent() {
		// initContent can run before anything has called getView, so it inflates here to get the
		// references.
		if (_view == null) {
			getView();
		}

		UserEntity ue = App.getInstance().getUserEntity();
		// The avatar is requested only when IconUrl is non-empty and not the literal text "null".
		// Otherwise the layout's own image stays.
		if(!TextUtils.isEmpty(ue.IconUrl)&&!"null".equals(ue.IconUrl)){
			ImageLoader.getInstance().displayImage("http://app.example:82"+ue.IconUrl, _iv_userinfo_head);
		}
		// Teachers see the course row and students see the class row. The other row is hidden with
		// GONE so it takes no space.
		if (ue.IsTeacher) {
			_layout_userinfo_class.setVisibility(View.GONE);
			_layout_userinfo_course.setVisibility(View.VISIBLE);
			_tv_userinfo_course.setText(ue.Course);
		} else {
			_layout_userinfo_course.setVisibility(View.GONE);
			_layout_userinfo_class.setVisibility(View.VISIBLE);
			_tv_userinfo_class.setText(ue.ClassName);
		}

		_tv_userinfo_name_title.setText(ue.UserName);
		_tv_userinfo_name.setText(ue.UserName);
		// Gender true shows 男, and false shows 女.
		if (ue.Gender) {
			_tv_userinfo_gender.setText("男");
		} else {
			_tv_userinfo_gender.setText("女");
		}
		_tv_userinfo_type.setText(ue.Type);
		_tv_userinfo_grade.setText(ue.GradeStr);
		_tv_userinfo_school.setText(ue.School);
		_tv_userinfo_birthday.setText(ue.Birthday.toString());
		_btn_userinfo_update.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				((MainActivity) _context).changeToUserUpdateView(false);
			}

		});


		_iv_userinfo_head.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// isFastClick drops rapid repeat taps so the picker opens once. Its result returns
				// to MainActivity under request code REQUEST_CODE_GET_IMG.
				if (!Utils.isFastClick()) {
					Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					((MainActivity)_context).startActivityForResult(albumIntent, Constants.REQUEST_CODE_GET_IMG);
				}
			}

		});

		_btn_logout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				//弹出框
				MyDialog md = new MyDialog(_context);
				md.setTitle(_context.getResources().getString(R.string.btn_logout));
				md.setContent(_context.getResources().getString(R.string.text_you_confirm_loginout));
				md.setConfirmButton(_context.getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {

					@Override
					public void btnClickConfirm(MyDialog md) {
						// Logout closes the dialog, stops the message manager, switches to the
						// login view, saves islogin as false, and stops the count service. It then
						// deletes the stored rows for this user ID.
						md.dismiss();
						//退出登录
						UserMessageManager.getInstance().onDestroy();
						((MainActivity)_context).changeToUserLoginView(null, null);
						SharedPreferencesUtils.save(App.getInstance().getContext(), "islogin", false);
						((MainActivity) _context).stopCountService();

						UserInfoDataBase db = UserInfoDataBase.getInstance();
						// When no shared database instance exists, a new one is created with this
						// context for the delete.
						if (db != null) {
							db.dropDataFromTab(App.getInstance().getUserEntity().UserID);
						} else {
							db = new UserInfoDataBase(_context);
							db.dropDataFromTab(App.getInstance().getUserEntity().UserID);
						}
					}

				});
				md.setCancelButton(_context.getResources().getString(R.string.cancel), new MyDialog.PositiveBtnClickListener() {

					@Override
					public void btnClickConfirm(MyDialog md) {
						md.dismiss();
					}

				});
				md.show();
			}

		});
		_btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				keyBack();

			}

		});
	}
	/**
	 * 线程获取最新的用户信息
	 */
	private void getUserInfo() {
		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs off it, so
		// the dialog and the views are touched only in the first two.
		new AsyncTask<Void, Void, Void>() {


			@Override
			protected void onPreExecute() {
				_progressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {

				UserEntity params_ue = App.getInstance().getUserEntity();
				ServiceGetUserInfoByName service = new ServiceGetUserInfoByName();
				UserEntity ue = service.getUserInfoById(params_ue.UserID);
				// If the service returns null, the cached entity is kept, and initContent still
				// shows it.
				if (ue != null) {
					//更新用户信息
					App.getInstance().setUserEntity(ue);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				_progressDialog.dismiss();
				// initContent runs after every fetch, including a failed one. It rebinds all
				// listeners each time.
				initContent();
			}

		}.execute();
	}


	/**
	 * A null uri does nothing. A uri that cannot be resolved to a file path shows a toast and
	 * stops.
	 */
	public void onSelectImg(Uri uri) {
		if (uri != null) {
			// 用户在图片选择器中点击了图片
			// 通过uri拿到图片的路径
			String path = Utils.getImageAbsolutePath((MainActivity)_context, uri);
			if (path == null) {
				Toast.makeText(_context, "所选图片不支持", Toast.LENGTH_SHORT).show();
			} else {
				File file = new File(path);
				Bitmap bitmap = null;
				if (file.exists() && file.isFile()) {
					// Files of 1024*1024 = 1,048,576 bytes or more are decoded by
					// readBitmapAutoSize with 150 and 100 dp converted to pixels. Smaller files
					// leave bitmap null, so only the path is passed on.
					if (file.length() >= 1024*1024) {
						//图片压缩
						bitmap = Utils.readBitmapAutoSize(_context, path, Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
					}
				}

				UserIconUpdateController controller = new UserIconUpdateController(this);

				// The user name comes from shared preferences under "username", with "" as the
				// default.
				controller.updateUserIcon(SharedPreferencesUtils.get(_context, "username", ""), path, bitmap);
			}
		}
	}
	

	/**
	 * Takes the same steps as the Uri version, but starts from a file path that has already been
	 * resolved.
	 */
	public void onSelectImg(String path) {
		if(path!=null&&!path.equals("")&&!path.equals("null"))
		if (path == null) {
			Toast.makeText(_context, "所选图片不支持", Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(path);
			Bitmap bitmap = null;
			if (file.exists() && file.isFile()) {
				if (file.length() >= 1024*1024) {
					//图片压缩
					bitmap = Utils.readBitmapAutoSize(_context, path, Utils.dip2px(_context, 150), Utils.dip2px(_context, 100));
				}
			}

			UserIconUpdateController controller = new UserIconUpdateController(this);

			controller.updateUserIcon(SharedPreferencesUtils.get(_context, "username", ""), path, bitmap);
		}
	}

	@Override
	public void onUpdateUserIconSuccess(String url_pic) {
		// url_pic is joined to the same host prefix that initContent uses for IconUrl.
		ImageLoader.getInstance().displayImage("http://app.example:82"+url_pic, _iv_userinfo_head);
	}

}
