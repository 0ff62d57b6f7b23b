/*
 * Asks the server, behind a loading dialog, whether a homework is already being answered before
 * the given teacher starts on it. The answer comes as a count: 0 clears the way and calls
 * onCheckHomeworkIsBusySuccess. Any other count shows a short toast saying a teacher is answering
 * it and the user should pick another question. Service errors and a missing network both end in
 * one message dialog about the answer failing. The listener hears only the free case.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import android.os.Handler;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceCheckHomeworkIsBusy;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class CheckHomeworkIsBusyController implements ServiceListener {

    private CheckHomeworkIsBusyListener _listener;
    private LoadDialog _progressDialog;
    /**
     * Bound to the Looper of the constructing thread; every handled answer posts its dialog work
     * here.
     */
    private Handler _handler = new Handler();

    public CheckHomeworkIsBusyController(int homeworkID, int teacherID,
                                         CheckHomeworkIsBusyListener listener) {

        _listener = listener;

        _progressDialog = new LoadDialog(App.getInstance().getContext());
        _progressDialog.setCanceledOnTouchOutside(false);
        _progressDialog.setContent(App.getInstance().getContext().getResources()
                .getString(R.string.text_is_to_get_the_dat));

        ServiceCheckHomeworkIsBusy service = new ServiceCheckHomeworkIsBusy(
                this);
        _progressDialog.show();
        // The request goes out from the constructor, so construction alone starts the check.
        service.checkHomework(homeworkID, teacherID);
    }

    @Override
    public void onServieGetCountSuccess(int count) {
        // A count of 1 or 2, for example, means someone holds the question; only exactly 0 reaches
        // the listener.
        if (count == 0) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    _progressDialog.dismiss();
                    if (_listener != null) {
                        _listener.onCheckHomeworkIsBusySuccess();
                    }
                }
            };
            _handler.post(r);
        } else {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    _progressDialog.dismiss();

                    Toast.makeText(App.getInstance().getContext(),
                            "该问题有老师在回答，请换个问题进行回答", Toast.LENGTH_SHORT)
                            .show();
                }
            };
            _handler.post(r);
        }
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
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
     * Shared by onServiceError and onNoInternet. The loading dialog closes and a message dialog
     * asks the user to check network settings, with no listener call.
     */
    private void onFailed() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _progressDialog.dismiss();
                DialogUtils.showMsgDialog(App.getInstance().getContext(),
                        "回答失败，请检查您的网络设置");
            }
        };
        _handler.post(r);
    }

}
