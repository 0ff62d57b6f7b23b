/*
 * Builds the screen for answering one homework entry as a RelativeLayout that stacks a content
 * area, a submit bar and a bottom radio bar. The constructor uses the append flag and the entry's
 * HasAdditinalHomework to decide whether the question is requested at once, whether the bottom bar
 * shows its history button, and whether the history list is fetched later or filled in locally.
 * Loader callbacks are posted to _handler before they touch views or _questionHomeworkEntity.
 * submit() and append() gather the answer content into an entity, or return null when the content
 * check fails.
 */
package com.pellarex.homeworkhelpforphone.view.answerview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.GetHistoryQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller.LoadQuestionInfoController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller.LoadQuestionInfoListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetQuestionListListener;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.view.answerview.answerbottomview.AnswerBottomView;
import com.pellarex.homeworkhelpforphone.view.answerview.answercontentview.AnswerContentView;
import com.pellarex.homeworkhelpforphone.view.answerview.answersubmitview.AnswerSubmitView;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AnswerView extends BasicView implements LoadQuestionInfoListener {

	/**
	 * Created with the view, so it binds to the Looper of the constructing thread, and the
	 * callbacks below post here to update views on that thread.
	 */
	protected Handler _handler = new Handler();

	/**
	 * Question entity delivered by the loader; it stays null until onLoadQuestionInfoSuccess runs,
	 * and append() and getAnswerHomeworkEntity() depend on it.
	 */
	protected HomeworkEntity _questionHomeworkEntity;

	/**
	 * 查看问题信息的Controller
	 */
	protected LoadQuestionInfoController _loadQuestionInfoController;

	/**
	 * 查看作业历史列表的Controller
	 */
	protected GetHistoryQuestionListController _historyQuestionListController;

	/**
	 * 交互加载框
	 */
	protected LoadDialog _dialog;

	/**
	 * 点评的作业实体
	 */
	protected HomeworkEntity _homeworkEntity;

	/**
	 * 点评的作业是不是补充作业
	 */
	protected boolean _isAppend;

	protected AnswerBottomView _bottomView;

	protected AnswerContentView _middleView;

	protected AnswerSubmitView _submitView;

	public AnswerView(Context context, final HomeworkEntity homeworkEntity,
			boolean isAppend) {
		super(context);

		_isAppend = isAppend;

		_bottomView = new AnswerBottomView(context);

		_middleView = new AnswerContentView(context);

		_submitView = new AnswerSubmitView(_context);

		_homeworkEntity = homeworkEntity;

		// One dialog serves history loading: listHistoryHomework shows it and either history
		// callback dismisses it; being non-cancelable, it stays up until a callback arrives.
		_dialog = new LoadDialog(_context);
		_dialog.setContent(context
				.getResources()
				.getString(R.string.text_loading_problem_history));
		_dialog.setCancelable(false);

		// In append mode the question is requested right away and the bottom bar gets its history
		// button in both branches; outside append mode that happens only when the entry has
		// additional homework.
		if (isAppend) {
			loadQuestionInfo();

			if (homeworkEntity.HasAdditinalHomework) {
				_bottomView.showAppendBottomView();

				// Only the controller is built here; listHistoryHomework starts the fetch when the
				// history panel is first opened.
				_historyQuestionListController = new GetHistoryQuestionListController(
						new GetQuestionListListener() {

							@Override
							public void onGetQuestionListSuccess(
									final List<HomeworkEntity> list) {
								Runnable r = new Runnable() {

									@Override
									public void run() {
										_dialog.dismiss();
										
										((LinkedList<HomeworkEntity>) list).addFirst(homeworkEntity);
										
										_middleView.getHistoryView()
												.setHomeworkList(list);

									}
								};
								_handler.post(r);
							}

							@Override
							public void onGetQuestionListFailed() {
								Runnable r = new Runnable() {

									@Override
									public void run() {
										_dialog.dismiss();
									}
								};
								_handler.post(r);
							}
						});

			} else {
				_bottomView.showAppendBottomView();

				// With no additional homework the history is just this entry, set now; the
				// non-null list then makes listHistoryHomework skip fetching.
				LinkedList<HomeworkEntity> list_homeworkEntities = new LinkedList<HomeworkEntity>();
				list_homeworkEntities.add(homeworkEntity);
				_middleView.getHistoryView().setHomeworkList(
						list_homeworkEntities);
			}

		} else {
			if (homeworkEntity.HasAdditinalHomework) {
				_bottomView.showAppendBottomView();

				_historyQuestionListController = new GetHistoryQuestionListController(
						new GetQuestionListListener() {

							@Override
							public void onGetQuestionListSuccess(
									final List<HomeworkEntity> list) {
								Runnable r = new Runnable() {

									@Override
									public void run() {
										_dialog.dismiss();
										_middleView.getHistoryView()
												.setHomeworkList(list);
									}
								};
								_handler.post(r);
							}

							@Override
							public void onGetQuestionListFailed() {
								Runnable r = new Runnable() {

									@Override
									public void run() {
										_dialog.dismiss();
									}
								};
								_handler.post(r);
							}
						});
			}

		}
	}

	public HomeworkEntity getHomeworkEntity() {
		return _homeworkEntity;
	}

	public HomeworkEntity getAnswerHomeworkEntity() {
		return _questionHomeworkEntity;
	}

	/**
	 * Once the question entity has arrived this does nothing, so reopening the question panel does
	 * not reload it; until then each call builds a new controller with this view as listener.
	 */
	public void loadQuestionInfo() {
		if (_questionHomeworkEntity == null) {
			_loadQuestionInfoController = new LoadQuestionInfoController(
					_homeworkEntity, this, true);
		}
	}

	/**
	 * Fetches only while the history view has no list and the entry has additional homework, the
	 * same case in which the constructor built the controller; once a list is set, by the
	 * constructor or a success callback, no further fetch happens.
	 */
	public void listHistoryHomework() {
		if (_middleView.getHistoryView().getHomeworkList() == null) {
			if (_homeworkEntity.HasAdditinalHomework) {
				_dialog.show();
				_historyQuestionListController.listHistoryHomework(_homeworkEntity.HomeworkID);
			}
		}
	}

	public boolean isAppend() {
		return _isAppend;
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = new RelativeLayout(_context);
			_view.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			LayoutParams userParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			userParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			_bottomView.getView().setLayoutParams(userParams);
			// Ids 1 and 2 anchor the ABOVE rules: the bottom bar sits at the parent's bottom, the
			// submit bar above it, and the content view fills what remains above the submit bar.
			_bottomView.getView().setId(1);

			userParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);// 匹配父容器
			userParams.addRule(RelativeLayout.ABOVE, 1);
			_submitView.getView().setLayoutParams(userParams);
			_submitView.getView().setId(2);

			userParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);// 匹配父容器
			userParams.addRule(RelativeLayout.ABOVE, 2);
			_middleView.getView().setLayoutParams(userParams);

			((RelativeLayout) _view).addView(_bottomView.getView());
			((RelativeLayout) _view).addView(_submitView.getView());
			((RelativeLayout) _view).addView(_middleView.getView());
			
			// The title is set on the answer text view only when the layout is first built, from
			// the entry passed to the constructor.
			this.getMiddleView().getAnswerView().getContentView().getWordView().setTitle(_homeworkEntity.Title);

		}

		return _view;
	}

	public AnswerBottomView getBottomView() {
		return _bottomView;
	}

	public AnswerContentView getMiddleView() {
		return _middleView;
	}

	@Override
	public void onLoadQuestionInfoSuccess(final HomeworkEntity homeworkEntity) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// The field is assigned inside the posted runnable, so it and the question view
				// change together on the handler's thread.
				_questionHomeworkEntity = homeworkEntity;
				getMiddleView().getQuestionView().setHomeworkEntity(
						_questionHomeworkEntity);
			}
		};
		_handler.post(r);
	}

	@Override
	public void onLoadQuestionInfoFailed() {
	}

	/**
	 * Returns a new entity with the entry's id, title, course and grade, the current user's id as
	 * TeacherID, the current time, and the answer view's picture, audio and text content; null
	 * when checkUserInput fails.
	 */
	public HomeworkEntity submit() {

		HomeworkEntity answerHomeworkEntity = null;

		if (checkUserInput()) {
			answerHomeworkEntity = new HomeworkEntity();
			
			answerHomeworkEntity.AnswerDateTime = new Date();
			
			answerHomeworkEntity.HomeworkID = _homeworkEntity.HomeworkID;
			
			answerHomeworkEntity.Title = _homeworkEntity.Title;

			answerHomeworkEntity.CourseID = _homeworkEntity.CourseID;

			answerHomeworkEntity.TeacherID = App.getInstance().getUserEntity().UserID;

			answerHomeworkEntity.Grade = _homeworkEntity.Grade;

			answerHomeworkEntity.AnswerImglist = _middleView.getAnswerView()
					.getContentView().getPicView().getImageResourceList();

			answerHomeworkEntity.AnswerAudioList = _middleView.getAnswerView()
					.getContentView().getAudioView().getAudioResourceList();

			answerHomeworkEntity.AnswerTextResource = _middleView
					.getAnswerView().getContentView().getWordView()
					.getTextResourceEntity();
		}

		return answerHomeworkEntity;
	}

	/**
	 * Returns null when the input check fails or the question entity has not been loaded.
	 * Otherwise it fills in the loaded question entity in place, not a copy, and
	 * getAnswerHomeworkEntity() then returns the same filled object.
	 */
	public HomeworkEntity append() {
		
		HomeworkEntity answerEntity = null;
		
		// Unlike submit(), every field not overwritten below keeps the value loaded with the
		// question.
		if (checkUserInput() && _questionHomeworkEntity != null) {
			answerEntity = _questionHomeworkEntity;
			
			_questionHomeworkEntity.AnswerDateTime = new Date();
			
			answerEntity.TeacherID = App.getInstance().getUserEntity().UserID;

			answerEntity.AnswerImglist = _middleView.getAnswerView()
					.getContentView().getPicView().getImageResourceList();

			answerEntity.AnswerAudioList = _middleView.getAnswerView()
					.getContentView().getAudioView().getAudioResourceList();

			answerEntity.AnswerTextResource = _middleView.getAnswerView()
					.getContentView().getWordView().getTextResourceEntity();
		}
		
		return answerEntity;
	}
	
	public boolean checkUserInput() {
		return _middleView.getAnswerView().getContentView().checkUserInput();
	}
		
}
