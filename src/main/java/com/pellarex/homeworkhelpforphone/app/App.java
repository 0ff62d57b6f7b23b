/*
 * Holds one process-wide App object, created on first use by getInstance, which keeps the Android
 * context, the current user and one instance of each screen view. init must run before any create
 * method, because every view is built with the context that init stores, and init also hands that
 * context to ServiceBase. Each create method replaces the stored view with a new one, and the
 * matching getter returns the one created last, or null before the first create.
 */
package com.pellarex.homeworkhelpforphone.app;

import android.content.Context;

import com.pellarex.homeworkhelpforphone.model.homework.HomeworkEntity;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;
import com.pellarex.homeworkhelpforphone.service.base.ServiceBase;
import com.pellarex.homeworkhelpforphone.view.answerview.AnswerView;
import com.pellarex.homeworkhelpforphone.view.newquestionview.NewQuestionView;
import com.pellarex.homeworkhelpforphone.view.questioninfoview.QuestionInfoView;
import com.pellarex.homeworkhelpforphone.view.questionlistview.QuestionListView;
import com.pellarex.homeworkhelpforphone.view.userinfoview.UserInfoView;
import com.pellarex.homeworkhelpforphone.view.userupdateview.UserUpdateView;

/**
 * app单例
 */
public class App {

	protected static App _app;
	protected UserEntity _userEntity;
	protected Context _context;

	protected QuestionListView _questionListView;
	protected QuestionInfoView _questionInfoView;
	protected NewQuestionView _newQuestionView;
	protected AnswerView _answerView;
	protected UserInfoView _userInfoView;
	protected UserUpdateView _userUpdateView;

	protected App() {
	}

	/**
	 * Creates the instance on the first call only; every later call returns that same object.
	 */
	public static App getInstance() {
		if (_app == null) {
			_app = new App();
		}
		return _app;
	}

	public void init(Context context) {
		_context = context;
		ServiceBase.context = _context;

		// Each init replaces the user with a fresh UserEntity, so calling init again drops any
		// user set through setUserEntity.
		_userEntity = new UserEntity();
	}

	public Context getContext() {
		return _context;
	}

	public UserEntity getUserEntity() {
		return _userEntity;
	}

	public void setUserEntity(UserEntity entity) {
		_userEntity = entity;
	}

	/**
	 * Reads the flag from the current user, so init or setUserEntity must have run first or this
	 * throws on a null user.
	 */
	public boolean isTeacher() {
		return _userEntity.IsTeacher;
	}

	public void createQuestionListView() {
		_questionListView = new QuestionListView(_context);
	}

	public QuestionListView getQuestionListView() {
		return _questionListView;
	}

	public void createQuestionInfoView(HomeworkEntity homeworkEntity) {
		// homeworkEntity must not be null, since its HasAdditinalHomework flag is read here and
		// passed as the third constructor argument.
		_questionInfoView = new QuestionInfoView(_context, homeworkEntity,
				homeworkEntity.HasAdditinalHomework);
	}

	public QuestionInfoView getQuestionInfoView() {
		return _questionInfoView;
	}

	public void createNewQuestionView(int courseId) {
		_newQuestionView = new NewQuestionView(_context, courseId);
	}

	/**
	 * The context argument is not used; the view is built with the context stored by init, as in
	 * the other create methods below.
	 */
	public void createNewQuestionView(Context context,
			HomeworkEntity homeworkEntity, String state) {
		_newQuestionView = new NewQuestionView(_context, homeworkEntity,
				state);
	}

	public NewQuestionView getNewQuestionView() {
		return _newQuestionView;
	}

	public void createAnswerView(Context context, HomeworkEntity homeworkEntity,
			boolean isAppend) {
		_answerView = new AnswerView(_context, homeworkEntity, isAppend);
	}

	public AnswerView getAnswerView() {
		return _answerView;
	}

	public void createUserInfoView(Context context) {
		_userInfoView = new UserInfoView(_context);
	}

	public UserInfoView getUserInfoView() {
		return _userInfoView;
	}

	public void createUserUpdateView(Context context, boolean isRegist) {
		_userUpdateView = new UserUpdateView(_context, isRegist);
	}

	public UserUpdateView getUserUpdateView() {
		return _userUpdateView;
	}
}
