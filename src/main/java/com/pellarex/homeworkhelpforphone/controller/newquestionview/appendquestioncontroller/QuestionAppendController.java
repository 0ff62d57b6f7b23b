/*
 * Sends a follow-up question on an existing homework. It first asks the server to create an
 * additional homework record, then uploads the question's text resource, each image and each audio
 * clip under the new homework id, and finally marks that homework complete. Each step starts from
 * the callback of the previous one, and _uploadState tells onServiceSuccess whether a reply
 * belongs to the record creation or to the final completion request. UI work is posted through
 * _handler, and errors close the progress dialog and show a message dialog.
 */
package com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller;

import android.os.Handler;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.customdialog.MyDialog;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceCreateAdditionalHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceHomeworkComplete;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceCreateResource;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class QuestionAppendController implements ServiceListener {

    protected LoadDialog _progressDialog;

    protected Handler _handler = new Handler();

    protected ServiceCreateResource _serviceCreateResource;
    protected ServiceCreateAdditionalHomework _serviceCreateAdditionalHomework;
    protected ServiceHomeworkComplete _serviceHomeworkComplete;

    protected static String UPLOAD_TEXT = "UPLOAD_TEXT";
    protected static String UPLOAD_IMAGE = "UPLOAD_IMAGE";
    protected static String UPLOAD_AUDIO = "UPLOAD_AUDIO";
    protected static String UPLOAD_COMPLETE = "UPLOAD_COMPLETE";

    protected HomeworkEntity _homeworkEntity;
    protected String _uploadState;
    protected ImageResourceEntity _currentImgEntity;
    protected AudioResourceEntity _curretnAudioEntity;
    protected int _imgUploadIndex;
    protected int _audioUploadIndex;
    protected int _count;
    protected int _currentUploadIndex;

    /**
     * 追问
     *
     * @param homeworkId 被追问的作业 id
     */
    public void append(int homeworkId) {
        _currentUploadIndex = 1;
        // Clearing the state matters because onServiceSuccess treats any state other than
        // UPLOAD_COMPLETE as the reply to the record creation. A COMPLETE left over from an
        // earlier append would make that reply look like the end of the chain.
        _uploadState = null;
        _homeworkEntity = App.getInstance().getNewQuestionView().submit();
        if (_homeworkEntity != null) {
            _progressDialog = new LoadDialog(App.getInstance().getContext());
            // Unlike setCanceledOnTouchOutside, setCancelable(false) also stops the back key from
            // closing the dialog while the requests run.
            _progressDialog.setCancelable(false);
            _progressDialog.setContent(App.getInstance().getContext().getResources().getString(R.string
                    .text_is_appending_question));
            _progressDialog.show();
            if (_serviceCreateAdditionalHomework == null) {
                _serviceCreateAdditionalHomework = new ServiceCreateAdditionalHomework(this);
            }
            if (_serviceCreateResource == null) {
                _serviceCreateResource = new ServiceCreateResource(this);
            }
            if (_serviceHomeworkComplete == null) {
                _serviceHomeworkComplete = new ServiceHomeworkComplete(this);
            }
            // 首先提交追问作业记录，服务端返回新建的作业，其中含有作业 id
            _serviceCreateAdditionalHomework.createAdditionalHomework(_homeworkEntity.Title, _homeworkEntity.CourseID,
                    App.getInstance()
                            .getUserEntity().Grade, App.getInstance().getUserEntity().UserID, homeworkId);
        }
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        if (UPLOAD_COMPLETE.equals(_uploadState)) {
            // 所有操作已完成，上传成功
            complete();
        }else{
            // While the state is not UPLOAD_COMPLETE, the returned entity must be a
            // HomeworkEntity. Its new id is copied before setResourceHomeworkID runs, so this
            // order has to stay.
            _homeworkEntity.HomeworkID = ((HomeworkEntity) entity).HomeworkID;
            _homeworkEntity.setResourceHomeworkID();
            // For 1 image and 2 clips the total is 4, and the first message shows 1/4.
            _count = 1;
            _count += _homeworkEntity.Imglist.size();
            _count += _homeworkEntity.AudioList.size();
            String content = "正在提交资源 " + _currentUploadIndex + "/" + _count;
            updateDialogText(content);
            uploadTextResource();
        }
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {
        // The progress text is updated before the next send, so it names the resource just
        // confirmed. With 1 image and 2 clips, the successes show 1/4, 2/4 (again on the switch to
        // audio), 3/4 and 4/4.
        String content = "正在提交资源 " + _currentUploadIndex + "/" + _count;
        updateDialogText(content);
        if (UPLOAD_TEXT.equals(_uploadState)) {
            // 文本上传成功，上传图片
            _uploadState = UPLOAD_IMAGE;
            _imgUploadIndex = 0;
            uploadImageResource();
        } else if (UPLOAD_IMAGE.equals(_uploadState)) {
            // 图片上传成功，上传下一张图片
            _currentImgEntity.cleanImageContent();
            _imgUploadIndex++;
            uploadImageResource();
        } else if (UPLOAD_AUDIO.equals(_uploadState)) {
            // 语音上传成功，上传下一段语音
            if (_curretnAudioEntity != null) {
                _curretnAudioEntity.cleanAudioContent();
            }
            uploadAudioResource();
        }
    }

    /**
     * 上传文本资源
     */
    protected void uploadTextResource() {
        _uploadState = UPLOAD_TEXT;
        _serviceCreateResource.createResource(_homeworkEntity.TextResource);
    }

    /**
     * 上传图片资源
     */
    protected void uploadImageResource() {
        if (_homeworkEntity.Imglist.size() > _imgUploadIndex) {
            // 还有图片资源需要上传
            _currentImgEntity = _homeworkEntity.Imglist.get(_imgUploadIndex);
            _currentUploadIndex++;
            _currentImgEntity.setImageContent();
            _serviceCreateResource.createResource(_currentImgEntity);
        } else {
            // 没有图片资源需要上传
            _uploadState = UPLOAD_AUDIO;
            // Re-entering onResourceUploadSuccess in the audio state starts the clips; its entity
            // argument is never read, so a null last image when the list is empty changes nothing.
            _audioUploadIndex = 0;
            // 上传语音
            onResourceUploadSuccess(_currentImgEntity);
        }
    }

    protected void complete() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Shows a single-button success dialog; confirming it casts the app context to
                // MainActivity and returns to the question list.
                _progressDialog.dismiss();
                //弹出提示提交成功的对话框
                MyDialog dialog = new MyDialog(App.getInstance().getContext());
                dialog.setTitle(App.getInstance().getContext().getResources().getString(R.string.text_reminder));
                dialog.setContent(App.getInstance().getContext().getResources().getString(R.string.upload_success));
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
        };
        _handler.post(r);
    }

    /**
     * 上传音频资源
     */
    protected void uploadAudioResource() {
        // Once every clip is sent, the state becomes UPLOAD_COMPLETE before the completion
        // request, so its success reaches complete() and not the record-creation branch.
        if (_homeworkEntity.AudioList.size() > _audioUploadIndex) {
            // 还有语音资源需要上传
            _curretnAudioEntity = _homeworkEntity.AudioList.get(_audioUploadIndex);
            _audioUploadIndex++;
            _currentUploadIndex++;
            _curretnAudioEntity.setAudioContent();
            _serviceCreateResource.createResource(_curretnAudioEntity);
        } else {
            // 没有语音资源需要上传
            _uploadState = UPLOAD_COMPLETE;
            // 提交该作业已完成的请求
            _serviceHomeworkComplete.completeHomework(_homeworkEntity);
        }
    }

    protected void updateDialogText(final String content) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _progressDialog.setContent(content);
            }
        };
        _handler.post(r);
    }

    /**
     * The list, count and resource-list callbacks play no part in the append chain.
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

    /**
     * Errors from any step, including the record creation, end the chain with a message dialog; a
     * missing network gets its own message text.
     */
    @Override
    public void onServiceError(String error) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _progressDialog.dismiss();
                DialogUtils.showMsgDialog(App.getInstance().getContext(),
                        App.getInstance().getContext().getString(R.string.text_upload_data_error));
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
                DialogUtils.showMsgDialog(App.getInstance().getContext(),
                        App.getInstance().getContext().getString(R.string.text_no_network_message));
            }
        };
        _handler.post(r);
    }
}
