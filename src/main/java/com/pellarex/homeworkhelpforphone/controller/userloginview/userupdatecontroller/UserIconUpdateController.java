/*
 * Uploads a new avatar for a user behind a loading dialog. updateUserIcon shows a dialog that taps
 * outside cannot close, then passes the name, path and bitmap to the service, which reports back
 * through this object's ServiceListener callbacks. The success, error and no-network callbacks
 * post their UI work to a Handler, so the toasts, the dialog dismissal and the listener call run
 * on the thread that built the controller. On success the returned icon URL is written into the
 * app's cached user and then passed to the listener. updateUserIcon must run before any callback,
 * because each callback dismisses the dialog it creates.
 */
package com.pellarex.homeworkhelpforphone.controller.userloginview.userupdatecontroller;

import android.graphics.Bitmap;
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
import com.pellarex.homeworkhelpforphone.service.user.ServiceUpdateUserIncon;
import com.pellarex.homeworkhelpforphone.service.user.UpdateUserIconListener;

import java.util.List;

public class UserIconUpdateController implements ServiceListener
{
  protected UpdateUserIconListener _listener;
  protected LoadDialog _progressDialog;
  protected String _bitmapPath;
  protected ServiceUpdateUserIncon _service;
  /**
   * The Handler is bound to the looper of the thread that constructs this controller, so that
   * thread must have one (normally the main thread).
   */
  protected Handler _handler = new Handler();

  public UserIconUpdateController(UpdateUserIconListener listener)
  {
    _listener = listener;
    _service = new ServiceUpdateUserIncon(this);
  }

  public void updateUserIcon(String userName,String bitmapPath,Bitmap bitmap)
  {
    _bitmapPath = bitmapPath;
    // Each call replaces the field with a new dialog, and callbacks dismiss whichever dialog was
    // assigned last.
    _progressDialog = new LoadDialog(App.getInstance().getContext());
    _progressDialog.setCanceledOnTouchOutside(false);
    _progressDialog.setContent(App.getInstance().getContext().getResources().getString(R.string.text_are_uploading_picture));
    _progressDialog.show();
    // The dialog is shown before the request starts, so it is already on screen when any result is
    // posted back.
    _service.updateUserIcon(userName,bitmapPath,bitmap);
  }

  @Override
  public void onServieGetCountSuccess(int count)
  {

  }

  @Override
  public void onServiceSuccess(EntityBase entity)
  {
    // The entity is assumed to be a UserEntity. The URL is read here so the posted runnable
    // captures only the string.
    final String iconUrl =((UserEntity) entity).IconUrl;
    Runnable r =  new Runnable()
    {
      @Override
      public void run()
      {
        Toast.makeText(App.getInstance().getContext(), "头像上传成功", Toast.LENGTH_SHORT).show();
        // The cached user is updated before the listener runs, so a listener that reads App's user
        // entity already sees the new URL.
        App.getInstance().getUserEntity().IconUrl = iconUrl;
        _listener.onUpdateUserIconSuccess(iconUrl);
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
        // The error text passed in is not shown; the user always gets the same fixed failure
        // message.
        Toast.makeText(App.getInstance().getContext(), "头像上传失败，请检查网络状况", Toast.LENGTH_SHORT).show();
        _progressDialog.dismiss();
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
