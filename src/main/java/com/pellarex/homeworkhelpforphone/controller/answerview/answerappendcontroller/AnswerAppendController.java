/*
 * Drives the submission of a follow-up question (追问) from the answer view: it creates the
 * additional homework, uploads its resources one by one, marks it complete, records the answer,
 * then shows a success dialog. Each step starts one service call, and as ServiceListener the
 * controller picks the next step from _uploadState when a success callback arrives, so only one
 * request is in flight at a time. The order is text, answer text, images (question then answer),
 * audio (question then answer), completeHomework, then answerHomework. UI work goes through
 * _handler, so it runs on that Handler's thread. An error dismisses the progress dialog and shows
 * a toast, and the chain goes no further.
 */
package com.pellarex.homeworkhelpforphone.controller.answerview.answerappendcontroller;

import android.os.Handler;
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
import com.pellarex.homeworkhelpforphone.service.base.ServiceListener;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceAnswerHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceCreateAdditionalHomework;
import com.pellarex.homeworkhelpforphone.service.operatehomework.ServiceHomeworkComplete;
import com.pellarex.homeworkhelpforphone.service.operateresource.ServiceCreateResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建追问控制器，控制创建追问时的创建资源，完成作业等流程
 */
public class AnswerAppendController implements ServiceListener {

	/**
	 * Step names held in _uploadState and compared with equals; null means the additional homework
	 * is still being created.
	 */
	protected static String UPLOAD_TEXT = "UPLOAD_TEXT";
	protected static String UPLOAD_IMAGE = "UPLOAD_IMAGE";
	protected static String UPLOAD_AUDIO = "UPLOAD_AUDIO";
	protected static String UPLOAD_COMPLETE = "UPLOAD_COMPLETE";
	protected static String UPLOAD_ANSWER = "UPLOAD_ANSWER";
	protected static String UPLOAD_ANSWER_TEXT = "UPLOAD_ANSWER_TEXT";

	protected HomeworkEntity _homeworkEntity;

	protected int _currentUploadIndex;
	protected int _count;

	protected ServiceCreateResource _serviceCreateResource;
	protected ServiceHomeworkComplete _serviceHomeworkComplete;
	protected ServiceCreateAdditionalHomework _serviceCreateAdditionalHomework;
	protected ServiceAnswerHomework _serviceAnswerHomework;

	protected ImageResourceEntity _currentImgEntity;
	protected int _imgUploadIndex;

	protected AudioResourceEntity _curretnAudioEntity;
	protected int _audioUploadIndex;

	/**
	 * Bound to the thread that builds the controller, which must have a Looper.
	 */
	protected Handler _handler = new Handler();
	protected String _uploadState;

	protected LoadDialog _progressDialog;
	private MyDialog _dialog;
	private List<ImageResourceEntity> _imageList;
	private List<AudioResourceEntity> _audioList;

	/**
	 * 创建追问
	 */
	public void append(int homeworkId) {

		// Progress and state are reset on each call so a new submission starts from the creation
		// step.
		_currentUploadIndex = 0;
		_uploadState = null;
		// A null result from the answer view means there is nothing to submit: no dialog is shown
		// and no request is made.
		_homeworkEntity = App.getInstance().getAnswerView().append();

		if (_homeworkEntity != null) {
			_progressDialog = new LoadDialog(App.getInstance().getContext());
			_progressDialog.setCanceledOnTouchOutside(false);
			String info = App.getInstance().getContext().getResources()
					.getString(R.string.text_is_creating_solutions);
			_progressDialog.setContent(info);
			_progressDialog.show();

			// Services are created once and reused by later calls of append.
			if (_serviceCreateResource == null) {
				_serviceCreateResource = new ServiceCreateResource(this);
			}
			if (_serviceHomeworkComplete == null) {
				_serviceHomeworkComplete = new ServiceHomeworkComplete(this);
			}
			if (_serviceCreateAdditionalHomework == null) {
				_serviceCreateAdditionalHomework = new ServiceCreateAdditionalHomework(
						this);
			}
			if (_serviceAnswerHomework == null) {
				_serviceAnswerHomework = new ServiceAnswerHomework(this);
			}

			// _uploadState is null here, so the success callback for this request takes the last
			// branch of onServiceSuccess.
			_serviceCreateAdditionalHomework.createAdditionalHomework(
					_homeworkEntity.Title, _homeworkEntity.CourseID,
					_homeworkEntity.Grade, _homeworkEntity.StudentID,
					homeworkId);
		}
	}

	@Override
	public void onServiceSuccess(EntityBase entity) {
		if (UPLOAD_COMPLETE.equals(_uploadState)) {
			_uploadState = UPLOAD_ANSWER;
			_serviceAnswerHomework.answerHomework(_homeworkEntity.HomeworkID,
					_homeworkEntity.TeacherID);

		} else if (UPLOAD_ANSWER.equals(_uploadState)) {
			complete();

		} else {
			// Reached only after the creation step, so the entity is the newly created homework,
			// whose ID is copied into the local copy before its resources are uploaded.
			HomeworkEntity homeworkEntity = (HomeworkEntity) entity;
			_homeworkEntity.HomeworkID = homeworkEntity.HomeworkID;
			_homeworkEntity.setResourceHomeworkID();

			// Total step count for the progress text: 2 for the text and answer text, plus every
			// image and audio item. With 2 question images, 1 answer image and 1 audio clip it is
			// 2 + 3 + 1 = 6.
			_count = 1;
			_count = _count + 1;

			_count = _count + _homeworkEntity.Imglist.size();
			_count = _count + _homeworkEntity.AudioList.size();
			_count = _count + _homeworkEntity.AnswerImglist.size();
			_count = _count + _homeworkEntity.AnswerAudioList.size();

			// Question items come before answer items, which sets the upload order.
			_imageList = new ArrayList<ImageResourceEntity>();
			_audioList = new ArrayList<AudioResourceEntity>();
			for (ImageResourceEntity ire : _homeworkEntity.Imglist) {
				_imageList.add(ire);
			}
			for (ImageResourceEntity ire : _homeworkEntity.AnswerImglist) {
				_imageList.add(ire);
			}
			for (AudioResourceEntity are : _homeworkEntity.AudioList) {
				_audioList.add(are);
			}
			for (AudioResourceEntity are : _homeworkEntity.AnswerAudioList) {
				_audioList.add(are);
			}

			// Shows "0/6" for the example above, because no upload has started yet.
			String text = "正在提交资源 " + _currentUploadIndex + "/" + _count;
			updateDialogText(text);
			uploadTextResource();
		}
	}

	@Override
	public void onResourceUploadSuccess(EntityBase entity) {
		// The index counts uploads already started, so after the text upload succeeds this reads
		// "1/6".
		String text = "正在提交资源 " + _currentUploadIndex + "/" + _count;
		updateDialogText(text);

		// Text success moves on to the answer text, and answer-text success starts the images at
		// index 0.
		if (UPLOAD_ANSWER_TEXT.equals(_uploadState)) {
			_uploadState = UPLOAD_IMAGE;
			_imgUploadIndex = 0;
			uploadImageResource();
		} else if (UPLOAD_TEXT.equals(_uploadState)) {
			_currentUploadIndex = _currentUploadIndex + 1;
			_uploadState = UPLOAD_ANSWER_TEXT;
			_serviceCreateResource
					.createResource(_homeworkEntity.AnswerTextResource);

		} else if (UPLOAD_IMAGE.equals(_uploadState)) {
			// The image index advances only once the server accepts the image, so the next call
			// uploads the next item.
			_currentImgEntity.cleanImageContent();
			_imgUploadIndex = _imgUploadIndex + 1;
			uploadImageResource();

		} else if (UPLOAD_AUDIO.equals(_uploadState)) {
			// The first audio-state call comes from uploadImageResource once the images are done,
			// before any audio item of this submission has been sent.
			if (_curretnAudioEntity != null) {
				_curretnAudioEntity.cleanAudioContent();
			}
			uploadAudioResource();
		}
	}

	protected void uploadTextResource() {
		_currentUploadIndex = _currentUploadIndex + 1;

		_uploadState = UPLOAD_TEXT;

		_serviceCreateResource.createResource(_homeworkEntity.TextResource);

	}

	/**
	 * When no image is left, this switches to the audio step and re-enters onResourceUploadSuccess
	 * to refresh the progress and start the audio; the entity passed there is not read.
	 */
	protected void uploadImageResource() {
		if (_imageList.size() > _imgUploadIndex) {
			_currentImgEntity = _imageList.get(_imgUploadIndex);
			_currentUploadIndex = _currentUploadIndex + 1;
			_currentImgEntity.setImageContent();
			_serviceCreateResource.createResource(_currentImgEntity);
		} else {
			_uploadState = UPLOAD_AUDIO;
			_audioUploadIndex = 0;
			onResourceUploadSuccess(_currentImgEntity);
		}
	}

	/**
	 * Runs after answerHomework succeeds; the confirm button casts the stored context to
	 * MainActivity, so App must be initialised with that activity.
	 */
	protected void complete() {

		Runnable r = new Runnable() {

			@Override
			public void run() {
				_progressDialog.dismiss();

				_dialog = new MyDialog(App.getInstance().getContext());
				_dialog.setTitle(App.getInstance().getContext().getResources()
						.getString(R.string.text_reminder));
				_dialog.setContent(App.getInstance().getContext()
						.getResources().getString(R.string.upload_success));
				_dialog.setSingle(true);
				_dialog.setConfirmButton(App.getInstance().getContext()
						.getResources().getString(R.string.confirm),
						new MyDialog.PositiveBtnClickListener() {

							@Override
							public void btnClickConfirm(MyDialog dialog) {
								dialog.dismiss();
								((MainActivity) App.getInstance().getContext())
										.changeToQuestionListView();
							}
						});
				_dialog.show();
			}
		};
		_handler.post(r);
	}

	@Override
	public void onServiceError(String error) {
		// The state is left where it failed; the next append resets it.
		Runnable r = new Runnable() {

			@Override
			public void run() {

				_progressDialog.dismiss();
				Toast.makeText(App.getInstance().getContext(),
						R.string.text_upload_data_error, Toast.LENGTH_SHORT)
						.show();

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
				Toast.makeText(App.getInstance().getContext(),
						R.string.text_upload_data_error, Toast.LENGTH_SHORT)
						.show();

			}
		};
		_handler.post(r);
	}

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
	 * Unlike images, the audio index advances before the request. Once the list is exhausted the
	 * state becomes UPLOAD_COMPLETE, so the completion callback triggers answerHomework.
	 */
	protected void uploadAudioResource() {
		if (_audioList.size() > _audioUploadIndex) {
			_curretnAudioEntity = _audioList.get(_audioUploadIndex);
			_audioUploadIndex = _audioUploadIndex + 1;
			_currentUploadIndex = _currentUploadIndex + 1;
			_curretnAudioEntity.setAudioContent();
			_serviceCreateResource.createResource(_curretnAudioEntity);
		} else {
			_uploadState = UPLOAD_COMPLETE;
			_serviceHomeworkComplete.completeHomework(_homeworkEntity);
		}
	}

	/**
	 * Posting the update makes the dialog change run on _handler's thread, whatever thread the
	 * callback came on.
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
}
