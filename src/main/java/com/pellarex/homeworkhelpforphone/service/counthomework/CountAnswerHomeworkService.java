/*
 * Counts the questions answered for the current user: it broadcasts with
 * ACTION_CHANGE_ANSWER_FLAG, uses notification id 2 and notifies only users who are not teachers.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;

/**
 * 后台统计当前用户的已答问题数量
 */
public class CountAnswerHomeworkService extends CountHomeworkService {

	public CountAnswerHomeworkService() {
		super(Constants.ACTION_CHANGE_ANSWER_FLAG, 2, false, "您的问题有了新的解答");
	}

	@Override
	protected void countHomework(UserEntity user, int courseID) {
		// The user's own record and grade go into the request, with the course scope chosen by the
		// base class.
		new ServiceCountAnswerHomeworkByCourseID(this).countAnswerHomeworkByCourseID(user, courseID, user.Grade);
	}
}
