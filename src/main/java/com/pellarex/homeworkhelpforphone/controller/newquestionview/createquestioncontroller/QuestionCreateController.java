/*
 * Submits a new question as a chain of asynchronous service calls driven by callbacks on this
 * listener: create the homework record, upload its text resource, then each image, then each audio
 * clip, and finally mark the homework complete. _uploadState records which step is in flight, so
 * the shared callbacks onServiceSuccess and onResourceUploadSuccess know what to start next, while
 * the index fields walk the image and audio lists. UI changes are posted through _handler, and a
 * non-cancelable LoadDialog shows progress until complete(), onServiceError or onNoInternet
 * dismisses it.
 */
package com.pellarex.homeworkhelpforphone.controller.newquestionview.createquestioncontroller;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceCreateHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceHomeworkComplete;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceCreateResource;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class QuestionCreateController implements ServiceListener {
    protected static String UPLOAD_TEXT = "UPLOAD_TEXT";
    protected static String UPLOAD_IMAGE = "UPLOAD_IMAGE";
    protected static String UPLOAD_AUDIO = "UPLOAD_AUDIO";
    /**
     * UPLOAD_COMPLETE is set only after the last audio request is sent, so the next
     * onServiceSuccess is read as the completion response rather than the homework-created one.
     */
    protected static String UPLOAD_COMPLETE = "UPLOAD_COMPLETE";

    /**
     * _audioUploadIndex advances in uploadAudioResource as each request is sent, while
     * _imgUploadIndex advances in onResourceUploadSuccess after each response; both restart at 0
     * when their phase begins.
     */
    protected int _audioUploadIndex;

    protected int _imgUploadIndex;

    /**
     * Total of the text resource plus every image and audio item; _currentUploadIndex is the
     * 1-based number of the request last sent.
     */
    protected int _count;

    protected int _currentUploadIndex;

    /**
     * Null while the homework itself is being created, which sends the first onServiceSuccess into
     * the resource phase.
     */
    protected String _uploadState;

    protected ServiceCreateHomework _serviceCreateHomework;

    protected ServiceHomeworkComplete _serviceHomeworkComplete;

    protected ServiceCreateResource _serviceCreateResource;

    protected HomeworkEntity _homeworkEntity;

    protected LoadDialog _progressDialog;

    protected ImageResourceEntity _currentImgEntity;

    protected AudioResourceEntity _curretnAudioEntity;

    /**
     * Bound to the looper of the thread that constructs this controller; callbacks post UI work
     * through it.
     */
    protected Handler _handler = new Handler();

    public void submit() {
        _currentUploadIndex = 1;
        _uploadState = null;
        // A null entity from the view stops the submission before any dialog or request.
        _homeworkEntity = App.getInstance().getNewQuestionView().submit();
        if (_homeworkEntity == null) {
            return;
        }
        _progressDialog = new LoadDialog(App.getInstance().getContext());
        _progressDialog.setCancelable(false);
        _progressDialog.setContent(App.getInstance().getContext().getResources()
                .getString(R.string.text_is_creating_solutions));
        _progressDialog.show();

        // Services are created once and reused, each reporting back to this controller.
        if (_serviceCreateHomework == null) {
            _serviceCreateHomework = new ServiceCreateHomework(this);
        }
        if (_serviceCreateResource == null) {
            _serviceCreateResource = new ServiceCreateResource(this);
        }
        if (_serviceHomeworkComplete == null) {
            _serviceHomeworkComplete = new ServiceHomeworkComplete(this);
        }
        _serviceCreateHomework.createHomework(_homeworkEntity);
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        if (UPLOAD_COMPLETE.equals(_uploadState)) {
            complete();
        } else {
            // Once the homework exists, its ID is stamped onto the resources before they are sent;
            // e.g. 2 images and 1 audio give _count 4, and the dialog starts at 1/4.
            _homeworkEntity.setResourceHomeworkID();
            _count = 1;
            _count += _homeworkEntity.Imglist.size();
            _count += _homeworkEntity.AudioList.size();
            String text = "正在提交资源 " + _currentUploadIndex + "/" + _count;
            updateDialogText(text);
            uploadTextResource();
        }
    }

    @Override
    public void onNoInternet() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                DialogUtils.showMsgDialog(App.getInstance().getContext(), App.getInstance().getContext().getString(R.string.text_no_network_message));
            }
        };
        _handler.post(r);
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {
        // Built before any index moves, so it shows the request that just finished: with 2 images
        // and 1 audio the dialog reads 1/4 after the text, 2/4 and 3/4 after the images, and 4/4
        // after the audio.
        String text = "正在提交资源 " + _currentUploadIndex + "/" + _count;
        updateDialogText(text);
        if (UPLOAD_TEXT.equals(_uploadState)) {
            _uploadState = UPLOAD_IMAGE;
            _imgUploadIndex = 0;
            uploadImageResource();
        } else if (UPLOAD_IMAGE.equals(_uploadState)) {
            _currentImgEntity.cleanImageContent();
            _imgUploadIndex++;
            uploadImageResource();
        } else if (UPLOAD_AUDIO.equals(_uploadState)) {
            // Can be null on entering the audio phase when no audio item has been taken yet.
            if (_curretnAudioEntity != null) {
                _curretnAudioEntity.cleanAudioContent();
            }
            uploadAudioResource();
        }
    }

    protected void uploadTextResource() {
        _uploadState = UPLOAD_TEXT;
        _serviceCreateResource.createResource(_homeworkEntity.TextResource);
    }

    protected void uploadImageResource() {
        // Loads each image's content just before sending it; with no image left, the audio phase
        // starts by re-entering onResourceUploadSuccess directly, since no response arrives for
        // that step.
        if (_homeworkEntity.Imglist.size() > _imgUploadIndex) {
            _currentImgEntity = _homeworkEntity.Imglist.get(_imgUploadIndex);
            _currentImgEntity.setImageContent();
            _serviceCreateResource.createResource(_currentImgEntity);
            _currentUploadIndex++;
        } else {
            _uploadState = UPLOAD_AUDIO;
            _audioUploadIndex = 0;
            onResourceUploadSuccess(_currentImgEntity);
        }
    }

    protected void complete() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                // The success button casts the App context to MainActivity to return to the
                // question list, so that context must be the activity.
                View view = View.inflate(App.getInstance().getContext(), R.layout.layout_dialog_upload_success, null);
                Button btn = (Button) view.findViewById(R.id.btn_dialog_upload_success);
                final Dialog dialog = DialogUtils.showMyDialog(App.getInstance().getContext(), view);
                dialog.setCancelable(true);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ((MainActivity) App.getInstance().getContext()).changeToQuestionListView();
                    }
                });
            }
        };
        _handler.post(r);
    }

    protected void uploadAudioResource() {
        // When the list is exhausted, the homework is marked complete, and the new state lets the
        // next onServiceSuccess call complete().
        if (_homeworkEntity.AudioList.size() > _audioUploadIndex) {
            _curretnAudioEntity = _homeworkEntity.AudioList.get(_audioUploadIndex);
            _curretnAudioEntity.setAudioContent();
            _serviceCreateResource.createResource(_curretnAudioEntity);
            _audioUploadIndex++;
            _currentUploadIndex++;
        } else {
            _uploadState = UPLOAD_COMPLETE;
            _serviceHomeworkComplete.completeHomework(_homeworkEntity);
        }
    }

    /**
     * Posted so the dialog text changes on the handler's thread even when called from a service
     * callback.
     */
    protected void updateDialogText(final String text) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.setContent(text);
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
                DialogUtils.showMsgDialog(App.getInstance().getContext(), App.getInstance().getContext().getString(R.string.text_upload_data_error));
            }
        };
        _handler.post(r);
    }

    /**
     * These list and count callbacks have no effect in this controller.
     */
    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {
    }

    @Override
    public void onServieGetCountSuccess(int count) {
    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {
    }
}
