/*
 * Checks the question list of MainActivity under Robolectric with native graphics, against a stub
 * server seeded from a copy of the stub seed file. Each test creates its own users and questions,
 * logs in, then drives tabs, filters, search, paging, offline loads, badges with their
 * notifications, or the exit dialog. awaitRows then waits until the list shows exactly the
 * expected titles in order. rows reads the titles either from the laid-out children or by having
 * the adapter build a view for every position. The count services requested at login are started
 * by hand through Robolectric. Only the badge tests do this.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The question-list jobs (tabs, filters, search, paging, badges, exit), from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionListJobsTest {
	/**
	 * Path prefix of the homework web service, joined with a method name for StubServer.call.
	 */
	private static final String H = "WebServiceHomework.asmx/";

	/** The seed's accounts and app, and a teacher of its own course for each teacher's test, so their lists hold only its rows. */
	@BeforeClass
	public static void startServer() throws Exception {
		// The seed is copied to a temporary file, so the shared seed stays unchanged.
		File seed = File.createTempFile("seed", ".txt");
		seed.deleteOnExit();
		String apk = new File("stubs/server/homeworkhelp.apk").getAbsolutePath();
		// The app line's relative apk path is replaced with an absolute path to the same file, and
		// four teachers are appended; filter_t teaches two grades, which the grade-filter test
		// needs.
		Files.write(seed.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), StandardCharsets.UTF_8)
				.replace("app|File|homeworkhelp.apk", "app|File|" + apk)
				+ "\nteacher|tabs_t|123456|周老师|英语|八年级|初中|第一中学|true"
				+ "\nteacher|filter_t|123456|吴老师|物理|八年级;九年级|初中|第一中学|true"
				+ "\nteacher|paging_t|123456|郑老师|化学|九年级|初中|第一中学|true"
				+ "\nteacher|badge_t|123456|孙老师|历史|八年级|初中|第一中学|true\n").getBytes(StandardCharsets.UTF_8));
		StubServer.start(seed);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void studentTabsShowOwnRowsTagsAndReadRowsGrey() throws Exception {
		int me = StubServer.student("tabs_s", "小红", "初中", "七年级");
		int teacher = StubServer.userID("teacher2");
		// Seeds one open question, one answered question that the student has read and that is
		// recommended, one answered question left unread, and one answered question with a
		// follow-up.
		int open = StubServer.homework(me, 1, 7, "背诵古诗", "怎么背");
		int read = answered(me, 1, 7, "作文开头", teacher);
		StubServer.call(H + "ReadStudentHomework", "homeworkID", "" + read, "studentID", "" + me);
		StubServer.call(H + "RecommendHomework", "id", "" + read);
		answered(me, 1, 7, "阅读理解", teacher);
		StubServer.followUp(answered(me, 1, 7, "病句修改", teacher), me, 1, 7, "病句修改再问", "病句修改再问");

		MainActivity activity = Screen.logIn("tabs_s");
		// The default tab holds the open question and the follow-up, with the follow-up first.
		awaitRows(activity, "病句修改再问", "背诵古诗");
		assertEquals("提问时间：" + created(open), text(Screen.item(activity, "背诵古诗"), R.id.tv_item_questionlist_date));
		// The follow-up tag shows only on follow-up rows.
		assertEquals(View.VISIBLE, Screen.item(activity, "病句修改再问").findViewById(R.id.tv_item_questionlist_isappend).getVisibility());
		assertEquals(View.GONE, Screen.item(activity, "背诵古诗").findViewById(R.id.tv_item_questionlist_isappend).getVisibility());

		Screen.tap(activity, R.id.rb_questionlist_answer);
		awaitRows(activity, "阅读理解", "作文开头");
		// On the answered tab, a row the student has read is grey and an unread one is black.
		assertEquals(Color.GRAY, Screen.find(activity, "作文开头").getCurrentTextColor());
		assertEquals(Color.BLACK, Screen.find(activity, "阅读理解").getCurrentTextColor());

		Screen.tap(activity, R.id.rb_questionlist_recommend);
		// Only the recommended question is listed on the recommend tab.
		awaitRows(activity, "作文开头");
		Screen.tap(activity, R.id.rb_questionlist_all);
		awaitRows(activity, "阅读理解", "作文开头");
	}

	@Test
	public void teacherTabsShowStudentsNamesIconsAndAnswerTimes() throws Exception {
		int student = StubServer.student("tabs_st", "张三", "初中", "八年级");
		// A 16x16 red PNG as the student's icon, checked below by reading one pixel of the
		// drawable shown.
		StubServer.icon("tabs_st", "png", StubServer.picture("png", 16, 16, 0xFF0000));
		int me = StubServer.userID("tabs_t");
		int read = StubServer.homework(student, 3, 8, "一般现在时", "怎么用");
		// Marks this question read by the teacher, so its name is drawn grey while the unread one
		// is green.
		StubServer.call(H + "ReadTeacherHomework", "homeworkID", "" + read, "teacherID", "" + me);
		StubServer.homework(student, 3, 8, "完形填空", "怎么做");
		int best = answered(student, 3, 8, "定语从句", me);
		StubServer.call(H + "RecommendHomework", "id", "" + best);
		StubServer.followUp(answered(student, 3, 8, "被动语态", me), student, 3, 8, "被动语态追问", "被动语态追问");

		MainActivity activity = Screen.logIn("tabs_t");
		awaitRows(activity, "被动语态追问", "完形填空", "一般现在时");
		View unread = Screen.item(activity, "完形填空");
		assertEquals("提问人：张三", text(unread, R.id.tv_item_questionlist_name));
		assertEquals("提问时间：" + created(read), text(Screen.item(activity, "一般现在时"), R.id.tv_item_questionlist_date));
		assertEquals(Color.GREEN, ((TextView) unread.findViewById(R.id.tv_item_questionlist_name)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) Screen.item(activity, "一般现在时").findViewById(R.id.tv_item_questionlist_name)).getCurrentTextColor());
		assertEquals(View.VISIBLE, Screen.item(activity, "被动语态追问").findViewById(R.id.tv_item_questionlist_isappend).getVisibility());
		StubServer.await("the student's icon", () -> {
			Drawable head = ((ImageView) Screen.item(activity, "完形填空").findViewById(R.id.iv_item_questionlist_head)).getDrawable();
			return head instanceof BitmapDrawable && ((BitmapDrawable) head).getBitmap().getPixel(4, 4) == Color.RED;
		});

		Screen.tap(activity, R.id.rb_questionlist_answer);
		awaitRows(activity, "定语从句");
		// Only the prefix is checked, because the server sets the answer time when the question is
		// answered.
		assertTrue(text(Screen.item(activity, "定语从句"), R.id.tv_item_answer_time).startsWith("解答时间：20"));
		Screen.tap(activity, R.id.rb_questionlist_recommend);
		awaitRows(activity, "定语从句");
		Screen.tap(activity, R.id.rb_questionlist_all);
		awaitRows(activity, "定语从句");
	}

	@Test
	public void studentCourseFilterReloadsTheTab() throws Exception {
		int me = StubServer.student("filter_s", "小刚", "高中", "高一");
		StubServer.homework(me, 1, 10, "文言文", "之乎者也");
		StubServer.homework(me, 2, 10, "三角函数", "诱导公式");
		answered(me, 1, 10, "古诗鉴赏", StubServer.userID("teacher3"));
		answered(me, 2, 10, "立体几何", StubServer.userID("teacher1"));

		MainActivity activity = Screen.logIn("filter_s");
		awaitRows(activity, "三角函数", "文言文");
		// The filter stays applied after switching tabs: the answered tab then shows only the
		// answered question of the same course.
		filter(activity, "数学");
		awaitRows(activity, "三角函数");
		Screen.tap(activity, R.id.rb_questionlist_answer);
		awaitRows(activity, "立体几何");
		// Picking 全部 removes the filter on the current tab, bringing back the answered questions
		// of both courses.
		filter(activity, "全部");
		awaitRows(activity, "立体几何", "古诗鉴赏");
	}

	@Test
	public void teacherGradeFilterReloadsTheTab() throws Exception {
		int student = StubServer.student("filter_st", "李四", "初中", "八年级");
		StubServer.homework(student, 4, 8, "浮力", "阿基米德");
		StubServer.homework(student, 4, 9, "电路", "串联并联");

		MainActivity activity = Screen.logIn("filter_t");
		awaitRows(activity, "电路", "浮力");
		// The teacher teaches both grades, so with no grade filter both questions show, and each
		// grade item leaves just one.
		filter(activity, "八年级");
		awaitRows(activity, "浮力");
		filter(activity, "九年级");
		awaitRows(activity, "电路");
		filter(activity, "全部");
		awaitRows(activity, "电路", "浮力");
	}

	/** Searches on the three tabs that count before they list, with a Chinese keyword and one holding a space. */
	@Test
	public void searchAndClearOnEachTab() throws Exception {
		int me = StubServer.student("search_s", "小芳", "高中", "高二");
		int teacher = StubServer.userID("teacher3");
		StubServer.homework(me, 1, 11, "诗歌意象", "月亮的意象");
		StubServer.homework(me, 1, 11, "议论文结构", "总分总");
		// Two answered questions are also recommended, so the answered tab and the recommend tab
		// both list them.
		StubServer.call(H + "RecommendHomework", "id", "" + answered(me, 1, 11, "红楼梦 人物", teacher));
		StubServer.call(H + "RecommendHomework", "id", "" + answered(me, 1, 11, "水浒传", teacher));

		MainActivity activity = Screen.logIn("search_s");
		awaitRows(activity, "议论文结构", "诗歌意象");
		search(activity, "意象");
		awaitRows(activity, "诗歌意象");
		Screen.tap(activity, R.id.ib_search_clear);
		awaitRows(activity, "议论文结构", "诗歌意象");

		Screen.tap(activity, R.id.rb_questionlist_answer);
		awaitRows(activity, "水浒传", "红楼梦 人物");
		// The keyword holds a space and must still match the whole title.
		search(activity, "红楼梦 人物");
		awaitRows(activity, "红楼梦 人物");
		// The keyword stays in force after switching tabs: the recommend tab also lists only the
		// matching question.
		Screen.tap(activity, R.id.rb_questionlist_recommend);
		awaitRows(activity, "红楼梦 人物");
		Screen.tap(activity, R.id.ib_search_clear);
		awaitRows(activity, "水浒传", "红楼梦 人物");
	}

	@Test
	public void pullToRefreshAndLoadMorePageThroughInOrder() throws Exception {
		int student = StubServer.student("paging_st", "王五", "初中", "九年级");
		List<String> titles = new ArrayList<>();
		// Each title is inserted at the front, so the list runs from 化学题22 down to 化学题01, newest
		// first as the app lists them; %02d keeps the numbers two digits wide.
		for (int i = 1; i <= 22; i++) {
			titles.add(0, String.format("化学题%02d", i));
			StubServer.homework(student, 5, 9, titles.get(0), "配平");
		}

		MainActivity activity = Screen.logIn("paging_t");
		// A first page of 10 rows; all=true is needed because more rows exist than fit on screen.
		awaitRows(activity, true, titles.subList(0, 10));
		titles.add(0, "化学题23");
		StubServer.homework(student, 5, 9, titles.get(0), "配平");
		// A question added after the first load shows only after a pull-down, which again yields
		// 10 rows, now starting with 化学题23.
		pullDown(activity);
		awaitRows(activity, true, titles.subList(0, 10));
		loadMore(activity);
		awaitRows(activity, true, titles.subList(0, 21));
		loadMore(activity);
		// After the second load-more all 23 titles are listed, and the third only shows the
		// 没有更多数据了 toast and leaves the same 23 rows in order.
		awaitRows(activity, true, titles);
		loadMore(activity);
		StubServer.await("the toast", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(titles, rows(activity, true));
	}

	/** Loads that fail without a network leave the rows, and the list refreshes and loads more again once it is back. */
	@Test
	public void aFailedLoadKeepsTheRowsAndTheListLoadsAgain() throws Exception {
		int me = StubServer.student("offline_s", "小明", "高中", "高三");
		StubServer.homework(me, 1, 12, "散文阅读", "形散神不散");

		MainActivity activity = Screen.logIn("offline_s");
		awaitRows(activity, "散文阅读");
		// Clearing the active network info makes the device look offline; the saved info is put
		// back later to go online again.
		ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
		NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		pullDown(activity);
		// The header returning to 下拉刷新 and the footer returning to 查看更多 show that the failed
		// refresh and load have ended.
		StubServer.await("the refresh to stop", () -> Screen.shows(activity, "下拉刷新"));
		loadMore(activity);
		StubServer.await("the load to stop", () -> Screen.shows(activity, "查看更多"));
		awaitRows(activity, "散文阅读");

		network.setActiveNetworkInfo(online);
		StubServer.homework(me, 1, 12, "小说人物", "典型环境");
		pullDown(activity);
		awaitRows(activity, "小说人物", "散文阅读");
		loadMore(activity);
		StubServer.await("the toast", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void badgesFollowTheCountsAndTheNotificationOpensTheAnsweredTab() throws Exception {
		int me = StubServer.student("badge_s", "小丽", "初中", "九年级");
		int asked = StubServer.homework(me, 1, 9, "默写", "静夜思");
		StubServer.homework(me, 1, 9, "拼音", "声调");
		answered(me, 1, 9, "标点", StubServer.userID("teacher3"));

		MainActivity activity = Screen.logIn("badge_s");
		// The badges are filled only once the count services run.
		startCountServices(activity);
		// Two unanswered and one answered question, none read yet, give badges of 2 and 1; no
		// notification is posted yet.
		StubServer.await("the badges 2 and 1", () -> "2".equals(badge(activity, R.id.tv_count_unanswer_unread))
				&& "1".equals(badge(activity, R.id.tv_count_answer_unread)));
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		assertEquals(0, shadowOf(notifications).size());

		// Answering a question on the server then opening a row moves one question from the
		// unanswered badge to the answered badge, which is expected to post the answered
		// notification with ID 2.
		StubServer.answered(asked, StubServer.userID("teacher3"));
		awaitRows(activity, "拼音", "默写");
		shadowOf(activity.<ListView>findViewById(R.id.lv_questionlist_content)).performItemClick(1);
		StubServer.await("the badges 1 and 2", () -> "1".equals(badge(activity, R.id.tv_count_unanswer_unread))
				&& "2".equals(badge(activity, R.id.tv_count_answer_unread)));
		Notification notification = shadowOf(notifications).getNotification(2);
		assertEquals("您的问题有了新的解答", shadowOf(notification).getContentText().toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();

		// Back first leaves the detail screen; delivering the notification's intent then switches
		// the list to the answered tab.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, open);
		awaitRows(activity, "默写", "标点");
		assertTrue(activity.<RadioButton>findViewById(R.id.rb_questionlist_answer).isChecked());

		activity.finish();
		// A new activity started with the same intent must also open on the answered tab.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertTrue(again.<RadioButton>findViewById(R.id.rb_questionlist_answer).isChecked());
	}

	/** The teacher's badge follows the unanswered count every 30 s; its notification opens the unanswered tab. */
	@Test
	public void teacherBadgeFollowsThePollAndTheNotificationOpensTheUnansweredTab() throws Exception {
		int student = StubServer.student("badge_st", "赵六", "初中", "八年级");
		StubServer.homework(student, 7, 8, "鸦片战争", "时间");
		answered(student, 7, 8, "辛亥革命", StubServer.userID("badge_t"));

		MainActivity activity = Screen.logIn("badge_t");
		startCountServices(activity);
		StubServer.await("the badge 1", () -> "1".equals(badge(activity, R.id.tv_count_unanswer_unread)));
		Screen.tap(activity, R.id.rb_questionlist_answer);
		awaitRows(activity, "辛亥革命");

		StubServer.homework(student, 7, 8, "五四运动", "意义");
		// Advances the main looper by the 30 s poll interval, so the service counts again and
		// picks up the question just added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		StubServer.await("the badge 2", () -> "2".equals(badge(activity, R.id.tv_count_unanswer_unread)));
		// The teacher's notification is looked up by ID 1; its intent switches the list back to
		// the unanswered tab.
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("有新的问题等待解答", shadowOf(notification).getContentText().toString());
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, shadowOf(notification.contentIntent).getSavedIntent());
		awaitRows(activity, "五四运动", "鸦片战争");
		assertTrue(activity.<RadioButton>findViewById(R.id.rb_questionlist_unanswer).isChecked());
	}

	@Test
	public void backOnTheListAsksThenExits() throws Exception {
		StubServer.student("exit_s", "小强", "初中", "七年级");
		MainActivity activity = Screen.logIn("exit_s");
		// Back on the list opens a confirm dialog: 取消 keeps the activity and 确定 finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Screen.shows(activity, "您确定要退出学伴吗?"));
		Screen.click(activity, "取消");
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screen.click(activity, "确定");
		assertTrue(activity.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** A published question, its text its title, that the teacher has answered. */
	private static int answered(int student, int course, int grade, String title, int teacher) throws Exception {
		// The title is used as the description too.
		return StubServer.answered(StubServer.homework(student, course, grade, title, title), teacher);
	}

	/** The creation time as the rows show it. */
	private static String created(int homework) throws Exception {
		// Turns the server's date-time, shaped yyyy-MM-ddTHH:mm:ss, into yyyy/MM/dd HH:mm:ss, the
		// form after the 提问时间 label.
		return StubServer.question(homework).getString("CreatedDateTime").replace('-', '/').replace('T', ' ');
	}

	/** Starts the services that logging in asked for, as Android would. */
	private static void startCountServices(MainActivity activity) throws Exception {
		// Takes each recorded start request in turn until none are left, loads the named Service
		// class, builds it with that intent, and runs create and then onStartCommand with flags 0
		// and start ID 1.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null; ) {
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
					.create().startCommand(0, 1);
		}
	}

	private static String badge(MainActivity activity, int id) {
		TextView badge = activity.findViewById(id);
		// A hidden badge reads as an empty string, so a wait for "1" or "2" holds only while the
		// badge is shown.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** Picks an item of the filter spinner. */
	private static void filter(MainActivity activity, String item) {
		Spinner spinner = activity.findViewById(R.id.spinner_grade);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared as objects with equals, so the spinner must hold Strings; if
			// nothing matches, no selection is made.
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		// Lets the selection listener run and start the reload.
		StubServer.idleFor(100);
	}

	private static void search(MainActivity activity, String keyword) {
		Screen.type(activity, R.id.et_search, keyword);
		Screen.tap(activity, R.id.ib_search);
	}

	/** Drags the list down from its top and lets go. */
	private static void pullDown(MainActivity activity) {
		ListView list = activity.findViewById(R.id.lv_questionlist_content);
		// Scrolls to the top first, so the drag starts a pull-down instead of a scroll.
		list.setSelection(0);
		StubServer.idleFor(100);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// Fifteen moves, from y 80 to 500 in steps of 30, after a down at y 50; all events share
		// one timestamp.
		for (int y = 80; y <= 500; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
		StubServer.idleFor(100);
	}

	/** Scrolls to the end of the list and taps 查看更多. */
	private static void loadMore(MainActivity activity) {
		ListView list = activity.findViewById(R.id.lv_questionlist_content);
		// Scrolling to the last position lays out the footer, so its 查看更多 text can be found.
		list.setSelection(list.getCount() - 1);
		StubServer.idleFor(100);
		View more = Screen.find(activity, "查看更多");
		// The text view found is not the clickable view; walks up the parents to the first view
		// with a click listener.
		while (!more.hasOnClickListeners()) {
			more = (View) more.getParent();
		}
		// checkedPerformClick clicks only a view a user could click, and fails otherwise.
		shadowOf(more).checkedPerformClick();
		StubServer.idleFor(100);
	}

	private static void awaitRows(MainActivity activity, String... titles) {
		awaitRows(activity, false, Arrays.asList(titles));
	}

	/** Waits until the rows on screen (or all rows, as they show when scrolled to) are these titles, in this order. */
	private static void awaitRows(MainActivity activity, boolean all, List<String> titles) {
		try {
			// Waits until the titles equal the expected list exactly, in order and with no extra
			// rows.
			StubServer.await("rows " + titles, () -> titles.equals(rows(activity, all)));
		} catch (AssertionError e) {
			// Rethrows with the titles the list holds at that moment, so a failure shows the
			// difference.
			throw new AssertionError(e.getMessage() + " but the list holds " + rows(activity, all));
		}
	}

	private static List<String> rows(MainActivity activity, boolean all) {
		ListView list = activity.findViewById(R.id.lv_questionlist_content);
		List<String> titles = new ArrayList<>();
		// all=false counts only the rows laid out on screen; all=true asks the adapter for a fresh
		// view at every position, including rows scrolled out of sight.
		for (int i = 0; i < (all ? list.getCount() : list.getChildCount()); i++) {
			View row = all ? list.getAdapter().getView(i, null, list) : list.getChildAt(i);
			TextView title = row.findViewById(R.id.tv_item_questionlist_title);
			// Positions whose view has no title view are skipped, so only question rows count.
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	private static String text(View row, int id) {
		// The view with this ID must be a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
