/*
 * Fills in a short description for each homework in a list by requesting its resources, and shows
 * a loading dialog while the requests run. The constructor sends one listResource request per
 * homework, and every request reports back to this controller. Each resource-list reply writes the
 * first question-text resource, cut to 30 characters, into the matching homework's Description. A
 * counter tracks replies, and when it reaches the list size the dialog is closed and the list is
 * handed to the listener. Errors and a lost connection close the dialog and report failure; every
 * UI step is posted through a Handler.
 */
package com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadhistorycontentcontroller;

import android.os.Handler;
import android.view.WindowManager;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceListResource;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class LoadHistoryContentController implements ServiceListener {

    /**
     * Counts resource-list replies received so far. Replies with no resources count too, so
     * completion depends only on how many replies have arrived.
     */
    private int _currentIndex = 0;
    private List<HomeworkEntity> _homeworkList;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller, so
     * every posted dialog and listener call runs on that thread.
     */
    private Handler _handler = new Handler();
    private LoadHistoryContentListener _listener;
    private LoadDialog _dialog;

    public LoadHistoryContentController(List<HomeworkEntity> homeworkList,
            LoadHistoryContentListener listener) {

        this._homeworkList = homeworkList;
        this._listener = listener;
        // With a null or empty list, no dialog is shown and no request is sent.
        if (this._homeworkList != null && !this._homeworkList.isEmpty()) {
            _dialog = new LoadDialog(App.getInstance().getContext());
            _dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            _dialog.setContent(App.getInstance().getContext().getResources().getString(R.string.text_is_loading_question));
            _dialog.setCanceledOnTouchOutside(false);
            _dialog.show();
            // Each homework gets its own service instance. The reply handler therefore finds the
            // matching homework by HomeworkID rather than by its position in the list.
            for (HomeworkEntity homework : this._homeworkList) {
                ServiceListResource service = new ServiceListResource(this);
                service.listResource(homework);
            }
        }
    }

    @Override
    public void onServieGetCountSuccess(int count) {

    }

    @Override
    public void onServiceSuccess(EntityBase entity) {

    }

    @Override
    public void onServiceError(String message) {

        // An error does not advance _currentIndex. It only closes the dialog and reports failure
        // on the handler's thread.
        if (this._listener != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // _dialog is non-null here because services are only created, and so can only
                    // call back, after the dialog has been built.
                    _dialog.dismiss();
                    _listener.onLoadHistoryContentFail();
                }
            };
            this._handler.post(r);
        }
    }

    @Override
    public void onNoInternet() {

        if (this._listener != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    _dialog.dismiss();
                    DialogUtils.showMsgDialog(App.getInstance().getContext(), App.getInstance().getContext().getString(R.string.text_no_network_message));
                    _listener.onLoadHistoryContentFail();
                }
            };
            this._handler.post(r);
        }

    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> hs) {

    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> rs) {

        // A null or empty reply leaves every Description unchanged, but the counter below still
        // advances.
        if (rs != null && rs.size() > 0) {

            // Stays empty when no resource is both text and a question, so the matching homework's
            // Description becomes an empty string.
            String content = "";
            for (ResourceBaseEntity r : rs) {
                if (r.Type == ResourceBaseEntity.TYPE_TEXT && r.IsQuestion) {
                    content = r.Content;
                    break;
                }
            }

            for (HomeworkEntity h : this._homeworkList) {
                // The first resource's HomeworkID decides which homework to update, and only the
                // first match is changed.
                if (h.HomeworkID == rs.get(0).HomeworkID) {
                    // Example: a 45-character text keeps characters 0 to 29, while a 30-character
                    // text is kept whole.
                    if (content.length() > 30) {
                        content = content.substring(0, 30);
                    }
                    h.Description = content;
                    break;
                }
            }
        }

        this._currentIndex++;

        // Example: with 3 homework items, the dialog closes and the list is delivered after the
        // third reply, whatever order the replies arrive in.
        if (this._currentIndex == this._homeworkList.size() && this._listener != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    _dialog.dismiss();
                    _listener.onLoadHistoryContentSuccess(_homeworkList);
                }
            };
            this._handler.post(r);
        }
    }

    @Override
    public void onResourceUploadSuccess(EntityBase resource) {

    }

}
