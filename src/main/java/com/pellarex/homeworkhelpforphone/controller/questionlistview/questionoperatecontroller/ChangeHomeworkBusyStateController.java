/*
 * Shows a non-cancelable loading dialog, asks the server to change a homework's busy state, and
 * reports back through ChangeHomeworkBusyStateListener. The work starts in the constructor, so
 * creating the controller is the call and there is no separate start method. Service answers
 * arrive through the ServiceListener callbacks. Each ending that is handled posts a Runnable to
 * the Handler, which dismisses the dialog and then notifies the listener.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import android.os.Handler;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceChangeHomeworkBusyState;

import java.util.List;

public class ChangeHomeworkBusyStateController implements ServiceListener {

    private ChangeHomeworkBusyStateListener _listener;
    private LoadDialog _progressDialog;
    /**
     * Created in the constructor with no Looper argument, so it posts to the Looper of the thread
     * that builds the controller, and that thread must have one.
     */
    private Handler _handler;

    public ChangeHomeworkBusyStateController(int homeworkID, ChangeHomeworkBusyStateListener listener) {
        _listener = listener;
        _progressDialog = new LoadDialog(App
                .getInstance().getContext());
        // With cancelable false, back cannot close the dialog; only the dismiss calls in the
        // posted runnables do.
        _progressDialog.setCancelable(false);
        _handler = new Handler();
        _progressDialog.setContent(App.getInstance().getContext().getResources()
                .getString(R.string.text_is_to_get_the_dat));
        ServiceChangeHomeworkBusyState service = new ServiceChangeHomeworkBusyState(
                this);
        _progressDialog.show();
        service.changeBusyState(homeworkID);
    }

    @Override
    public void onServiceSuccess(final EntityBase entity) {
    }

    @Override
    public void onServieGetCountSuccess(int count) {
        // A count of 1 and any other count take identical steps: dismiss, then
        // onChangeBusyStateSuccess.
        if (count == 1) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    _progressDialog.dismiss();
                    if (_listener != null) {
                        _listener.onChangeBusyStateSuccess();
                    }
                }
            };
            _handler.post(r);
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    _progressDialog.dismiss();
                    if (_listener != null) {
                        _listener.onChangeBusyStateSuccess();
                    }
                }
            };
            _handler.post(r);
        }
    }

    @Override
    public void onServiceError(String error) {
        onFailed();
    }

    @Override
    public void onNoInternet() {
        onFailed();
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {
    }

    /**
     * Used for both onServiceError and onNoInternet. It ends the same way as a count answer, by
     * calling onChangeBusyStateSuccess, so the listener hears that one callback whatever the
     * outcome.
     */
    private void onFailed() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                if (_listener != null) {
                    _listener.onChangeBusyStateSuccess();
                }
            }
        };
        _handler.post(r);
    }

}
