/*
 * Submits an answer to a homework as a chain of server calls, each started from the callback of
 * the previous one: the answer text resource, then each answer image in list order, then each
 * answer audio clip, and finally the answer-homework request. _uploadState records which step is
 * in flight, so onResourceUploadSuccess knows what to send next, and onServiceSuccess acts only
 * once that state is UPLOAD_COMPLETE. One LoadDialog per submit stays open until completion or
 * failure. Progress text, the success dialog and error toasts are all posted through _handler.
 */
package com.pellarex.homeworkhelpforphone.controller.answerview.answercontroller;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.db.resourcedb.ResourceDataBase;
import com.pellarex.homeworkhelpforphone.model.base.EntityBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceCreateResource;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;

import java.util.List;

public class AnswerController implements ServiceListener {

    protected LoadDialog _progressDialog;

    /**
     * Bound to the looper of the thread that constructs the controller; every dialog and toast
     * change below is posted through it rather than run inside the callback itself.
     */
    protected Handler _handler = new Handler();

    protected ServiceCreateResource _serviceCreateResource;
    protected ServiceAnswerHomework _serviceAnswerHomework;

    /**
     * State markers compared with equals against _uploadState; UPLOAD_COMPLETE is the only one
     * onServiceSuccess reacts to.
     */
    protected static String UPLOAD_TEXT = "UPLOAD_TEXT";
    protected static String UPLOAD_IMAGE = "UPLOAD_IMAGE";
    protected static String UPLOAD_AUDIO = "UPLOAD_AUDIO";
    protected static String UPLOAD_COMPLETE = "UPLOAD_COMPLETE";

    protected HomeworkEntity _homeworkEntity;
    protected String _uploadState;
    protected ImageResourceEntity _currentImgEntity;
    protected AudioResourceEntity _curretnAudioEntity;
    /**
     * The two upload indexes point at the next list entry to send. _count is the total number of
     * resources (one text plus the images and clips), and _currentUploadIndex is the 1-based
     * number shown in the progress text.
     */
    protected int _imgUploadIndex;
    protected int _audioUploadIndex;
    protected int _count;
    protected int _currentUploadIndex;

    public void submit() {
        _currentUploadIndex = 1;
        // The answer view builds the entity; a null result means nothing is submitted and no
        // dialog appears.
        _homeworkEntity = App.getInstance().getAnswerView().submit();

        if (_homeworkEntity != null) {
            _progressDialog = new LoadDialog(App.getInstance().getContext());
            _progressDialog.setCanceledOnTouchOutside(false);
            _progressDialog.setContent(App.getInstance().getContext().getResources().getString(R.string.text_is_creating_solutions));
            _progressDialog.show();
            if (_serviceCreateResource == null) {
                _serviceCreateResource = new ServiceCreateResource(this);
            }
            if (_serviceAnswerHomework == null) {
                _serviceAnswerHomework = new ServiceAnswerHomework(this);
            }

            upload();
        }
    }

    /**
     * 开始上传数据
     */
    private void upload() {
        _homeworkEntity.setResourceHomeworkID();
        // The total counts the single text resource plus every image and clip; with 2 images and 1
        // clip the first message reads 1/4.
        _count = 1;
        _count += _homeworkEntity.AnswerImglist.size();
        _count += _homeworkEntity.AnswerAudioList.size();
        String content = "正在提交资源 " + _currentUploadIndex + "/" + _count;
        updateDialogText(content);
        uploadTextResource();
    }

    @Override
    public void onServiceSuccess(EntityBase entity) {
        if (UPLOAD_COMPLETE.equals(_uploadState)) {
            complete();
        }
    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {
        // The message is refreshed before the next send, so it shows the number of the resource
        // just confirmed. With 2 images and 1 clip, the text success shows 1/4, the image
        // successes show 2/4 and 3/4 (3/4 again on the switch to audio), and the clip success
        // shows 4/4.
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
        _serviceCreateResource.createResource(_homeworkEntity.AnswerTextResource);
    }

    /**
     * 上传图片资源
     */
    protected void uploadImageResource() {
        if (_homeworkEntity.AnswerImglist.size() > _imgUploadIndex) {
            // 还有图片资源需要上传
            _currentImgEntity = _homeworkEntity.AnswerImglist.get(_imgUploadIndex);
            _currentImgEntity.setImageContent();
            _serviceCreateResource.createResource(_currentImgEntity);
            _currentUploadIndex++;
        } else {
            // 没有图片资源需要上传
            _uploadState = UPLOAD_AUDIO;
            // The method then re-enters onResourceUploadSuccess in the audio state. That method
            // never reads its entity argument, so passing the last image, or null when there were
            // no images, only starts the audio step.
            _audioUploadIndex = 0;
            // 上传语音
            onResourceUploadSuccess(_currentImgEntity);
        }
    }

    protected void complete() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Closes the progress dialog and drops the locally stored resources for this
                // homework id. It then shows the success dialog, whose button returns to the
                // question list; the cast requires the app context to be a MainActivity.
                _progressDialog.dismiss();
                // 清除指定id的本地资源
                ResourceDataBase db = new ResourceDataBase(App.getInstance().getContext());
                db.removeResourcesByHomeworkId(_homeworkEntity.HomeworkID);
                // 弹出提交成功的对话框
                View v = View.inflate(App.getInstance().getContext(), R.layout.layout_dialog_upload_success, null);
                Button btnUploadSuccess = (Button) v.findViewById(R.id.btn_dialog_upload_success);
                final Dialog dialog = DialogUtils.showMyDialog(App.getInstance().getContext(), v);
                dialog.setCancelable(true);
                btnUploadSuccess.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ((MainActivity) App.getInstance().getContext()).changeToQuestionListView();
                    }
                });

            }
        };
        _handler.post(r);
    }

    /**
     * 上传音频资源
     */
    protected void uploadAudioResource() {
        if (_homeworkEntity.AnswerAudioList.size() > _audioUploadIndex) {
            // 还有语音资源需要上传
            _curretnAudioEntity = _homeworkEntity.AnswerAudioList.get(_audioUploadIndex);
            _curretnAudioEntity.setAudioContent();
            _serviceCreateResource.createResource(_curretnAudioEntity);
            _audioUploadIndex++;
            _currentUploadIndex++;
        } else {
            // 没有语音资源需要上传，提交解答
            _uploadState = UPLOAD_COMPLETE;
            // The state is already UPLOAD_COMPLETE, so this request's success reaches complete()
            // through onServiceSuccess.
            _serviceAnswerHomework.answerHomework(_homeworkEntity.HomeworkID, _homeworkEntity.TeacherID);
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
     * The list, count and resource-list callbacks play no part in this upload chain.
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
     * A failure at any step ends the chain where it stopped, closing the dialog and showing the
     * same upload-error toast as a missing network; resources already uploaded are not undone
     * here.
     */
    @Override
    public void onServiceError(String error) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                _progressDialog.dismiss();
                Toast.makeText(App.getInstance().getContext(),R.string.text_upload_data_error,Toast.LENGTH_SHORT).show();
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
                Toast.makeText(App.getInstance().getContext(),R.string.text_upload_data_error,Toast.LENGTH_SHORT).show();
            }
        };
        _handler.post(r);
    }
}
