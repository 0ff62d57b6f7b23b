/*
 * Loads all stored resources of one homework from the local ResourceDataBase on a background
 * AsyncTask and sorts them into a HomeworkEntity, split by type into question and answer parts.
 * loadResource first shows a shared loading dialog. The background step builds the entity, and
 * onPostExecute on the UI thread dismisses the dialog, shows a short toast and calls the listener.
 * A null resource list gives a null result and the error callback, while any other list, even an
 * empty one, gives success.
 */
package com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadresourcecontroller;

import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.db.resourcedb.ResourceDataBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.AudioResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ImageResourceEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.model.resource.TextResourceEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadResourceController {
    /**
     * One dialog is made in the constructor and reused by every loadResource call, and touching
     * outside it does not cancel it.
     */
    private LoadDialog _dialog;

    private LoadResourceListener _listener;

    public LoadResourceController(LoadResourceListener listener) {
        _listener = listener;

        // The dialog is built on the application context instead of an activity, and its window
        // gets the TYPE_PHONE type before anything shows it.
        _dialog = new LoadDialog(App.getInstance().getContext());
        _dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        _dialog.setCanceledOnTouchOutside(false);
        _dialog.setContent(App.getInstance().getContext().getResources().getString(R.string.text_loading_problem));
    }

    public void loadResource(final int homeworkId) {
        // Shown before the task starts and dismissed only in onPostExecute, so it covers the whole
        // database read.
        _dialog.show();
        new AsyncTask<Void, Void, HomeworkEntity>() {
            @Override
            protected HomeworkEntity doInBackground(Void... params) {
                // Runs off the UI thread, and a new ResourceDataBase is created for each load.
                ResourceDataBase db = new ResourceDataBase(App.getInstance().getContext());
                List<ResourceBaseEntity> resourcelist = db.listResourcesByHomeworkId(homeworkId);
                // Stays null when the database returns a null list, and onPostExecute reports that
                // as a failure.
                HomeworkEntity homeworkEntity = null;
                if (resourcelist != null) {
                    // All four lists are created up front, so a successful result has no null
                    // lists even when a kind of resource is absent; the two text fields stay null
                    // if no text resource is found.
                    homeworkEntity = new HomeworkEntity();
                    homeworkEntity.Imglist = new ArrayList<ImageResourceEntity>();
                    homeworkEntity.AudioList = new ArrayList<AudioResourceEntity>();
                    homeworkEntity.AnswerImglist = new ArrayList<ImageResourceEntity>();
                    homeworkEntity.AnswerAudioList = new ArrayList<AudioResourceEntity>();
                    // Each resource becomes a typed wrapper chosen by Type and goes to the
                    // question side when IsQuestion is true, otherwise to the answer side;
                    // resources of any other type are skipped.
                    for (ResourceBaseEntity entity : resourcelist) {
                        //文本
                        if (entity.Type == ResourceBaseEntity.TYPE_TEXT) {
                            TextResourceEntity tre = new TextResourceEntity();
                            tre.setEntity(entity);
                            //题目部分
                            if (entity.IsQuestion) {
                                // This is a single field, so when several question text resources
                                // exist the last one in list order is kept.
                                homeworkEntity.TextResource = tre;
                            }
                            //解答部分
                            else {
                                homeworkEntity.AnswerTextResource = tre;
                            }
                        }
                        //图片
                        else if (entity.Type == ResourceBaseEntity.TYPE_IMAGE) {
                            ImageResourceEntity ire = new ImageResourceEntity();
                            ire.setEntity(entity);
                            //题目部分
                            if (entity.IsQuestion) {
                                homeworkEntity.Imglist.add(ire);
                            }
                            //解答部分
                            else {
                                homeworkEntity.AnswerImglist.add(ire);
                            }
                        }
                        //音频
                        else if (entity.Type == ResourceBaseEntity.TYPE_AUDIO) {
                            AudioResourceEntity are = new AudioResourceEntity();
                            are.setEntity(entity);
                            //题目部分
                            if (entity.IsQuestion) {
                                homeworkEntity.AudioList.add(are);
                            } else {
                                homeworkEntity.AnswerAudioList.add(are);
                            }
                        }
                    }
                }
                return homeworkEntity;
            }

            @Override
            protected void onPostExecute(HomeworkEntity result) {
                _dialog.dismiss();
                if (result == null) {
                    Toast.makeText(App.getInstance().getContext(), "资源加载失败", Toast.LENGTH_SHORT).show();
                    _listener.onLoadResourceError();
                } else {
                    Toast.makeText(App.getInstance().getContext(), "资源加载完成", Toast.LENGTH_SHORT).show();
                    _listener.onLoadResourceSuccess(result);
                }
            }
        }.execute();
    }
}
