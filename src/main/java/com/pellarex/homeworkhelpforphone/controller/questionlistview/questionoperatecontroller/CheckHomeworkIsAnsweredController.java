/*
 * Fetches a homework by ID behind a loading dialog and checks whether a teacher has already taken
 * it. If TeacherID is 0, the listener's onCheckHomeworkIsAnswer runs. Otherwise, or when the
 * service reports an error, a reminder dialog explains the problem, and its confirm button sends
 * MainActivity back to the question list. A missing network gives a plain message dialog instead,
 * and the listener is not called. Each handled service answer posts its UI work to the Handler
 * created with the controller.
 */
package com.pellarex.homeworkhelpforphone.controller.questionlistview.questionoperatecontroller;

import android.os.Handler;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceGetHomeworkByID;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class CheckHomeworkIsAnsweredController implements ServiceListener {
    private CheckHomeworkIsAnsweredListener _listener;
    private LoadDialog _progressDialog;
    /**
     * Built at field initialization, so it is bound to the Looper of the thread that constructs
     * this controller.
     */
    private Handler _handler = new Handler();

    public CheckHomeworkIsAnsweredController(int homeworkID,
                                             CheckHomeworkIsAnsweredListener listener) {
        _listener = listener;
        _progressDialog = new LoadDialog(App.getInstance().getContext());
        _progressDialog.setCanceledOnTouchOutside(false);
        _progressDialog.setContent(App.getInstance().getContext().getResources()
                .getString(R.string.text_is_to_get_the_dat));
        ServiceGetHomeworkByID service = new ServiceGetHomeworkByID(this);
        _progressDialog.show();
        service.getHomeworkByID(homeworkID);
    }

    @Override
    public void onServieGetCountSuccess(int count) {
    }

    @Override
    public void onServiceSuccess(final EntityBase entity) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                // The entity must be a HomeworkEntity or the cast throws. A nonzero TeacherID
                // counts as already answered and shows the refresh prompt, while TeacherID 0 goes
                // on to the listener.
                if (((HomeworkEntity) entity).TeacherID != 0) {
                    String msg = "该问题已经被回答，请刷新后再试";
                    checkFailed(msg);
                } else if (_listener != null) {
                    _listener.onCheckHomeworkIsAnswer();
                }
            }
        };
        _handler.post(r);
    }

    @Override
    public void onServiceError(String error) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                // Any service error is treated as the homework no longer existing and is shown
                // with the refresh prompt.
                String msg = "问题不存在，请刷新后再试";
                checkFailed(msg);
            }
        };
        _handler.post(r);
    }

    @Override
    public void onNoInternet() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                // Only a message dialog appears here: the listener is not told and there is no
                // return to the question list.
                DialogUtils.showMsgDialog(App.getInstance().getContext(), App.getInstance().getContext().getString(R.string.text_no_network_message));
            }
        };
        _handler.post(r);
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
     * Builds a single-button reminder. Confirming closes it and casts the App context to
     * MainActivity, so that context must be a MainActivity when the button is clicked.
     */
    private void checkFailed(String msg) {
        MyDialog dialog = new MyDialog(App.getInstance().getContext());
        dialog.setTitle(App.getInstance().getContext().getResources().getString(R.string.text_reminder));
        dialog.setContent(msg);
        dialog.setSingle(true);
        dialog.setConfirmButton(App.getInstance().getContext().getResources().getString(R.string.confirm), new MyDialog.PositiveBtnClickListener() {

            @Override
            public void btnClickConfirm(MyDialog dialog) {
                dialog.dismiss();
                ((MainActivity) App.getInstance().getContext()).changeToQuestionListView();
            }
        });
        dialog.show();
    }

}
