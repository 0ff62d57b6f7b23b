/*
 * Shows the detail of one homework question: the content area sits above a bottom bar. The
 * homework comes from the server when ResourceDataBase has not stored it, and from the local store
 * otherwise. In append mode a history controller fetches earlier follow-ups, either to fill the
 * bottom bar or to enforce the follow-up limit. The cached _historyList and the _isAskMore flag
 * tie askMore to that callback. Most callbacks post their UI work to a Handler. Load failures and
 * local loads broadcast "change_corner_flag_count" so a count elsewhere is refreshed.
 */
package com.pellarex.homeworkhelpforphone.view.questioninfoview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pellarex.homeworkhelpforphone.MainActivity;
import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.GetHistoryQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller.LoadQuestionInfoController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller.LoadQuestionInfoListener;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadresourcecontroller.LoadResourceController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadresourcecontroller.LoadResourceListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetQuestionListListener;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.db.resourcedb.ResourceDataBase;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.resource.ResourceBaseEntity;
import com.pellarex.homeworkhelpforphone.utility.DialogUtils;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfobottomview.QuestionInfoBottomView;
import com.pellarex.homeworkhelpforphone.view.questioninfoview.questioninfocontentview.QuestionInfoContentView;

import java.util.List;

public class QuestionInfoView extends BasicView implements LoadQuestionInfoListener, LoadResourceListener {

	protected FrameLayout _contentView;

	/**
	 * Shown while the history list is fetched; both history callbacks dismiss it.
	 */
	private LoadDialog _dialog;

	/** 获取整个作业的实体 */
	protected HomeworkEntity _homeworkEntity;

	protected QuestionInfoContentView _questionContentView;

	protected QuestionInfoBottomView _bottomView;

	protected GetHistoryQuestionListController _historyQuestionListController;

	/**
	 * Created on the constructing thread, so posted runnables run on that thread's looper.
	 */
	protected Handler _handler = new Handler();

	protected boolean _isAppend;

	protected LoadQuestionInfoController _loadController;

	protected LoadResourceController _loadResourceController;

	/**
	 * Null means the history has not been fetched yet; once a fetch succeeds, the list is reused
	 * without a new request.
	 */
	private List<HomeworkEntity> _historyList;

	/**
	 * Set by askMore so the history callback navigates or refuses instead of only filling the
	 * bottom bar; reset to false after a refusal or a failed fetch.
	 */
	private boolean _isAskMore;

	public QuestionInfoView(Context context, HomeworkEntity homeworkEntity, boolean isAppend) {
		super(context);
		this._isAppend = isAppend;


		_dialog = new LoadDialog(_context);
		_dialog.setContent(_context.getResources().getString(R.string.text_loading_problem_history));
		_dialog.setCanceledOnTouchOutside(false);

		if (homeworkEntity != null) {
			this._homeworkEntity = homeworkEntity;
			/** 先判断数据库里有无作业 */
			ResourceDataBase resourceDB = new ResourceDataBase(App.getInstance().getContext());
			// If the homework is not stored yet, a remote-load controller is built with this view
			// as listener; otherwise the local load is requested right away.
			if (!resourceDB.hasLoaded(homeworkEntity.HomeworkID)) {
				_loadController = new LoadQuestionInfoController(homeworkEntity, this, isAppend);
			} else {
				_loadResourceController = new LoadResourceController(this);
				_loadResourceController.loadResource(homeworkEntity.HomeworkID);
			}
		}
		_bottomView = new QuestionInfoBottomView(_context);
		_questionContentView = new QuestionInfoContentView(_context);

		if (_isAppend) {
			_historyQuestionListController = new GetHistoryQuestionListController(new GetQuestionListListener() {
				@Override
				public void onGetQuestionListSuccess(final List<HomeworkEntity> list) {
					Runnable r = new Runnable() {
						@Override
						public void run() {
							_historyList = list;
							_dialog.dismiss();

							if (_isAskMore) {
								// More than 4 entries means five follow-ups already exist,
								// matching the limit in the message. With 4 entries the screen
								// switches to the new-question view in "STATE_APPEND".
								if (_historyList != null && _historyList.size() > 4) {
									DialogUtils.showMsgDialog(_context, "追问失败，一个问题最多只能追问5次");
									_isAskMore = false;
								} else {
									((MainActivity) _context).changeToNewQuestionView(getHomeworkEntity(), "STATE_APPEND");
								}
							} else {
								// A plain history request only lists the entries in the bottom
								// bar.
								_bottomView.setHomeworkList(list);
							}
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

							if (_isAskMore) {
								// The network message appears only for an ask-more request;
								// _historyList stays null, so the next call fetches again.
								DialogUtils.showMsgDialog(_context, "追问失败，请检查您的网络设置");
								_isAskMore = false;
							}
						}
					};
					_handler.post(r);
				}
			});
		}
	}

	/** 历史问题列表 */
	public void listHistoryHomework() {
		/** 如果list为null，则重新加载历史问题List，否则直接显示 */
		if (_historyList == null) {
			// On the first call the dialog is shown and the fetch started; the result is cached by
			// the success callback.
			_dialog.show();
			_historyQuestionListController.listHistoryHomework(_homeworkEntity.HomeworkID);
		} else {
			// A cached list is shown without a new request, posted through the same handler as the
			// fetch path.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					_bottomView.setHomeworkList(_historyList);
				}
			};
			_handler.post(r);
		}
	}

	public void askMore() {
		// Set before any fetch so the asynchronous result knows it answers an ask-more request.
		_isAskMore = true;
		if (_historyList == null) {
			// Without append mode no history controller exists, so the screen goes straight to the
			// new-question view in "STATE_APPEND".
			if (_isAppend) {
				listHistoryHomework();
			} else {
				((MainActivity) _context).changeToNewQuestionView(getHomeworkEntity(), "STATE_APPEND");
			}
		} else {
			// Same limit as the callback: five or more existing follow-ups are refused.
			if (_historyList.size() > 4) {
				DialogUtils.showMsgDialog(_context, "追问失败，一个问题最多只能追问5次");
			} else {
				((MainActivity) _context).changeToNewQuestionView(getHomeworkEntity(), "STATE_APPEND");
			}
		}
	}

	public HomeworkEntity getHomeworkEntity() {
		return _homeworkEntity;
	}

	@Override
	public View getView() {
		if (_view == null) {
			_view = new RelativeLayout(_context);

			_contentView = new FrameLayout(_context);

			RelativeLayout.LayoutParams bottomlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bottomlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			_bottomView.getView().setLayoutParams(bottomlayoutParams);
			// Id 1 lets the content frame be placed with RelativeLayout.ABOVE 1; the two must
			// match.
			_bottomView.getView().setId(1);

			RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			contentLayoutParams.addRule(RelativeLayout.ABOVE, 1);
			_contentView.setLayoutParams(contentLayoutParams);

			_contentView.addView(_questionContentView.getView());

			((RelativeLayout) _view).addView(_bottomView.getView());
			((RelativeLayout) _view).addView(_contentView);

			if (_isAppend) {
				_bottomView.showAppendButton();
				_bottomView.getView().setVisibility(View.VISIBLE);
			} else {
				_bottomView.hideAppendButton();

				// The bar shows only when the homework has no additional homework and
				// MainActivity's current view is neither "view_answer" nor "view_newquestion".
				// Otherwise it is hidden and the content grid drops to one row.
				if (!_homeworkEntity.HasAdditinalHomework && !"view_answer".equals(((MainActivity) _context).getCurrentView()) && !"view_newquestion".equals(((MainActivity) _context).getCurrentView())) {
					_bottomView.getView().setVisibility(View.VISIBLE);
				} else {
					_bottomView.getView().setVisibility(View.GONE);
					_questionContentView.setGridRow(1);
				}
			}
		}

		return _view;
	}

	@Override
	public void onLoadQuestionInfoSuccess(final HomeworkEntity homeworkEntity) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				_homeworkEntity = homeworkEntity;
				ResourceDataBase resourceDB = new ResourceDataBase(App.getInstance().getContext());
				/** 全部未回答列表状态下不存db */
				if (!resourceDB.hasLoaded(_homeworkEntity.HomeworkID) && !"ALL_UNANSWERED".equals(App.getInstance().getQuestionListView().getListState())) {
					if (_homeworkEntity.TextResource != null) {
						_homeworkEntity.TextResource.Name = homeworkEntity.Title;
						resourceDB.createResource(_homeworkEntity.TextResource);
					}
					if (_homeworkEntity.AnswerTextResource != null) {
						_homeworkEntity.AnswerTextResource.Name = homeworkEntity.Title;
						resourceDB.createResource(_homeworkEntity.AnswerTextResource);
					}

					if (_homeworkEntity.Imglist != null) {
						for (ResourceBaseEntity entity : _homeworkEntity.Imglist) {
							entity.Name = homeworkEntity.Title;
							resourceDB.createResource(entity);
						}
					}

					if (_homeworkEntity.AudioList != null) {
						for (ResourceBaseEntity entity : _homeworkEntity.AudioList) {
							entity.Name = homeworkEntity.Title;
							resourceDB.createResource(entity);
						}
					}
					/** 解说图片、解说音频 */
					if (_homeworkEntity.AnswerImglist != null) {
						for (ResourceBaseEntity entity : _homeworkEntity.AnswerImglist) {
							entity.Name = homeworkEntity.Title;
							resourceDB.createResource(entity);
						}
					}
					if (_homeworkEntity.AnswerAudioList != null) {
						for (ResourceBaseEntity entity : _homeworkEntity.AnswerAudioList) {
							entity.Name = homeworkEntity.Title;
							resourceDB.createResource(entity);
						}
					}
				}

				// The text resource takes the title whether or not it was stored, before the
				// content view shows it.
				if (_homeworkEntity.TextResource != null) {
					_homeworkEntity.TextResource.Name = _homeworkEntity.Title;
				}
				_questionContentView.setHomeworkEntity(_homeworkEntity);
			}
		};
		_handler.post(r);

	}

	@Override
	public void onLoadQuestionInfoFailed() {
		// A failed remote load leaves the content view empty and only triggers the count refresh.
		updateQuestionCount();
	}

	@Override
	public void onLoadResourceSuccess(HomeworkEntity entity) {
		// The locally loaded entity goes straight to the content view without passing through the
		// handler, then the count refresh follows.
		_questionContentView.setHomeworkEntity(entity);
		updateQuestionCount();
	}

	@Override
	public void onLoadResourceError() {
		updateQuestionCount();
	}

	private void updateQuestionCount() {
		// The intent carries only an action, so any receiver registered for
		// "change_corner_flag_count" handles it.
		Intent intent = new Intent();
		intent.setAction("change_corner_flag_count");
		_context.sendBroadcast(intent);
	}

}
