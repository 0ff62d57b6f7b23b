/*
 * Loads one homework's full content for display. It can first fetch the homework by ID, then lists
 * its resources, downloads image and audio files into dated folders on external storage, and sorts
 * text, images and audio into the question and answer fields of the HomeworkEntity. The state
 * field decides how the shared onServiceSuccess and onServiceError callbacks read a reply. In
 * CHECK_HOMEWORK, a success starts the resource listing. In LOAD_HOMEWORK, a success answers a
 * mark-as-read request sent after the downloads. The progress dialog, message dialogs and toast
 * are driven through a Handler created with the controller.
 */
package com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller;

import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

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
import com.pellarex.homeworkhelpforphone.model.resource.TextResourceEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceBase;
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceGetHomeworkByID;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceReadStudentHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceReadTeacherHomework;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceListResource;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentview.QuestionListContentView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.questionlistcontentviewfortec.QuestionListContentViewForTec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LoadQuestionInfoController implements ServiceListener {

    private static final String TAG = "LoadQuestionInfoController";
    private static final int CHECK_HOMEWORK = 0;
    private static final int LOAD_HOMEWORK = 1;
    protected int state; // 0，检查作业，1，加载作业
    protected ServiceGetHomeworkByID _serviceGetHomeworkByID;
    protected ServiceListResource _service;
    protected ServiceReadStudentHomework _serviceReadStudentHomework;
    protected ServiceReadTeacherHomework _serviceReadTeacherHomework;
    protected int _currentDownloadIndex;
    protected int _totalSize;
    protected String _imgPath;
    protected String _audioPath;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so all posted UI work
     * runs there.
     */
    protected Handler _handler = new Handler();
    protected HomeworkEntity _homeworkEntity;
    protected LoadQuestionInfoListener _listener;
    protected LoadDialog _progressDialog;

    public LoadQuestionInfoController(HomeworkEntity homework,
            LoadQuestionInfoListener listener, boolean isCheck) {

        _homeworkEntity = homework;
        _listener = listener;

        // With no connection, only a message dialog appears. No services, folders or progress
        // dialog are created, and the listener is never called.
        if (!ServiceBase.checkConnection()) {
            DialogUtils.showMsgDialog(App.getInstance().getContext(), App
                    .getInstance().getContext()
                    .getString(R.string.text_no_network_message));
        } else {
            // The dated folders must exist before downloads create files inside them.
            initDir();
            _serviceGetHomeworkByID = new ServiceGetHomeworkByID(this);

            _service = new ServiceListResource(this);
            _serviceReadStudentHomework = new ServiceReadStudentHomework(this);
            _serviceReadTeacherHomework = new ServiceReadTeacherHomework(this);
            _progressDialog = new LoadDialog(App.getInstance().getContext());
            _progressDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_PHONE);
            _progressDialog.setCanceledOnTouchOutside(false);
            _progressDialog.setContent(App.getInstance().getContext()
                    .getResources()
                    .getString(R.string.text_loading_problem));
            _progressDialog.show();

            // isCheck decides whether the homework is fetched by ID before its resources are
            // listed. The state set here tells the shared callbacks which phase the next reply
            // belongs to.
            if (!isCheck) {
                this.state = LOAD_HOMEWORK;
                _service.listResource(_homeworkEntity);
            } else {
                this.state = CHECK_HOMEWORK;
                _serviceGetHomeworkByID.getHomeworkByID(homework.HomeworkID);
            }
        }

    }

    /**
     * Builds per-day download folders under the external storage root, for example .../down/image/
     * followed by the day formatted as yyyyMMdd. mkdirs also creates missing parent folders, and
     * its result is not checked.
     */
    private void initDir() {
        String sdcard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(date);

        _imgPath = sdcard + "/homewordhelpapp/down/image/" + dateStr;
        _audioPath = sdcard + "/homewordhelpapp/down/audio/" + dateStr;
        File folder = new File(_imgPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File folder2 = new File(_audioPath);
        if (!folder2.exists()) {
            folder2.mkdirs();
        }
    }

    @Override
    public void onServieGetCountSuccess(int count) {

    }

    /**
     * In CHECK_HOMEWORK, a success means the homework was fetched, so loading moves on to its
     * resources. Otherwise the reply answers a read-marking request from onGetResourceListSuccess,
     * so the read flag is set locally to match before success is reported.
     */
    @Override
    public void onServiceSuccess(EntityBase entity) {

        if (this.state == CHECK_HOMEWORK) {
            this.state = LOAD_HOMEWORK;
            _service.listResource(_homeworkEntity);
        } else {
            // 设置为已经参看
            if (App.getInstance().isTeacher()) {
                (this._homeworkEntity.TeacherReadList).add(App.getInstance()
                        .getUserEntity().UserID);
            } else {
                this._homeworkEntity.StudentIsRead = true;
            }
            // The listener is called directly on the callback's thread. compelete only posts the
            // dialog dismissal and the toast.
            _listener.onLoadQuestionInfoSuccess(_homeworkEntity);
            compelete();
        }

    }

    /**
     * A failure in the check phase shows a dialog that leads back to the question list. Later
     * failures show a download-error message.
     */
    @Override
    public void onServiceError(String error) {

        if (this.state == CHECK_HOMEWORK) {
            checkFailed();
        } else {
            failed();
        }
    }

    @Override
    public void onGetHomeworkListSuccess(List<HomeworkEntity> homeworkList) {

    }

    @Override
    public void onResourceUploadSuccess(EntityBase entity) {

    }

    @Override
    public void onGetResourceListSuccess(List<ResourceBaseEntity> resourceList) {

        // All four lists are replaced with new ones, so any entries from an earlier load of the
        // same entity are discarded.
        this._homeworkEntity.Imglist = new ArrayList<ImageResourceEntity>();
        this._homeworkEntity.AudioList = new ArrayList<AudioResourceEntity>();
        this._homeworkEntity.AnswerImglist = new ArrayList<ImageResourceEntity>();
        this._homeworkEntity.AnswerAudioList = new ArrayList<AudioResourceEntity>();
        // Every resource advances the progress count, text included. Example: 4 resources show 0/4
        // first, then 1/4 through 4/4.
        this._totalSize = resourceList.size();
        this._currentDownloadIndex = 0;
        updateDialogText("\u6b63\u5728\u52a0\u8f7d\u95ee\u9898" + this._currentDownloadIndex + "/"
                + this._totalSize);

        for (ResourceBaseEntity r : resourceList) {
            // 1: text, 2: image, 3: audio
            if (r.Type == ResourceBaseEntity.TYPE_TEXT) {
                if (r.IsQuestion) {
                    // If several question-text resources arrive, each one replaces the previous
                    // one, so the last one wins. The same holds for answer text.
                    this._homeworkEntity.TextResource = new TextResourceEntity();
                    this._homeworkEntity.TextResource.Content = r.Content;
                    this._homeworkEntity.TextResource.Extension = "txt";
                    this._homeworkEntity.TextResource.IsQuestion = true;
                    this._homeworkEntity.TextResource.ResourceID = r.ResourceID;
                    this._homeworkEntity.TextResource.HomeworkID = this._homeworkEntity.HomeworkID;
                } else {
                    this._homeworkEntity.AnswerTextResource = new TextResourceEntity();
                    this._homeworkEntity.AnswerTextResource.Content = r.Content;
                    this._homeworkEntity.AnswerTextResource.Extension = "txt";
                    this._homeworkEntity.AnswerTextResource.IsQuestion = false;
                    this._homeworkEntity.AnswerTextResource.ResourceID = r.ResourceID;
                    this._homeworkEntity.AnswerTextResource.HomeworkID = this._homeworkEntity.HomeworkID;
                }
            } else {
                try {
                    if (r.Type == ResourceBaseEntity.TYPE_IMAGE) {
                        // A random UUID name keeps files downloaded into the same dated folder
                        // from overwriting each other.
                        String name = UUID.randomUUID().toString() + ".jpg";
                        String filePath = this._imgPath + "/" + name;
                        File f = new File(filePath);
                        // An empty file is created first. download then overwrites it, or deletes
                        // it on failure.
                        f.createNewFile();
                        boolean isSuccess = download(r.Url, f);
                        if (isSuccess) {
                            ImageResourceEntity image = new ImageResourceEntity();
                            image.HomeworkID = this._homeworkEntity.HomeworkID;
                            image.Name = r.Name;
                            image.ResourceID = r.ResourceID;
                            image.Path = filePath;
                            image.Url = r.Url;
                            image.IsQuestion = r.IsQuestion;
                            image.Extension = "jpg";
                            if (image.IsQuestion) {
                                this._homeworkEntity.Imglist.add(image);
                            } else {
                                this._homeworkEntity.AnswerImglist.add(image);
                            }

                        } else {
                            // A single failed download stops the whole load. No further resources
                            // are processed, entries already added stay in the lists, and the
                            // listener receives onLoadQuestionInfoFailed.
                            failed();
                            return;
                        }
                    } else if (r.Type == ResourceBaseEntity.TYPE_AUDIO) {
                        String name = UUID.randomUUID().toString() + ".mp3";
                        String filePath = this._audioPath + "/" + name;
                        File f = new File(filePath);
                        f.createNewFile();
                        boolean isSuccess = download(r.Url, f);
                        if (isSuccess) {
                            AudioResourceEntity audio = new AudioResourceEntity();
                            audio.HomeworkID = this._homeworkEntity.HomeworkID;
                            audio.Name = r.Name;
                            audio.ResourceID = r.ResourceID;
                            audio.Path = filePath;
                            audio.Url = r.Url;
                            audio.IsQuestion = r.IsQuestion;
                            audio.Extension = "mp3";
                            if (audio.IsQuestion) {
                                this._homeworkEntity.AudioList.add(audio);
                            } else {
                                this._homeworkEntity.AnswerAudioList.add(audio);
                            }
                        } else {
                            failed();
                            return;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception lands here and aborts the load the same way a failed download
                    // does, for example when createNewFile fails.
                    LogUtil.e(TAG, "down ERROR:" + ex.toString());
                    failed();
                    return;
                }
            }

            // 更新下载进度
            _currentDownloadIndex++;
            updateDialogText("\u6b63\u5728\u52a0\u8f7d\u95ee\u9898" + this._currentDownloadIndex + "/"
                    + this._totalSize);
        }

        // A read request is sent in two cases. For teachers, the teacher list view must be in
        // ALL_UNANSWERED and the homework not yet teacher-read. For students, the student view
        // must not be in ALL_UNANSWERED and StudentIsRead must be false. Returning then leaves
        // success to onServiceSuccess, and the casts require the content view type to match the
        // role.
        if (App.getInstance().isTeacher()
                && ("ALL_UNANSWERED".equals(((QuestionListContentViewForTec) App
                .getInstance().getQuestionListView().getContentView())
                .getCurrentState()))) {

            if (!this._homeworkEntity.isTeacherRead()) {
                this._serviceReadTeacherHomework.readTeacherHomework(App
                        .getInstance().getUserEntity().UserID,
                        this._homeworkEntity.HomeworkID);
                return;
            }
        } else if (!App.getInstance().isTeacher()
                && !("ALL_UNANSWERED".equals(((QuestionListContentView) App
                .getInstance().getQuestionListView().getContentView())
                .getCurrentState()))) {
            if (!this._homeworkEntity.StudentIsRead) {
                this._serviceReadStudentHomework.readStudentHomework(App
                        .getInstance().getUserEntity().UserID,
                        this._homeworkEntity.HomeworkID);
                return;
            }
        }

        // Reached when no read request is needed, so success is reported at once.
        _listener.onLoadQuestionInfoSuccess(_homeworkEntity);
        compelete();
    }

    /**
     * Posted to the handler. The confirm button closes the dialog and switches to the question
     * list, and the cast requires the app context to be MainActivity.
     */
    private void checkFailed() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();

                MyDialog dialog = new MyDialog(App.getInstance().getContext());
                dialog.setTitle(App
                        .getInstance()
                        .getContext()
                        .getResources()
                        .getString(R.string.text_reminder));
                dialog.setContent(App.getInstance().getContext().getResources()
                        .getString(R.string.text_dialog_check_failed));
                dialog.setSingle(true);
                dialog.setConfirmButton(App.getInstance().getContext()
                        .getResources().getString(R.string.confirm),
                        new MyDialog.PositiveBtnClickListener() {
                            @Override
                            public void btnClickConfirm(MyDialog Dialog) {
                                Dialog.dismiss();
                                ((MainActivity) App.getInstance().getContext())
                                        .changeToQuestionListView();

                            }
                        });
                dialog.show();

                _listener.onLoadQuestionInfoFailed();
            }
        };
        this._handler.post(r);
    }

    /**
     * Shared failure path for download errors, service errors after the check phase, and a lost
     * connection.
     */
    private void failed() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                DialogUtils.showMsgDialog(App.getInstance().getContext(), App
                        .getInstance().getContext()
                        .getString(R.string.text_download_data_error));
                _listener.onLoadQuestionInfoFailed();
            }
        };
        this._handler.post(r);
    }

    /**
     * Only closes the progress dialog and shows a toast. Callers notify the listener themselves
     * just before calling this.
     */
    private void compelete() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.dismiss();
                Toast.makeText(App.getInstance().getContext(), "\u95ee\u9898\u52a0\u8f7d\u5b8c\u6210",
                        Toast.LENGTH_SHORT).show();
            }
        };
        this._handler.post(r);
    }

    /**
     * Progress text is changed through the handler so the dialog is touched only on the handler's
     * thread. str is final so the runnable can capture it.
     */
    protected void updateDialogText(final String str) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                _progressDialog.setContent(str);
            }
        };
        this._handler.post(r);
    }

    /**
     * Joins the given path to a fixed server base URL and copies the response body into saveFile
     * in 1 KB chunks, with a 15-second connect timeout and a 30-second read timeout. It returns
     * true only after the whole body is written. On any exception it logs the error, deletes the
     * partial file and returns false.
     */
    public boolean download(String path, File saveFile) {

        boolean result = false;
        InputStream inputStream = null;
        OutputStream os = null;

        try {
            URL url = new URL("http://homework-service.example:82" + path);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0(compatible;MSIE 5.0;Windows NT;DigExt)");
            inputStream = conn.getInputStream();
            byte[] getData = new byte[1024];
            os = new FileOutputStream(saveFile);
            int length = 0;
            while ((length = inputStream.read(getData)) != -1) {
                os.write(getData, 0, length);
            }
            os.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "download Error :" + e.toString());
            if (saveFile != null && saveFile.exists()) {
                saveFile.delete();
            }
            return result;
        }
    }

    /**
     * A lost connection goes down the download-error path in either state.
     */
    @Override
    public void onNoInternet() {

        failed();

    }
}
