/*
 * Sends edited user details to the server behind a loading dialog. updateUserInfo shows the dialog
 * and calls the service, which answers through this object's ServiceListener callbacks, and those
 * post their UI work to a Handler. On success with a non-null entity, the app-wide user is
 * replaced and an "update_topic" broadcast is sent; the listener is then told and the dialog is
 * closed. On an error or with no network, the dialog is only closed and a toast is shown, and the
 * listener is never called. updateUserInfo must come before any callback, since the callbacks
 * dismiss its dialog.
 */
package com.pellarex.homeworkhelpforphone.controller.userloginview.userupdatecontroller;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.user.ServiceUpdateUserInfo;

import java.util.List;

public class UserUpdateController implements ServiceListener{
  protected UserUpdateListener _listener;
  protected LoadDialog _progressDialog;
  protected ServiceUpdateUserInfo _service;
  /**
   * Created on the constructing thread, so posted runnables run on that thread's looper.
   */
  protected Handler _handler = new Handler();
  public UserUpdateController(UserUpdateListener listener){
    _listener = listener;
    _service = new ServiceUpdateUserInfo(this);
  }
  /**
   * A new dialog is made for each call, so only the latest request's dialog is held and dismissed.
   */
  public void updateUserInfo(UserEntity userEntity){
    _progressDialog = new LoadDialog(App.getInstance().getContext());
    _progressDialog.setCanceledOnTouchOutside(false);
    _progressDialog.setContent(App.getInstance().getContext().getResources().getString(R.string.text_is_changing));
    _progressDialog.show();
    _service.updateUserInfo(userEntity);
  }

  @Override
  public void onServieGetCountSuccess(int count)
  {

  }

  @Override
  public void onServiceSuccess(final EntityBase entity)
  {
    Runnable r =  new Runnable()
    {
      @Override
      public void run()
      {
        // A null entity still counts as success: the listener is notified, but the cached user
        // stays as it was and no broadcast is sent.
        if(entity != null){
          App.getInstance().setUserEntity((UserEntity)entity);
          Intent intent = new Intent();
          // The broadcast goes out after the cached user is replaced, so receivers that read App's
          // user get the new data.
          intent.setAction("update_topic");
          App.getInstance().getContext().sendBroadcast(intent);
        }
        _listener.onUpdateUserInfoSuccess();
        _progressDialog.dismiss();
      }
    };
    _handler.post(r);
  }

  @Override
  public void onServiceError(String error)
  {
    Runnable r =  new Runnable()
    {
      @Override
      public void run()
      {
        // Only a toast is shown here; the UserUpdateListener gets no failure callback.
        _progressDialog.dismiss();
        Toast.makeText(App.getInstance().getContext(), App.getInstance().getContext().getResources().getString(R.string.text_information_modify_failed), Toast.LENGTH_SHORT).show();
      }
    };
    _handler.post(r);
  }

  @Override
  public void onNoInternet()
  {
    Runnable r =  new Runnable()
    {
      @Override
      public void run()
      {
        _progressDialog.dismiss();
        Toast.makeText(App.getInstance().getContext(), App.getInstance().getContext().getResources().getString(R.string.text_no_network_message), Toast.LENGTH_SHORT).show();
      }
    };
    _handler.post(r);
  }

  @Override
  public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList)
  {

  }


  @Override
  public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList)
  {

  }

  @Override
  public void onResourceUploadSuccess(EntityBase entity)
  {

  }
}
