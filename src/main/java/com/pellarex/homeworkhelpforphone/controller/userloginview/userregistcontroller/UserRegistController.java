/*
 * Registers a user in two steps tracked by _state. regist sends the account to ServiceRegist, and
 * once that succeeds the stored head bitmap is uploaded through ServiceUpdateUserIncon. Both
 * services report to the same ServiceListener callbacks here, so onServiceSuccess reads _state to
 * tell which step finished. After the upload step, a toast is shown and MainActivity switches to
 * the login view with the saved name and password.
 */
package com.pellarex.homeworkhelpforphone.controller.userloginview.userregistcontroller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.user.ServiceUpdateUserIncon;
import com.pellarex.homeworkhelpforphone.service.userlogin.ServiceRegist;

import java.util.List;

/**
 * 用户注册控制类
 *
 */
public class UserRegistController implements ServiceListener{

	private ServiceRegist _service;
	private ServiceUpdateUserIncon _serviceUpdateUserIncon;
	private Handler _handler;
	/**
	 * One progress dialog is built in the constructor and reused by every regist call; a touch
	 * outside it does not close it.
	 */
	private LoadDialog _dialog;

	private String _userName;
	private String _password;
	private Bitmap _head;
	/**
	 * Null before the first regist, STATE_REGIST while the account request is pending, and
	 * STATE_UPLOADICON once it has succeeded and the icon upload is under way.
	 */
	private String _state;
	private static final String STATE_REGIST="regist";
	private static final String STATE_UPLOADICON="uploadicon";


	public UserRegistController() {
		_service = new ServiceRegist(this);
		_serviceUpdateUserIncon = new ServiceUpdateUserIncon(this);
        _handler = new Handler();
        _dialog = new LoadDialog(App.getInstance().getContext());
		_dialog.setCanceledOnTouchOutside(false);
		_dialog.setContent(App.getInstance().getContext().getResources().getString(R.string.text_is_registered));//正在注册

	}

	/**
	 * Name, password and head are kept in fields because the upload and the switch to the login
	 * view need them after this call returns.
	 */
	public void regist(String userName, String password, String email, UserEntity userEntity, Bitmap head) {
		_dialog.show();
		_userName=userName;
		_password=password;
		_head=head;
		_state=STATE_REGIST;
		_service.regist(userName, password, email,userEntity);
	}

	@Override
	public void onServieGetCountSuccess(int count) {

	}

	@Override
	public void onServiceSuccess(EntityBase data) {
		// The data argument is never read, which is why onServiceError can pass null to reach the
		// upload branch.
		if(STATE_REGIST.equals(_state)){
			//注册成功
			_state=STATE_UPLOADICON;
			// The upload's result comes back to this same method, now with _state set to
			// STATE_UPLOADICON.
			_serviceUpdateUserIncon.updateUserIcon(_userName, null, _head);//上传注册头像
		}else if(STATE_UPLOADICON.equals(_state)){
			StatService.onEvent(App.getInstance().getContext(), "registersuccess", "注册成功",1);
			Runnable r = new Runnable(){
				public void run() {
					//头像上传成功
					Toast.makeText(App.getInstance().getContext(), "注册成功", Toast.LENGTH_SHORT).show();
					((MainActivity) App.getInstance().getContext()).changeToUserLoginView(_userName, _password);
					// The progress dialog stays up across both steps and is dismissed only here,
					// after the switch to the login view.
					_dialog.dismiss();
				}
			};
			_handler.post(r);
		}
	}

    @Override
    public void onServiceError(final String error) {
        // The account exists once registration has succeeded, so a failed icon upload still
        // finishes it.
        if(STATE_UPLOADICON.equals(_state)){
            // Example: registration succeeds and the upload fails, which gives the same stats
            // event, toast and login view as a successful upload.
            onServiceSuccess(null);
            return;
        }
        Runnable r = new Runnable(){

            @Override
            public void run() {
                String errString;
                // Only the username-taken and email-registered texts are shown as received; any
                // other error, including null, shows a general network-failure message.
                if("用户名已经存在".equals(error)){
                    errString=error;
                } else if("邮箱已注册".equals(error)){
                    errString=error;
                } else {
                    errString = "注册失败,请检查网络状况后再试";
                }

                _dialog.dismiss();
                Toast.makeText(App.getInstance().getContext(), errString,
                        Toast.LENGTH_SHORT).show();
            }

        };
        _handler.post(r);
    }

	@Override
	public void onNoInternet() {
		Runnable r = new Runnable(){
			public void run() {
				// _state is left as it is here; the next regist call resets it.
				Toast.makeText(App.getInstance().getContext(), "没有检测到网络，请检查网络连接状况", Toast.LENGTH_SHORT).show();
				_dialog.dismiss();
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

}
