/*
 * Shared constants: activity request codes, user-check status codes, grade and course codes,
 * filter keys, SharedPreferences keys, the service host and broadcast action names. Grades 1 to 12
 * are single grades, -1 means all grades and -100 means not yet chosen, while 101, 102 and 103
 * group grades into school stages that pair with the three TYPE_ strings. Courses run from 1 to 9,
 * with -1 meaning all courses.
 */
package com.pellarex.homeworkhelpforphone.constants;

/**
 * 用于存放一些常量
 */
public class Constants {
	/**
	 * Not final, unlike most constants here, so a write anywhere changes the value for every
	 * reader in the process; the same holds for GET_USER_CROP_IMAGE.
	 */
	public static String SEPARATOR = ";";

	/**
	 * 自由裁剪
	 */
	public static int GET_USER_CROP_IMAGE = 100;

	/**
	 * 校验用户信息状态码 成功
	 */
	public static final int CHECK_USER_SUCCESS = 200;
	/**
	 * 校验用户信息状态码 失败
	 */
	public static final int CHECK_USER_FAILED = 500;

	/**
	 * 通过拍照获取本地图片
	 */
	public static final int REQUEST_CODE_GET_IMAGE_VIA_CAMERA = 111;
	/**
	 * 通过录音获取音频文件路径
	 */
	public static final int REQUEST_CODE_GET_AUDIO = 0xDE;
	/**
	 * 通过图库和照相获取图片
	 */
	public static final int REQUEST_CODE_GET_IMG = 0x14D;

	/**
	 * Absolute path on external storage, used as written with no lookup of the storage directory.
	 */
	public static final String IMAGE_CROP_TEMP = "/sdcard/HomeWorkHelp/ImageCrop";

	/**
	 * 年级初始值
	 */
	public static final int GRADE_NONE = -100;

	/**
	 * 所有年级
	 */
	public static final int GRADE_ALL = -1;

	/**
	 * 一年级
	 */
	public static final int GRADE_ONE = 1;

	/**
	 * 二年级
	 */
	public static final int GRADE_TWO = 2;

	/**
	 * 三年级
	 */
	public static final int GRADE_THREE = 3;

	/**
	 * 四年级
	 */
	public static final int GRADE_FOUR = 4;

	/**
	 * 五年级
	 */
	public static final int GRADE_FIVE = 5;

	/**
	 * 六年级
	 */
	public static final int GRADE_SIX = 6;

	/**
	 * 七年级
	 */
	public static final int GRADE_SEVEN = 7;

	/**
	 * 八年级
	 */
	public static final int GRADE_EIGHT = 8;

	/**
	 * 九年级
	 */
	public static final int GRADE_NINE = 9;

	/**
	 * 十年级
	 */
	public static final int GRADE_TEN = 10;

	/**
	 * 十一年级
	 */
	public static final int GRADE_ELEVEN = 11;

	/**
	 * 十二年级
	 */
	public static final int GRADE_TWELVE = 12;

	/**
	 * 小学
	 */
	public static final int GRADE_PRIMARY = 101;

	/**
	 * 初中
	 */
	public static final int GRADE_JUNIOR = 102;

	/**
	 * 高中
	 */
	public static final int GRADE_HIGH = 103;

	/**
	 * 小学
	 */
	public static final String TYPE_PRIMARY = "小学";

	/**
	 * 初中
	 */
	public static final String TYPE_JUNIOR = "初中";

	/**
	 * 高中
	 */
	public static final String TYPE_HIGH = "高中";

	/**
	 * Plain string keys; the value is the same text as the name.
	 */
	public static final String ALL_RECOMMEND = "ALL_RECOMMEND";
	public static final String ALL_ALL = "ALL_ALL";

	/**
	 * 所有科目
	 */
	public static final int COURSE_ALL = -1;

	/**
	 * 语文
	 */
	public static final int COURSE_CHINESE = 1;

	/**
	 * 数学
	 */
	public static final int COURSE_MATH = 2;

	/**
	 * 英语
	 */
	public static final int COURSE_ENGLISH = 3;

	/**
	 * 物理
	 */
	public static final int COURSE_PHYSICIST = 4;

	/**
	 * 化学
	 */
	public static final int COURSE_CHEMISTRY = 5;

	/**
	 * 生物
	 */
	public static final int COURSE_BIOLOGY = 6;

	/**
	 * 历史
	 */
	public static final int COURSE_HISTORY = 7;

	/**
	 * 地理
	 */
	public static final int COURSE_GEOGRAPHY = 8;

	/**
	 * 政治
	 */
	public static final int COURSE_POLITICAL = 9;

	/**
	 * Plain string keys; the value is the same text as the name.
	 */
	public static final String ALL_ANSWERED = "ALL_ANSWERED";
	public static final String ALL_UNANSWERED = "ALL_UNANSWERED";

	/**
	 * SharedPreferences用的数据
	 */
	public static final String SP_USERNAME = "username";
	public static final String SP_PASSWORD = "password";
	/**
	 * UserPrivilegeManger builds its request URL from its own copy of this host, so changing
	 * HOST_URL does not move that request.
	 */
	public final static String HOST_URL = "http://homework-service.example:82";

	public static final String ACTION_CHANGE_ANSWER_FLAG = "com.pellarex.change_answer_flag";
	public static final String ACTION_CHANGE_UN_ANSWER_FLAG = "com.pellarex.change_unanswer_flag";
	/**
	 * Sent by UserPrivilegeManger with the boolean extra "privilege" set to false when the user
	 * loses access.
	 */
	public static final String ACTION_USER_PRIVILEGE = "com.pellarex.homeWorkForPhone_user_privilege";
}
