/*
 * Saves edits to an existing question as a callback-driven chain: delete the old text resource,
 * create its replacement, walk the images and then the audio clips acting on each item's State,
 * and finally update the homework's course and title. _uploadState tells the shared
 * onResourceUploadSuccess callback which step just finished, and the index fields track progress
 * through the lists. When the homework update succeeds, complete() clears the locally stored
 * resources for that homework and shows a confirmation dialog; service errors and lost
 * connectivity close the progress dialog instead. All UI work is posted through _handler.
 */
package com.pellarex.homeworkhelpforphone.controller.newquestionview.updatequestioncontroller;

import android.os.Handler;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.db.resourcedb.ResourceDataBase;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceUpdateHomework;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceCreateResource;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceDeleteResource;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceUpdateResource;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class QuestionUpdateController implements ServiceListener {
    protected static String UPLOAD_TEXT = "UPLOAD_TEXT";
    /**
     * The first resource step; in this state onResourceUploadSuccess treats the callback as the
     * end of the old-text delete and sends the new text.
     */
    protected static String DELETE_TEXT = "DELETE_TEXT";
    protected static String UPLOAD_IMAGE = "UPLOAD_IMAGE";
    protected static String UPLOAD_AUDIO = "UPLOAD_AUDIO";
    protected static String UPLOAD_COMPLETE = "UPLOAD_COMPLETE";

    protected int _audioUploadIndex;

    protected int _imgUploadIndex;

    protected int _count;

    /**
     * Counts requests in order from 1 for the text delete; items whose State is STATE_NORMAL still
     * advance it, so progress reaches _count even when they send nothing.
     */
    protected int _currentUploadIndex;

    protected String _uploadState;

    protected ServiceUpdateHomework _serviceUpdateHomework;

    protected ServiceCreateResource _serviceCreateResource;

    protected ServiceDeleteResource _serviceDeleteResource;

    protected ServiceUpdateResource _serviceUpdateResource;

    protected HomeworkEntity _homeworkEntity;

    protected ImageResourceEntity _currentImgEntity;

    protected AudioResourceEntity _curretnAudioEntity;

    protected LoadDialog _progressDialog;

    protected Handler _handler = new Handler();

    public void update() {
        _currentUploadIndex = 1;
        // A null entity from the view stops the update before any dialog or request.
        _homeworkEntity = App.getInstance().getNewQuestionView().update();
        if (_homeworkEntity == null) {
            return;
        }
        _progressDialog = new LoadDialog(App.getInstance().getContext());
        _progressDialog.setCancelable(false);
        _progressDialog.setContent(App.getInstance().getContext().getResources()
                .getString(R.string.text_is_creating_solutions));
        _progressDialog.show();

        if (_serviceCreateResource == null) {
            _serviceCreateResource = new ServiceCreateResource(this);
        }
        if (_serviceUpdateResource == null) {
            _serviceUpdateResource = new ServiceUpdateResource(this);
        }
        if (_serviceDeleteResource == null) {
            _serviceDeleteResource = new ServiceDeleteResource(this);
        }
        if (_serviceCreateResource == null) {
            _serviceCreateResource = new ServiceCreateResource(this);
        }
        if (_serviceUpdateHomework == null) {
            _serviceUpdateHomework = new ServiceUpdateHomework(this);
        }

        _homeworkEntity.setResourceHomeworkID();
        // Two steps for the text (delete old, create new) plus one per image and audio item; e.g.
        // 1 image and 1 audio give 4, first shown as 1/4.
        _count = 2;
        _count += _homeworkEntity.Imglist.size();
        _count += _homeworkEntity.AudioList.size();
        String text = "正在提交资源 " + _currentUploadIndex + "/" + _count;
        updateDialogText(text);
        deleteTextResource();
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        // Only the homework update sent after the last audio item sets UPLOAD_COMPLETE, so other
        // onServiceSuccess calls do nothing.
        if (UPLOAD_COMPLETE.equals(_uploadState)) {
            complete();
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
        // Built before any index moves, so it reports the step that just finished.
        String text = "正在提交资源 " + _currentUploadIndex + "/" + _count;
        updateDialogText(text);
        if (DELETE_TEXT.equals(_uploadState)) {
            // The delete was step 1; the new text becomes step 2.
            _currentUploadIndex++;
            uploadTextResource();
        } else if (UPLOAD_TEXT.equals(_uploadState)) {
            _uploadState = UPLOAD_IMAGE;
            _imgUploadIndex = 0;
            uploadImageResource();
        } else if (UPLOAD_IMAGE.equals(_uploadState)) {
            _currentImgEntity.cleanImageContent();
            _imgUploadIndex++;
            uploadImageResource();
        } else if (UPLOAD_AUDIO.equals(_uploadState)) {
            if (_curretnAudioEntity != null) {
                _curretnAudioEntity.cleanAudioContent();
            }
            uploadAudioResource();
        }
    }

    protected void deleteTextResource() {
        _uploadState = DELETE_TEXT;
        // Removes the old text by its ResourceID; the edited text is then sent as a new resource
        // from UpdateTextResource.
        _serviceDeleteResource.deleteResource(_homeworkEntity.TextResource.ResourceID);
    }

    protected void uploadTextResource() {
        _uploadState = UPLOAD_TEXT;
        _serviceCreateResource.createResource(_homeworkEntity.UpdateTextResource);
    }

    protected void uploadImageResource() {
        if (_homeworkEntity.Imglist.size() > _imgUploadIndex) {
            _currentImgEntity = _homeworkEntity.Imglist.get(_imgUploadIndex);
            // Advanced before dispatch so unchanged items count too; e.g. 1 unchanged image and 1
            // added audio (_count 4): the image is step 3 and, sending nothing, re-enters
            // onResourceUploadSuccess at once, showing 3/4, then the audio is step 4 and its
            // response shows 4/4. A State outside the four cases sends nothing and calls nothing,
            // so no further step follows.
            _currentUploadIndex++;
            // State: 0 unchanged, 1 added, 2 removed, 3 updated
            switch (_currentImgEntity.State) {
                case ResourceBaseEntity.STATE_NORMAL:
                    // With no request to wait for, the next step is triggered by calling the
                    // success handler directly, which also runs cleanImageContent on this image.
                    onResourceUploadSuccess(null);
                    break;
                case ResourceBaseEntity.STATE_ADD:
                    _currentImgEntity.setImageContent();
                    _serviceCreateResource.createResource(_currentImgEntity);
                    break;
                case ResourceBaseEntity.STATE_DELETE:
                    _serviceDeleteResource.deleteResource(_currentImgEntity.ResourceID);
                    break;
                case ResourceBaseEntity.STATE_UPDATE:
                    // An update sends only the resource ID, homework ID and Name, not the image
                    // content.
                    _serviceUpdateResource.updateResource(_currentImgEntity.ResourceID, _currentImgEntity.HomeworkID, _currentImgEntity.Name);
                    break;
            }
        } else {
            _uploadState = UPLOAD_AUDIO;
            _audioUploadIndex = 0;
            // With the images done, the audio phase starts by re-entering the success handler
            // directly.
            onResourceUploadSuccess(_currentImgEntity);
        }
    }

    protected void complete() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Drops the locally stored resources of this homework before confirming; the
                // confirm button then returns to the question list through the App context cast to
                // MainActivity.
                ResourceDataBase db = new ResourceDataBase(App.getInstance().getContext());
                db.removeResourcesByHomeworkId(_homeworkEntity.HomeworkID);
                _progressDialog.dismiss();
                MyDialog dialog = new MyDialog(App.getInstance().getContext());
                dialog.setTitle(App.getInstance().getContext().getResources().getString(R.string.text_reminder));
                dialog.setContent(App.getInstance().getContext().getResources().getString(R.string.upload_success));
                dialog.setSingle(true);
                dialog.setConfirmButton(App.getInstance().getContext().getResources().getString(R.string.confirm),
                        new MyDialog.PositiveBtnClickListener() {
                            @Override
                            public void btnClickConfirm(MyDialog myDialog) {
                                myDialog.dismiss();
                                ((MainActivity) App.getInstance().getContext()).changeToQuestionListView();
                            }
                        });
                dialog.show();
            }
        };
        _handler.post(r);
    }

    protected void uploadAudioResource() {
        if (_homeworkEntity.AudioList.size() > _audioUploadIndex) {
            _curretnAudioEntity = _homeworkEntity.AudioList.get(_audioUploadIndex);
            // Both indexes advance before the State dispatch, so an unchanged clip re-entering
            // onResourceUploadSuccess moves straight on to the next one.
            _audioUploadIndex++;
            _currentUploadIndex++;
            // State: 0 unchanged, 1 added, 2 removed, 3 updated
            switch (_curretnAudioEntity.State) {
                case ResourceBaseEntity.STATE_NORMAL:
                    // The re-entry also runs cleanAudioContent on this unchanged clip.
                    onResourceUploadSuccess(null);
                    break;
                case ResourceBaseEntity.STATE_ADD:
                    _curretnAudioEntity.setAudioContent();
                    _serviceCreateResource.createResource(_curretnAudioEntity);
                    break;
                case ResourceBaseEntity.STATE_DELETE:
                    _serviceDeleteResource.deleteResource(_curretnAudioEntity.ResourceID);
                    break;
                case ResourceBaseEntity.STATE_UPDATE:
                    _serviceUpdateResource.updateResource(_curretnAudioEntity.ResourceID, _curretnAudioEntity.HomeworkID, _curretnAudioEntity.Name);
                    break;
            }
        } else {
            _uploadState = UPLOAD_COMPLETE;
            // The homework's course ID and title are updated last; the success of this call is
            // what onServiceSuccess turns into complete().
            _serviceUpdateHomework.updateHomework(_homeworkEntity.HomeworkID, _homeworkEntity.CourseID, _homeworkEntity.Title);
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
