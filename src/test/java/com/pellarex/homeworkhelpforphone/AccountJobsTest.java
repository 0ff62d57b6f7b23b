/*
 * Drives the account screens of MainActivity under Robolectric against a stub server started once
 * for the class. The tests cover logging in and out, the remembered password, the privilege check
 * and its polling, registration with an avatar, and viewing and editing one's own info. Tests seed
 * accounts through StubServer, act through the Screen and Device helpers, and use StubServer.await
 * for network results that arrive asynchronously. They check the screen, toasts, started and
 * stopped services, the config preferences, the local user database and the server's own record of
 * the user. Native graphics mode gives bitmaps real pixels, so their sizes can be asserted.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDataBase;
import com.pellarex.homeworkhelpforphone.service.counthomework.CountAnswerHomeworkService;
import com.pellarex.homeworkhelpforphone.service.counthomework.CountUnanswerHomeworkService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The account jobs, from MainActivity against the stub server. Each test has its own users. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test in the class; the test that restarts it puts the default
		// one back in a finally block.
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void logInOpensTheListAndStartsTheCountServices() throws Exception {
		StubServer.student("xiaoming", "小明", "初中", "七年级");
		MainActivity activity = Screen.logIn("xiaoming");
		assertEquals("小明", App.getInstance().getUserEntity().UserName);
		assertTrue(Screen.shows(activity, "小明"));
		// The two count services must start in this order, unanswered first, since
		// getNextStartedService returns them in start order.
		assertEquals(CountUnanswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(CountAnswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// Login stores the user name and password in the config preferences file, the same one
		// SharedPreferencesUtils uses.
		assertEquals("xiaoming", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("123456", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", null));
		// The grade is also saved in the local user table, which the next launch reads.
		assertEquals("七年级", new UserInfoDataBase(activity).getUserEntity().GradeStr);
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		StubServer.student("xiaohong", "小红", "初中", "七年级");
		MainActivity activity = Screen.launch();
		// Validation runs in field order: an empty user name is reported before the password, and
		// only a filled pair reaches the server.
		Screen.click(activity, "登录");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.text_username, "xiaohong");
		Screen.click(activity, "登录");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.text_password, "654321");
		Screen.click(activity, "登录");
		// The wrong-password answer comes back asynchronously, so the dialog is awaited rather
		// than asserted at once.
		StubServer.await("the credentials dialog", () -> Screen.shows(activity, "用户名或密码错误"));
		assertTrue(Screen.shows(activity, "登录失败"));
		assertFalse(MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
		// A failed login leaves no local user row for the next launch to log in with.
		assertNull(new UserInfoDataBase(activity).getUserEntity());
	}

	@Test
	public void theNextStartLogsInWithTheLocalRow() throws Exception {
		StubServer.student("xiaogang", "小刚", "高中", "高二");
		Screen.logIn("xiaogang");
		// A fresh launch finds the locally stored user and goes straight to the question list
		// without any typing.
		MainActivity next = Screen.launch();
		assertEquals(MainActivity.VIEW_QUESTIONLIST, next.getCurrentView());
		assertEquals("小刚", App.getInstance().getUserEntity().UserName);
		assertTrue(Screen.shows(next, "小刚"));
	}

	@Test
	public void logOutReturnsToTheLoginScreenWhichRefillsARememberedPassword() throws Exception {
		StubServer.student("xiaoli", "小李", "小学", "三年级");
		MainActivity activity = Screen.launch();
		// The remember-password box is ticked before login; that is what makes the next launch
		// refill both fields.
		Screen.click(activity, "记住密码");
		Screen.logIn(activity, "xiaoli");
		openInfo(activity);
		Screen.click(activity, "退出登录");
		Screen.click(activity, "确定");
		assertTrue(Screen.shows(activity, "登录"));
		assertEquals(MainActivity.VIEW_USER_LOGIN, activity.getCurrentView());
		// Logout stops the services in reverse start order: the answered service first, then the
		// unanswered one.
		assertEquals(CountAnswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(CountUnanswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		// The local user row is removed, but the remembered credentials survive in preferences, as
		// the refilled fields on the next launch show.
		assertNull(new UserInfoDataBase(activity).getUserEntity());
		MainActivity next = Screen.launch();
		assertEquals("xiaoli", ((EditText) next.findViewById(R.id.text_username)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.text_password)).getText().toString());
	}

	@Test
	public void aTeacherWithoutThePrivilegeIsTurnedAway() throws Exception {
		// Uses the teacher3 account of the default server, which the asserted dialog shows has no
		// access to the service.
		MainActivity activity = Screen.launch();
		Screen.type(activity, R.id.text_username, "teacher3");
		Screen.type(activity, R.id.text_password, "123456");
		Screen.click(activity, "登录");
		StubServer.await("the permission dialog", () -> Screen.shows(activity, "您没有此服务的访问权限"));
		assertTrue(Screen.shows(activity, "权限不足"));
		assertFalse(MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
	}

	/** The privilege is taken from teacher1 on the server while the app runs; the next poll (30 s) turns the teacher away. */
	@Test
	public void theHomeworkPrivilegeIsPolledWhileTheAppRuns() throws Exception {
		MainActivity activity = Screen.logIn("teacher1");
		// The restarted server is seeded from this one-line file, which describes teacher1 with
		// its final flag set to false.
		File seed = File.createTempFile("seed", ".txt");
		Files.write(seed.toPath(), "teacher|teacher1|123456|王老师|数学|七年级|初中|第一中学|false\n".getBytes("UTF-8"));
		StubServer.stop();
		StubServer.start(seed);
		try {
			// Right after the restart the dialog must not show yet, so any later dialog comes from
			// a poll and not from the restart itself.
			assertFalse(Screen.shows(activity, "权限不足"));
			StubServer.idleFor(20000);
			StubServer.await("the permission dialog", () -> Screen.shows(activity, "权限不足"));
			assertTrue(Screen.shows(activity, "您没有此服务的访问权限"));
		} finally {
			// The default server is restored whatever happens, so later tests see the usual
			// accounts.
			StubServer.stop();
			StubServer.start();
		}
	}

	@Test
	public void registerWithAnAvatarThenCompleteTheProfile() throws Exception {
		MainActivity activity = Screen.launch();
		Screen.click(activity, "注册");
		Screen.tap(activity, R.id.iv_regist_head);
		// The gallery is answered with a 300x200 photo and the crop step with a 60x60 picture; a
		// head bitmap 60 wide shows that the cropped result is used.
		Device.gallery(activity, Device.photo("photo.jpg", 300, 200, 0), StubServer.picture("jpg", 60, 60, 0));
		ImageView head = activity.findViewById(R.id.iv_regist_head);
		assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		Screen.tap(activity, R.id.iv_regist_head);
		// A second tap must start a fresh ACTION_PICK request, so the picture can be picked again.
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		Screen.type(activity, R.id.et_regist_username, "zhangsan");
		Screen.type(activity, R.id.et_regist_password, "abc123");
		Screen.type(activity, R.id.et_regist_password2, "abc123");
		Screen.type(activity, R.id.et_regist_name, "张三");
		Screen.type(activity, R.id.et_regist_school, "第三中学");
		Screen.type(activity, R.id.et_regist_email, "zhangsan@example.com");
		Screen.click(activity, "初中");
		Screen.click(activity, "女");
		Screen.tap(activity, R.id.et_regist_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is saved as the fifth month, which is what
		// the server's Birthday is checked for.
		picker.updateDate(2008, 4, 6);
		shadowOf(picker.getButton(DialogInterface.BUTTON_POSITIVE)).checkedPerformClick();
		Screen.click(activity, "注册");
		// The profile dialog depends on the server's answer, so it is awaited; by then the
		// registered user is in App.
		StubServer.await("the profile dialog", () -> Screen.shows(activity, "完善资料"));
		JSONObject registered = userInfo(App.getInstance().getUserEntity().UserID);
		// Choosing the female option is sent as Gender false.
		assertEquals("false 2008-05-06", registered.getBoolean("Gender") + " " + registered.getString("Birthday").substring(0, 10));
		Screen.click(activity, "完善资料");
		assertEquals(MainActivity.VIEW_USER_UPDATE, activity.getCurrentView());
		Screen.type(activity, R.id.et_userinfo_class, "2班");
		((Spinner) activity.findViewById(R.id.sp_userinfo_grade)).setSelection(1);
		Screen.click(activity, "确定");
		Screen.click(activity, "确定");
		Screen.listLoaded(activity);
		JSONObject user = userInfo(App.getInstance().getUserEntity().UserID);
		assertEquals("张三|第三中学|初中|八年级|2班", user.getString("RealName") + "|" + user.getString("School") + "|"
				+ user.getString("Type") + "|" + user.getString("Grade") + "|" + user.getString("Class"));
		// The uploaded icon is fetched back from the server and decoded; a width of 60 proves the
		// cropped avatar was sent, not the 300-wide photo.
		assertEquals(60, ImageIO.read(new ByteArrayInputStream(StubServer.download(user.getString("IconUrl")))).getWidth());
		assertEquals("八年级", new UserInfoDataBase(activity).getUserEntity().GradeStr);
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		// The user name is seeded first, so once the local checks pass the final submit fails on a
		// taken name.
		StubServer.student("lisi", "李四", "初中", "七年级");
		MainActivity activity = Screen.launch();
		Screen.click(activity, "注册");
		Screen.type(activity, R.id.et_regist_username, "lisi");
		Screen.type(activity, R.id.et_regist_password, "abc123");
		Screen.type(activity, R.id.et_regist_name, "李四");
		Screen.type(activity, R.id.et_regist_email, "lisi2@example.com");
		// Local checks fire in order (missing fields, mismatched passwords, then email format);
		// only after all pass does the server see the form.
		Screen.click(activity, "注册");
		assertEquals("注册信息不全，请补全信息后再提交。", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_regist_password2, "abc124");
		Screen.click(activity, "注册");
		assertEquals("输入的密码不一致。", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_regist_password2, "abc123");
		// An address with no dot after the domain name is rejected as malformed.
		Screen.type(activity, R.id.et_regist_email, "lisi@example");
		Screen.click(activity, "注册");
		assertEquals("输入的邮箱格式不正确。", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_regist_email, "lisi2@example.com");
		Screen.click(activity, "注册");
		StubServer.await("the taken name", () -> "用户名已经存在".equals(ShadowToast.getTextOfLatestToast()));
		// The screen stays on registration after the server refuses the name.
		assertEquals(MainActivity.VIEW_USER_REGIST, activity.getCurrentView());
	}

	@Test
	public void viewOwnInfoLoadsItFromTheServer() throws Exception {
		StubServer.student("wangwu", "王五", "初中", "九年级");
		String url = StubServer.icon("wangwu", "jpg", StubServer.picture("jpg", 40, 40, 0));
		MainActivity activity = Screen.logIn("wangwu");
		// The profile is changed on the server after login, so the info screen's values can only
		// come from a fresh server request and not from the login data.
		StubServer.call("WebServiceUser.asmx/UpdateUserInfo", "userName", "wangwu", "realName", "王五", "school", "第一中学",
				"grade", "九年级", "className", "3班", "type", "初中", "gender", "false", "birthday", "2004-04-04");
		openInfo(activity);
		// Gender false is shown as 女, matching how registration sends it.
		for (String text : new String[] { "王五", "女", "初中", "九年级", "3班", "第一中学", "2004-04-04" }) {
			assertTrue(text, Screen.shows(activity, text));
		}
		assertShowsIcon(activity, url);
	}

	@Test
	public void editOwnInfoAsAStudent() throws Exception {
		StubServer.student("zhaoliu", "赵六", "初中", "七年级");
		MainActivity activity = Screen.logIn("zhaoliu");
		openInfo(activity);
		Screen.click(activity, "修改资料");
		// A single space counts as empty, so the class field is checked after trimming.
		Screen.type(activity, R.id.et_userinfo_class, " ");
		Screen.click(activity, "确定");
		assertEquals("请输入班级", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_userinfo_class, "5班");
		Screen.type(activity, R.id.et_userinfo_school, "第五中学");
		Screen.click(activity, "确定");
		Screen.click(activity, "确定");
		StubServer.await("the info screen", () -> MainActivity.VIEW_USER_INFO.equals(activity.getCurrentView())
				&& Screen.shows(activity, "第五中学"));
		assertTrue(Screen.shows(activity, "5班"));
		JSONObject user = userInfo(App.getInstance().getUserEntity().UserID);
		assertEquals("第五中学|5班|七年级", user.getString("School") + "|" + user.getString("Class") + "|" + user.getString("Grade"));
		// The edit is also written to the local user row.
		assertEquals("5班", new UserInfoDataBase(activity).getUserEntity().ClassName);
	}

	@Test
	public void editOwnInfoAsATeacherKeepsABiologyCourse() throws Exception {
		// The teacher's course is set on the server before login, so the edit form must preselect
		// it from the loaded profile.
		StubServer.call("WebServiceUser.asmx/UpdateUserInfo", "userName", "teacher2", "realName", "张老师", "school", "第一中学",
				"grade", "高一;高二", "className", "", "course", "生物", "type", "高中", "gender", "true", "birthday", "1980-01-01");
		MainActivity activity = Screen.logIn("teacher2");
		openInfo(activity);
		Screen.click(activity, "修改资料");
		assertEquals("生物", ((Spinner) activity.findViewById(R.id.sp_userinfo_course)).getSelectedItem());
		Screen.type(activity, R.id.et_userinfo_school, "第六中学");
		Screen.click(activity, "确定");
		Screen.click(activity, "确定");
		StubServer.await("the info screen", () -> MainActivity.VIEW_USER_INFO.equals(activity.getCurrentView())
				&& Screen.shows(activity, "第六中学"));
		assertTrue(Screen.shows(activity, "生物"));
		JSONObject user = userInfo(App.getInstance().getUserEntity().UserID);
		// Grade holds several grades joined by semicolons and must come back unchanged after an
		// edit that didn't touch it.
		assertEquals("第六中学|生物|高一;高二", user.getString("School") + "|" + user.getString("Course") + "|" + user.getString("Grade"));
	}

	@Test
	public void changeTheIconFromTheInfoScreen() throws Exception {
		StubServer.student("sunqi", "孙七", "初中", "八年级");
		MainActivity activity = Screen.logIn("sunqi");
		openInfo(activity);
		Screen.tap(activity, R.id.iv_userinfo_head);
		// Device.gallery returns the cropped file, and the server must hold exactly its bytes
		// after the upload.
		File crop = Device.gallery(activity, Device.photo("photo.jpg", 300, 200, 0), StubServer.picture("jpg", 60, 60, 0));
		StubServer.await("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = userInfo(App.getInstance().getUserEntity().UserID).getString("IconUrl");
		assertArrayEquals(Files.readAllBytes(crop.toPath()), StubServer.download(url));
		assertShowsIcon(activity, url);
	}

	/**
	 * Opens the info screen by tapping the head, then waits until the name field is filled,
	 * meaning the profile request has answered.
	 */
	private static void openInfo(MainActivity activity) {
		Screen.tap(activity, R.id.iv_user_head);
		StubServer.await("the user info", () -> MainActivity.VIEW_USER_INFO.equals(activity.getCurrentView())
				&& ((TextView) activity.findViewById(R.id.tv_userinfo_name)).length() > 0);
	}

	private static JSONObject userInfo(int id) throws Exception {
		// Reads the server's record of a user, whose fields sit under Data.
		return StubServer.call("WebServiceUser.asmx/GetUserInfoByID", "userID", "" + id).getJSONObject("Data");
	}

	/** The info screen's head shows the bitmap Universal Image Loader loaded from the server's url. */
	private static void assertShowsIcon(MainActivity activity, String url) {
		// The image loader keys its memory cache by the full URL, so the relative IconUrl gets the
		// server's base in front.
		String full = "http://app.example:82" + url;
		ImageView head = activity.findViewById(R.id.iv_userinfo_head);
		// Waits until the head shows a BitmapDrawable whose bitmap is one cached for that URL,
		// which proves it came from that download.
		StubServer.await("the icon", () -> head.getDrawable() instanceof BitmapDrawable
				&& MemoryCacheUtil.findCachedBitmapsForImageUri(full, ImageLoader.getInstance().getMemoryCache())
						.contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
	}
}
