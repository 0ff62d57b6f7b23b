/*
 * Drives login: login shows a progress dialog that cannot be cancelled, then hands the credentials
 * to ServiceUserLogin, which reports back through the ServiceListener callbacks here. Each
 * callback that touches the UI posts a Runnable to _handler, so dialog and view changes run on the
 * thread whose Looper built the controller. On success, the user stored in App is checked. A
 * teacher without privilege gets a dialog that ends the process; anyone else gets a privilege
 * lookup and then either the question list or a prompt to finish their profile. Errors and missing
 * network close the progress dialog and show a one-button error dialog.
 */
package com.pellarex.homeworkhelpforphone.controller.userloginview.userlogincontroller;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.UserPrivilegeManger;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.userlogin.ServiceUserLogin;
import com.pellarex.homeworkhelpforphone.utility.SharedPreferencesUtils;

import java.util.List;

/**
 * Login 控制类
 *
 */
public class UserLoginController implements ServiceListener{

	/**
	 * The service gets this controller as its listener, so its results arrive in the callbacks
	 * below.
	 */
	protected ServiceUserLogin _service = new ServiceUserLogin(this);
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * controller; the callbacks post here to get back onto that thread.
	 */
	protected Handler _handler = new Handler();
	/**
	 * Set by login and dismissed by every result callback, so those callbacks rely on login having
	 * run first.
	 */
	protected LoadDialog _progressDialog;
	/**
	 * Holds the latest incomplete-profile or no-network dialog; each new one overwrites the
	 * reference.
	 */
	private MyDialog _dialog;
	private UserPrivilegeManger _userPrivilegeManger;
	/**
	 * The user whose privilege _userPrivilegeManger looks up.
	 */
	private int _privilegeUserID;


    public void login(String deviceID,String userName,String password){
        // A fresh dialog is made on each call; setCancelable(false) keeps the back key from
        // closing it, so it stays up until a result callback dismisses it.
        _progressDialog = new LoadDialog(App.getInstance().getContext());//创建Dialog
        _progressDialog.setCancelable(false);
        _progressDialog.setContent(App.getInstance().getContext().getResources().getString(
                R.string.text_are_logged_in));//设置Dialog 内容
        _progressDialog.show();

        // The request goes out after the dialog is shown, and its outcome comes back through the
        // listener callbacks below.
        _service.Login(deviceID, userName, password);
    }


	/**
	 * Login ignores count results; this callback and the list and upload callbacks further down
	 * are empty.
	 */
	@Override
	public void onServieGetCountSuccess(int questioncount) {

	}

    @Override
    public void onServiceSuccess(EntityBase entity) {
        // The entity argument is not read; the user is taken from App, so the service must have
        // stored it there before calling back.
        Runnable r = new Runnable(){
            public void run() {
                _progressDialog.dismiss();//关闭登录提示框
                UserEntity userEntity = App.getInstance().getUserEntity();
                // Example: IsTeacher true with Privilege false stops here at the exit dialog,
                // while a user with IsTeacher false goes on whatever Privilege holds.
                if(userEntity.IsTeacher && !userEntity.Privilege){//判断用户权限(无权限的教师退出应用)
                    showExitDialog();
                }else{

                    // Created on the first successful login, then reused by later logins of the
                    // same user on this controller.
                    if(_userPrivilegeManger == null || _privilegeUserID != userEntity.UserID){
                        _privilegeUserID = userEntity.UserID;
                        _userPrivilegeManger =  new UserPrivilegeManger((MainActivity)App.getInstance().getContext(), userEntity.UserID);
                    }
                    // The lookup runs on every successful login, including when the manager is
                    // reused for the same UserID.
                    _userPrivilegeManger.findUserPrivilegeByID();
                    // Reports a login-success event to Baidu Mobile Stats with a count of 1.
                    StatService.onEvent(App.getInstance().getContext(), "loginsuccess", "登录成功", 1);

                    if (checkUserEntity(userEntity)) {//判断用户信息是否完整
                        // The islogin flag is written only for a complete profile; the
                        // incomplete-profile branch does not write it. The casts below need the
                        // App context to be the MainActivity.
                        SharedPreferencesUtils.save(App.getInstance().getContext(), "islogin", true);
                        ((MainActivity) App.getInstance().getContext()).changeToQuestionListView();
                        ((MainActivity) App.getInstance().getContext()).startCountService();
                    } else {
                        // Profile incomplete: confirm opens the user update view, passing true,
                        // and cancel only closes the dialog, leaving the user on the current
                        // screen.
                        _dialog = new MyDialog(App.getInstance().getContext());
                        _dialog.setTitle(App.getInstance().getContext().getResources()
                                .getString(R.string.text_reminder));
                        _dialog.setContent(App.getInstance().getContext().getResources()
                                .getString(R.string.text_userinfo_isnot_complete));//用户资料不完整!
                        _dialog.setConfirmButton(
                                App.getInstance().getContext().getResources()
                                        .getString(R.string.text_further_information),
                                new MyDialog.PositiveBtnClickListener() {
                                    @Override
                                    public void btnClickConfirm(MyDialog dialog) {
                                        StatService.onEvent(App.getInstance().getContext(), "movesuccess", "迁移成功",1);
                                        dialog.dismiss();
                                        ((MainActivity) App.getInstance().getContext()).changeToUserUpdateView(true);
                                    }

                                });
                        _dialog.setCancelButton(
                                App.getInstance().getContext().getResources()
                                        .getString(R.string.cancel),
                                new MyDialog.PositiveBtnClickListener() {
                                    @Override
                                    public void btnClickConfirm(MyDialog dialog) {
                                        dialog.dismiss();
                                    }

                                });
                        _dialog.show();
                    }
                }
            }
        };
        _handler.post(r);
    }

	/**
	 * Checks grade, then type, then name, and returns false at the first one that is null, empty
	 * or the literal string "null". For example, GradeStr "null" with a valid name still gives
	 * false; only three usable values give true.
	 */
	private boolean checkUserEntity(UserEntity userEntity) {
		String userName = userEntity.UserName;//获取用户名
		String userGrade = userEntity.GradeStr;//获取用户年级
		String userType = userEntity.Type;//获取用户类型

		if(TextUtils.isEmpty(userGrade) || "null".equals(userGrade)){
			return false;
		}
		if (TextUtils.isEmpty(userType) || "null".equals(userType)) {
			return false;
		}
		if (TextUtils.isEmpty(userName) || "null".equals(userName)) {
			return false;
		}
		return true;
	}

    @Override
    public void onServiceError(final String error) {
        Runnable r = new Runnable(){
            public void run() {
                _progressDialog.dismiss();
                MyDialog dialog;
                // Only this exact text from the service selects the wrong-credentials message; any
                // other text, including null, is shown as a server connection failure.
                if("用户名或者密码错误".equals(error)){//判断网络错误或者请求错误

                    dialog = new MyDialog(App.getInstance().getContext());
                    dialog.setTitle(App.getInstance().getContext().getResources()
                            .getString(R.string.text_login_error));
                    dialog.setContent(App.getInstance().getContext().getResources()
                            .getString(R.string.text_input_key_or_username_error));
                    // Both branches build the same one-button dialog and differ only in the
                    // content string.
                    dialog.setSingle(true);
                    dialog.setConfirmButton(
                            App.getInstance().getContext().getResources()
                                    .getString(R.string.confirm),
                            new MyDialog.PositiveBtnClickListener() {
                                @Override
                                public void btnClickConfirm(MyDialog dialog) {
                                    dialog.dismiss();
                                }

                            });

                }else{

                    dialog = new MyDialog(App.getInstance().getContext());
                    dialog.setTitle(App.getInstance().getContext().getResources()
                            .getString(R.string.text_login_error));
                    dialog.setContent(App.getInstance().getContext().getResources()
                            .getString(R.string.text_connect_server_error));
                    dialog.setSingle(true);
                    dialog.setConfirmButton(
                            App.getInstance().getContext().getResources()
                                    .getString(R.string.confirm),
                            new MyDialog.PositiveBtnClickListener() {
                                @Override
                                public void btnClickConfirm(MyDialog dialog) {
                                    dialog.dismiss();
                                }

                            });
                }
                // Shown once, after either branch has filled in the dialog.
                dialog.show();
            }

        };

        _handler.post(r);
    }



	@Override
	public void onNoInternet() {
		// Unlike onServiceError, this dialog is kept in _dialog, replacing any earlier
		// incomplete-profile dialog reference.
		Runnable r = new Runnable(){
			public void run() {
                _progressDialog.dismiss();
                _dialog = new MyDialog(App.getInstance().getContext());
                _dialog.setTitle(App.getInstance().getContext().getResources()
                        .getString(R.string.text_login_error));
                _dialog.setContent(App.getInstance().getContext().getResources()
                        .getString(R.string.text_no_network_message));
                _dialog.setSingle(true);
                _dialog.setConfirmButton(
                        App.getInstance().getContext().getResources()
                                .getString(R.string.confirm),
                        new MyDialog.PositiveBtnClickListener() {
                            @Override
                            public void btnClickConfirm(MyDialog dialog) {
                                dialog.dismiss();
                            }

                        });
                _dialog.show();
			}

		};
		_handler.post(r);
	}

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> result) {

    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> result) {

    }

    @Override
    public void onResourceUploadSuccess(EntityBase data) {

    }

    /**
     * Called from the success path for a teacher without privilege. Confirming calls
     * System.exit(0), which ends the whole process rather than going back to the login view.
     */
    private void showExitDialog() {
        MyDialog dialog = new MyDialog(App.getInstance().getContext());
        dialog.setTitle(App.getInstance().getContext().getResources()
                .getString(R.string.text_permission_denied));
        dialog.setContent(App.getInstance().getContext().getResources().getString(
                R.string.text_do_not_have_this_service_access));
        dialog.setSingle(true);
        dialog.setConfirmButton(
                App.getInstance().getContext().getResources()
                        .getString(R.string.confirm),
                new MyDialog.PositiveBtnClickListener() {
                    @Override
                    public void btnClickConfirm(MyDialog dialog) {
                        System.exit(0);
                    }

                });
        dialog.show();
    }


}
