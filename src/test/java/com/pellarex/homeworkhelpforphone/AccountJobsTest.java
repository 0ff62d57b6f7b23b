package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The account jobs, from MainActivity against the stub server. Each test has its own users. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void logInOpensTheListAndStartsTheCountServices() throws Exception {
		StubServer.student("xiaoming", "小明", "初中", "七年级");
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "xiaoming");
		assertEquals("小明", App.getInstance().getUserEntity().UserName);
		assertTrue(Screen.shows(activity, "小明"));
		assertEquals(CountUnanswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(CountAnswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("xiaoming", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("123456", activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("password", null));
		assertEquals("七年级", new UserInfoDataBase(activity).getUserEntity().GradeStr);
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		StubServer.student("xiaohong", "小红", "初中", "七年级");
		MainActivity activity = Screen.launch();
		Screen.click(activity, "登录");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.text_username, "xiaohong");
		Screen.click(activity, "登录");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.text_password, "654321");
		Screen.click(activity, "登录");
		StubServer.await("the credentials dialog", () -> Screen.shows(activity, "用户名或密码错误"));
		assertTrue(Screen.shows(activity, "登录失败"));
		assertFalse(MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
		assertNull(new UserInfoDataBase(activity).getUserEntity());
	}

	@Test
	public void theNextStartLogsInWithTheLocalRow() throws Exception {
		StubServer.student("xiaogang", "小刚", "高中", "高二");
		Screen.logIn(Screen.launch(), "xiaogang");
		MainActivity next = Screen.launch();
		assertEquals(MainActivity.VIEW_QUESTIONLIST, next.getCurrentView());
		assertEquals("小刚", App.getInstance().getUserEntity().UserName);
		assertTrue(Screen.shows(next, "小刚"));
	}

	@Test
	public void logOutReturnsToTheLoginScreenWhichRefillsARememberedPassword() throws Exception {
		StubServer.student("xiaoli", "小李", "小学", "三年级");
		MainActivity activity = Screen.launch();
		Screen.click(activity, "记住密码");
		Screen.logIn(activity, "xiaoli");
		openInfo(activity);
		Screen.click(activity, "退出登录");
		Screen.click(activity, "确定");
		assertTrue(Screen.shows(activity, "登录"));
		assertEquals(MainActivity.VIEW_USER_LOGIN, activity.getCurrentView());
		assertEquals(CountAnswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertNull(new UserInfoDataBase(activity).getUserEntity());
		MainActivity next = Screen.launch();
		assertEquals("xiaoli", ((EditText) next.findViewById(R.id.text_username)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.text_password)).getText().toString());
	}

	@Test
	public void aTeacherWithoutThePrivilegeIsTurnedAway() throws Exception {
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
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "teacher1");
		File seed = File.createTempFile("seed", ".txt");
		Files.write(seed.toPath(), "teacher|teacher1|123456|王老师|数学|七年级|初中|第一中学|false\n".getBytes("UTF-8"));
		StubServer.stop();
		StubServer.start(seed);
		try {
			assertFalse(Screen.shows(activity, "权限不足"));
			StubServer.idleFor(20000);
			StubServer.await("the permission dialog", () -> Screen.shows(activity, "权限不足"));
			assertTrue(Screen.shows(activity, "您没有此服务的访问权限"));
		} finally {
			StubServer.stop();
			StubServer.start();
		}
	}

	@Test
	public void registerWithAnAvatarThenCompleteTheProfile() throws Exception {
		MainActivity activity = Screen.launch();
		Screen.click(activity, "注册");
		tap(activity, R.id.iv_regist_head);
		pickAndCrop(activity, 1);
		ImageView head = activity.findViewById(R.id.iv_regist_head);
		assertEquals(60, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		tap(activity, R.id.iv_regist_head);
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		Screen.type(activity, R.id.et_regist_username, "zhangsan");
		Screen.type(activity, R.id.et_regist_password, "abc123");
		Screen.type(activity, R.id.et_regist_password2, "abc123");
		Screen.type(activity, R.id.et_regist_name, "张三");
		Screen.type(activity, R.id.et_regist_school, "第三中学");
		Screen.type(activity, R.id.et_regist_email, "zhangsan@example.com");
		Screen.click(activity, "初中");
		Screen.click(activity, "注册");
		Screen.click(activity, "完善资料");
		assertEquals(MainActivity.VIEW_USER_UPDATE, activity.getCurrentView());
		Screen.type(activity, R.id.et_userinfo_class, "2班");
		((Spinner) activity.findViewById(R.id.sp_userinfo_grade)).setSelection(1);
		Screen.click(activity, "确定");
		Screen.click(activity, "确定");
		StubServer.await("the question list", () -> MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
		JSONObject user = userInfo(App.getInstance().getUserEntity().UserID);
		assertEquals("张三|第三中学|初中|八年级|2班", user.getString("RealName") + "|" + user.getString("School") + "|"
				+ user.getString("Type") + "|" + user.getString("Grade") + "|" + user.getString("Class"));
		try (InputStream icon = new URL("http://app.example:82" + user.getString("IconUrl")).openStream()) {
			assertEquals(60, ImageIO.read(icon).getWidth());
		}
		assertEquals("八年级", new UserInfoDataBase(activity).getUserEntity().GradeStr);
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		StubServer.student("lisi", "李四", "初中", "七年级");
		MainActivity activity = Screen.launch();
		Screen.click(activity, "注册");
		Screen.type(activity, R.id.et_regist_username, "lisi");
		Screen.type(activity, R.id.et_regist_password, "abc123");
		Screen.type(activity, R.id.et_regist_name, "李四");
		Screen.type(activity, R.id.et_regist_email, "lisi2@example.com");
		Screen.click(activity, "注册");
		assertEquals("注册信息不全，请补全信息后再提交。", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_regist_password2, "abc124");
		Screen.click(activity, "注册");
		assertEquals("输入的密码不一致。", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_regist_password2, "abc123");
		Screen.type(activity, R.id.et_regist_email, "lisi@example");
		Screen.click(activity, "注册");
		assertEquals("输入的邮箱格式不正确。", ShadowToast.getTextOfLatestToast());
		Screen.type(activity, R.id.et_regist_email, "lisi2@example.com");
		Screen.click(activity, "注册");
		StubServer.await("the taken name", () -> "用户名已经存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.VIEW_USER_REGIST, activity.getCurrentView());
	}

	@Test
	public void viewOwnInfoLoadsItFromTheServer() throws Exception {
		StubServer.student("wangwu", "王五", "初中", "九年级");
		String url = StubServer.call("WebServiceUser.asmx/UpdateUserIcon", "UserName", "wangwu",
				"Content", Base64.getEncoder().encodeToString(jpeg(40)), "Extention", "jpg").getString("Data");
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "wangwu");
		StubServer.call("WebServiceUser.asmx/UpdateUserInfo", "userName", "wangwu", "realName", "王五", "school", "第一中学",
				"grade", "九年级", "className", "3班", "type", "初中", "gender", "false", "birthday", "2004-04-04");
		openInfo(activity);
		for (String text : new String[] { "王五", "女", "初中", "九年级", "3班", "第一中学", "2004-04-04" }) {
			assertTrue(text, Screen.shows(activity, text));
		}
		assertShowsIcon(activity, url);
	}

	@Test
	public void editOwnInfoAsAStudent() throws Exception {
		StubServer.student("zhaoliu", "赵六", "初中", "七年级");
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "zhaoliu");
		openInfo(activity);
		Screen.click(activity, "修改资料");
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
		assertEquals("5班", new UserInfoDataBase(activity).getUserEntity().ClassName);
	}

	@Test
	public void editOwnInfoAsATeacherKeepsABiologyCourse() throws Exception {
		StubServer.call("WebServiceUser.asmx/UpdateUserInfo", "userName", "teacher2", "realName", "张老师", "school", "第一中学",
				"grade", "高一;高二", "className", "", "course", "生物", "type", "高中", "gender", "true", "birthday", "1980-01-01");
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "teacher2");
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
		assertEquals("第六中学|生物|高一;高二", user.getString("School") + "|" + user.getString("Course") + "|" + user.getString("Grade"));
	}

	@Test
	public void changeTheIconFromTheInfoScreen() throws Exception {
		StubServer.student("sunqi", "孙七", "初中", "八年级");
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "sunqi");
		openInfo(activity);
		tap(activity, R.id.iv_userinfo_head);
		File crop = pickAndCrop(activity, 2);
		StubServer.await("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = userInfo(App.getInstance().getUserEntity().UserID).getString("IconUrl");
		try (InputStream icon = new URL("http://app.example:82" + url).openStream()) {
			assertArrayEquals(Files.readAllBytes(crop.toPath()), icon.readAllBytes());
		}
		assertShowsIcon(activity, url);
	}

	private static void tap(Activity activity, int id) {
		shadowOf((View) activity.findViewById(id)).checkedPerformClick();
		StubServer.idleFor(100);
	}

	private static void openInfo(MainActivity activity) {
		tap(activity, R.id.iv_user_head);
		StubServer.await("the user info", () -> MainActivity.VIEW_USER_INFO.equals(activity.getCurrentView())
				&& ((TextView) activity.findViewById(R.id.tv_userinfo_name)).length() > 0);
	}

	private static JSONObject userInfo(int id) throws Exception {
		return StubServer.call("WebServiceUser.asmx/GetUserInfoByID", "userID", "" + id).getJSONObject("Data");
	}

	/** A square JPEG of the given size. */
	private static byte[] jpeg(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Answers the gallery the app opened with a 300x200 photo from MediaStore, confirms the tip, checks
	 * ImageCrop's copy and answers the crop as the OS does: a 60x60 crop written to the copy.
	 */
	private static File pickAndCrop(MainActivity activity, int mediaID) throws Exception {
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File photo = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri uri = Uri.parse("content://media/external/images/media/" + mediaID);
		Robolectric.setupContentProvider(Media.class, "media").photo = photo.getPath();
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Screen.click(activity, "确认");
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File copy = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertFalse(copy.equals(photo));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
		Files.write(copy.toPath(), jpeg(60));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		StubServer.idleFor(200);
		return copy;
	}

	/** The info screen's head shows the bitmap Universal Image Loader loaded from the server's url. */
	private static void assertShowsIcon(MainActivity activity, String url) {
		String full = "http://app.example:82" + url;
		ImageView head = activity.findViewById(R.id.iv_userinfo_head);
		StubServer.await("the icon", () -> !MemoryCacheUtil.findCachedBitmapsForImageUri(full, ImageLoader.getInstance().getMemoryCache()).isEmpty()
				&& head.getDrawable() instanceof BitmapDrawable
				&& MemoryCacheUtil.findCachedBitmapsForImageUri(full, ImageLoader.getInstance().getMemoryCache())
						.contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
	}

	/** The gallery's MediaStore: the file (_data) of the picked image. */
	public static class Media extends ContentProvider {
		String photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor row = new MatrixCursor(projection);
			row.addRow(new Object[] { photo });
			return row;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
