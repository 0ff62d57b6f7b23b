/*
 * Counts unanswered questions: it broadcasts with ACTION_CHANGE_UN_ANSWER_FLAG, uses notification
 * id 1 and notifies only teachers.
 */
package com.pellarex.homeworkhelpforphone.service.counthomework;

import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.model.user.UserEntity;

/**
 * 后台统计未答问题数量（教师：本课程所有学生的未答问题；学生：自己的未答问题）
 */
public class CountUnanswerHomeworkService extends CountHomeworkService {

	public CountUnanswerHomeworkService() {
		super(Constants.ACTION_CHANGE_UN_ANSWER_FLAG, 1, true, "有新的问题等待解答");
	}

	/**
	 * 与教师未答列表相同，教师以-1统计所有学生
	 */
	@Override
	protected void countHomework(UserEntity user, int courseID) {
		UserEntity student = user;
		if (user.IsTeacher) {
			// A new UserEntity is sent in place of the teacher, so the teacher's own ID never goes
			// into the request; its other fields keep their defaults.
			student = new UserEntity();
			student.UserID = -1;
		}
		// The grade still comes from the real user, whatever record is sent.
		new ServiceCountUnAnswerHomeworkByCourseID(this).countUnAnswerHomeworkByCourseID(student, courseID, user.Grade);
	}
}
