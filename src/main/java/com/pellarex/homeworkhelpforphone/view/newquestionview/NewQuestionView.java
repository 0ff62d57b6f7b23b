/*
 * Assembles the screen for writing a question from header, content, append and bottom sub-views,
 * in one of three states: new, append (a follow-up) or update. The course-id constructor sets up a
 * new question. The entity constructor starts a LoadQuestionInfoController in update state, or in
 * append state prepares a history-list controller that listHistoryHomework later triggers.
 * Controller callbacks are posted through _handler before they touch views or the loading dialog.
 * getView stacks the sub-views and fills title and course per state, and submit or update then
 * read the content view back into a HomeworkEntity.
 */
package com.pellarex.homeworkhelpforphone.view.newquestionview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.pellarex.homeworkhelpforphone.R;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.GetHistoryQuestionListController;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.createquestioncontroller.QuestionCreateController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller.LoadQuestionInfoController;
import com.pellarex.homeworkhelpforphone.controller.questioninfoview.loadquestioninfocontroller.LoadQuestionInfoListener;
import com.pellarex.homeworkhelpforphone.controller.questionlistview.questionlistcontroller.GetQuestionListListener;
import com.pellarex.homeworkhelpforphone.customdialog.LoadDialog;
import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.view.basicview.BasicView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestionappendview.NewQuestionAppendView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestionbottomview.NewQuestionBottomView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestioncontentview.NewQuestionContentView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.newquestionheaderview.NewQuestionHeaderView;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *         类描述：新建问题视图
 * 
 */
public class NewQuestionView extends BasicView implements LoadQuestionInfoListener {

	/**
	 * States are compared with equals, so any other string passed to the entity constructor
	 * behaves like update in getView but starts no controller.
	 */
	public static final String STATE_APPEND = "STATE_APPEND";
	public static final String STATE_NEW = "STATE_NEW";
	public static final String STATE_UPDATE = "STATE_UPDATE";

	protected QuestionCreateController _submitController;
	/**
	 * Created when the view is constructed, so it is bound to the Looper of the constructing
	 * thread, and posted runnables run there.
	 */
	protected Handler _handler = new Handler();
	protected String _state;

	protected NewQuestionHeaderView _headerView;
	protected NewQuestionContentView _contentView;
	protected NewQuestionAppendView _appendView;
	protected NewQuestionBottomView _bottomView;

	/**
	 * Only the course-id constructor sets this; in new state it preselects the subject.
	 */
	private int _courseId;
	/**
	 * Only the entity constructor creates this dialog, so listHistoryHomework needs that
	 * constructor.
	 */
	private LoadDialog _dialog;

	protected HomeworkEntity _homeworkEntity;

	protected LoadQuestionInfoController _loadController;

	protected GetHistoryQuestionListController _getHistoryQuestionListController;

	public NewQuestionView(Context context, int courseId) {
		super(context);
		this._state = STATE_NEW;
		this._headerView = new NewQuestionHeaderView(this._context);
		this._contentView = new NewQuestionContentView(this._context);
		this._appendView = new NewQuestionAppendView(context);
		this._bottomView = new NewQuestionBottomView(this._context);
		this._courseId = courseId;
	}

	/**
	 * homeworkEntity is the question being updated or followed up; in append state it is also
	 * placed in front of the loaded history list.
	 */
	public NewQuestionView(Context context, final HomeworkEntity homeworkEntity, String state) {
		super(context);
		this._state = state;
		this._headerView = new NewQuestionHeaderView(context);
		this._bottomView = new NewQuestionBottomView(context);
		this._appendView = new NewQuestionAppendView(context);
		this._contentView = new NewQuestionContentView(context);
		this._dialog = new LoadDialog(this._context);
		this._dialog.setContent(context.getResources().getString(R.string.text_loading_problem_history));
		this._dialog.setCancelable(false);
		this._homeworkEntity = homeworkEntity;
		if (STATE_UPDATE.equals(state)) {
			this._loadController = new LoadQuestionInfoController(homeworkEntity, this, true);
		}
		if (STATE_APPEND.equals(state)) {
			this._getHistoryQuestionListController = new GetHistoryQuestionListController(new GetQuestionListListener() {

				@Override
				public void onGetQuestionListSuccess(final List<HomeworkEntity> list) {
					Runnable r = new Runnable() {

						@Override
						public void run() {
							// The received list must be a LinkedList, since it is cast so the
							// current question can be added in front; the append view then shows
							// the current question first, followed by the loaded ones.
							NewQuestionView.this._dialog.dismiss();
							((LinkedList<HomeworkEntity>) list).addFirst(homeworkEntity);
							NewQuestionView.this._appendView.setHomeworkList((LinkedList<HomeworkEntity>) list);
						}
					};
					NewQuestionView.this._handler.post(r);
				}

				@Override
				public void onGetQuestionListFailed() {
					Runnable r = new Runnable() {

						@Override
						public void run() {
							NewQuestionView.this._dialog.dismiss();
						}
					};
					NewQuestionView.this._handler.post(r);
				}
			});
		}
	}

	/**
	 * 展示历史提问列表
	 */
	public void listHistoryHomework() {
		// Works only in append state, where the history controller exists; the non-cancelable
		// loading dialog stays up until either callback dismisses it.
		this._dialog.show();
		this._getHistoryQuestionListController.listHistoryHomework(this._homeworkEntity.HomeworkID);
	}

	/**
	 * 是否是修改状态界面
	 */
	public boolean isUpdate() {
		return STATE_UPDATE.equals(this._state);
	}

	/**
	 * 是否是追问问题状态界面
	 */
	public boolean isAppend() {
		return STATE_APPEND.equals(this._state);
	}

	/**
	 * 获得当前的问题实体
	 */
	public HomeworkEntity getHomeworkEntity() {
		return this._homeworkEntity;
	}

	/**
	 * 获得头部视图层
	 */
	public NewQuestionHeaderView getHeaderView() {
		return this._headerView;
	}

	/**
	 * 获得内容视图层
	 */
	public NewQuestionContentView getContentView() {
		return this._contentView;
	}

	/**
	 * 提交问题内容
	 */
	public HomeworkEntity submit() {
		// Returns null when checkUserInput fails; otherwise a new entity timestamped now, with
		// student and grade taken from the signed-in user held by App.
		HomeworkEntity entity = null;
		if (this.checkUserInput()) {
			entity = new HomeworkEntity();
			entity.Title = this._contentView.getWordView().getTitle();
			entity.CourseID = this._contentView.getSubjectView().getCourseId();
			entity.CreatedDateTime = new Date();
			entity.StudentID = App.getInstance().getUserEntity().UserID;
			entity.Grade = App.getInstance().getUserEntity().Grade;
			entity.Imglist = this._contentView.getPicView().getImageResourceList();
			entity.AudioList = this._contentView.getAudioView().getAudioResourceList();
			entity.TextResource = this._contentView.getWordView().getTextResourceEntity();
		}
		return entity;
	}

	/**
	 * 修改问题
	 */
	public HomeworkEntity update() {
		// Unlike submit, this edits the loaded _homeworkEntity in place and resets its
		// CreatedDateTime to now. It takes the update variants of the image and audio lists and
		// stores the text in UpdateTextResource rather than TextResource.
		HomeworkEntity entity = null;
		if (this.checkUserInput()) {
			entity = this._homeworkEntity;
			entity.Title = this._contentView.getWordView().getTitle();
			entity.CourseID = this._contentView.getSubjectView().getCourseId();
			entity.CreatedDateTime = new Date();
			entity.StudentID = App.getInstance().getUserEntity().UserID;
			entity.Grade = App.getInstance().getUserEntity().Grade;
			entity.Imglist = this._contentView.getPicView().getUpdateImageResourceList();
			entity.AudioList = this._contentView.getAudioView().getUpdateAudioResourceList();
			entity.UpdateTextResource = this._contentView.getWordView().getTextResourceEntity();
		}
		return entity;
	}

	/**
	 * 检查用户输入
	 */
	public boolean checkUserInput() {
		// Validation is left entirely to the content view.
		return this._contentView.checkUserInput();
	}

	@Override
	public View getView() {
		if (this._view == null) {
			// Built only on the first call; later calls return the same layout.
			this._view = new LinearLayout(this._context);
			((LinearLayout) this._view).setOrientation(LinearLayout.VERTICAL);
			this._headerView.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this._bottomView.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this._appendView.getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Height 0 with weight 1 lets the content view take all the space left between the
			// header, append and bottom views.
			LinearLayout.LayoutParams contentLayouParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			contentLayouParams.weight = 1;
			this._contentView.getView().setLayoutParams(contentLayouParams);
			((LinearLayout) this._view).addView(this._headerView.getView());
			((LinearLayout) this._view).addView(this._contentView.getView());
			((LinearLayout) this._view).addView(this._appendView.getView());
			((LinearLayout) this._view).addView(this._bottomView.getView());
			// Append shows the append strip and copies the original title and course; new only
			// preselects the constructor's course; any other state copies title and course when an
			// entity is present.
			if (STATE_APPEND.equals(this._state)) {
				this._appendView.getView().setVisibility(View.VISIBLE);
				this.getContentView().getWordView().setTitle(this._homeworkEntity.Title);
				this.getContentView().getSubjectView().setCourseID(this._homeworkEntity.CourseID);
			} else if (STATE_NEW.equals(this._state)) {
				this._appendView.getView().setVisibility(View.GONE);
				this.getContentView().getSubjectView().setCourseID(this._courseId);
			} else {
				this._appendView.getView().setVisibility(View.GONE);
				if (this._homeworkEntity != null) {
					this.getContentView().getWordView().setTitle(this._homeworkEntity.Title);
					this.getContentView().getSubjectView().setCourseID(this._homeworkEntity.CourseID);
				}
			}
		}
		return this._view;
	}

	@Override
	public void onLoadQuestionInfoSuccess(final HomeworkEntity homeworkEntity) {
		// The entity is stored in every state, but the form is refilled only in update state, on
		// the handler's thread, from the loaded title, text content, course, audio and images.
		this._homeworkEntity = homeworkEntity;
		if (this.isUpdate()) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					NewQuestionView.this.getContentView().getWordView().setTitle(homeworkEntity.Title);
					// The loaded entity must carry a TextResource, because its Content is read
					// directly.
					NewQuestionView.this.getContentView().getWordView().setContent(homeworkEntity.TextResource.Content);
					NewQuestionView.this.getContentView().getSubjectView().setCourseID(homeworkEntity.CourseID);
					NewQuestionView.this.getContentView().getAudioView().getContentView()
							.setAudioList(homeworkEntity.AudioList);
					NewQuestionView.this.getContentView().getPicView().getContentView()
							.setImgList(homeworkEntity.Imglist);
				}
			};
			this._handler.post(r);
		}
	}

	@Override
	public void onLoadQuestionInfoFailed() {

	}
}
