/*
 * Checks the question-detail screen of MainActivity under Robolectric against StubServer, from
 * opening a row through media, history, back navigation, read flags and caching. The server is
 * started once for the class and shared by all tests, so each test uses its own student login and
 * titles to keep the lists apart. A test seeds questions with answered or the StubServer helpers,
 * logs in through Screen, opens a row, and then waits with StubServer.await until the screen or
 * toast shows what it expects. Some tests then read the server's copy of the question back to
 * check what the app reported to it.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pellarex.homeworkhelpforphone.app.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Base64;

/** Opening a question from the list: its text, pictures, recordings, answer and history. */
@RunWith(RobolectricTestRunner.class)
public class QuestionInfoJobsTest {
	/**
	 * User ID of teacher1, looked up once after the server starts; answered uses it so every
	 * seeded answer comes from this teacher.
	 */
	private static int teacher;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		// userID needs the running server, so this lookup must follow start.
		teacher = StubServer.userID("teacher1");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void openingAQuestionShowsItMarksItReadAndOpensAgainFromTheCache() throws Exception {
		int id = answered(StubServer.student("info1", "小红", "初中", "七年级"), "勾股定理");
		MainActivity activity = Screen.logIn("info1");
		Screen.click(activity, "已解答");
		Screen.pick(activity, "勾股定理");
		// This text belongs to a text resource, not to the question body, so seeing it shows that
		// the resources have loaded.
		StubServer.await("the question", () -> Screen.shows(activity, "三角形的边长是多少"));
		assertTrue(Screen.shows(activity, "标题：勾股定理"));
		assertTrue(Screen.shows(activity, "问题描述：直角三角形的两边是3和4"));
		assertEquals(1, grid(activity, R.id.gv_questioninfo_question_pic).getCount());
		assertEquals(1, grid(activity, R.id.gv_questioninfo_question_audio).getCount());
		// Opening the question as its student must have set the student's read flag on the server.
		assertTrue(StubServer.question(id).getBoolean("StudentIsRead"));

		Screen.click(activity, "返回");
		Screen.pick(activity, "勾股定理");
		// The second open is expected to come from the local copy, which the app reports with the
		// 资源加载完成 toast; the unanswered case below instead expects 问题加载完成 from the server.
		StubServer.await("the cached question", () -> "资源加载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Screen.shows(activity, "标题：勾股定理"));
		assertTrue(Screen.shows(activity, "三角形的边长是多少"));
		assertEquals(1, grid(activity, R.id.gv_questioninfo_question_pic).getCount());
	}

	@Test
	public void aRecordingPlaysAndAPictureOpensInTheViewer() throws Exception {
		answered(StubServer.student("info2", "小兰", "初中", "七年级"), "浮力");
		MainActivity activity = Screen.logIn("info2");
		Screen.click(activity, "已解答");
		Screen.pick(activity, "浮力");
		StubServer.await("the recordings", () -> grid(activity, R.id.gv_questioninfo_question_audio).getCount() == 1);
		// The recordings are downloaded into the first folder under the download audio directory;
		// the shadow media player only plays data sources registered with it, here each 1000 ms
		// long with no preparation delay.
		for (File mp3 : new File(Environment.getExternalStorageDirectory(), "homewordhelpapp/down/audio").listFiles()[0].listFiles()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}

		shadowOf(grid(activity, R.id.gv_questioninfo_question_audio)).performItemClick(0);
		// Clicking a recording opens a dialog on top; its start button plays the file.
		Screen.tap(Screen.top(activity).findViewById(R.id.btn_audio_redoder_start));
		assertTrue(Screen.shows(activity, "正在播放"));
		StubServer.await("the end of the recording", () -> Screen.shows(activity, "录音完成"));
		assertTrue(Screen.shows(activity, "01:00"));

		StubServer.idleFor(600);
		shadowOf(grid(activity, R.id.gv_questioninfo_question_pic)).performItemClick(0);
		// A picture click hands off to an external viewer through an ACTION_VIEW intent, whose
		// path must name the downloaded, non-empty picture.
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertTrue(new File(viewer.getData().getPath()).length() > 0);
	}

	@Test
	public void theHistoryOfAFollowUpListsTheEarlierQuestionsAndOpensOne() throws Exception {
		int student = StubServer.student("info3", "小刚", "初中", "七年级");
		int root = answered(student, "分式方程");
		// Builds a chain of three questions: the root, an answered first follow-up and an open
		// second follow-up; the list shows the open one, whose description the next wait looks
		// for.
		int first = StubServer.answered(StubServer.followUp(root, student, 2, 7, "分式方程", "第一次追问的内容"), teacher);
		StubServer.followUp(first, student, 2, 7, "分式方程", "第二次追问的内容");
		MainActivity activity = Screen.logIn("info3");
		Screen.pick(activity, "分式方程");
		StubServer.await("the follow-up", () -> Screen.shows(activity, "问题描述：第二次追问的内容"));

		Screen.click(activity, "追问记录");
		StubServer.await("the history", () -> Screen.shows(activity, "类型：原问题"));
		assertTrue(Screen.shows(activity, "类型：追问一"));
		assertTrue(Screen.shows(activity, "描述：第一次追问的内容"));
		StubServer.idleFor(600);
		// In the history list, position 1 leads to the root question, as the wait for its
		// description shows.
		shadowOf((ListView) Screen.top(activity).findViewById(R.id.lv_historylist)).performItemClick(1);
		StubServer.await("the original question", () -> Screen.shows(activity, "问题描述：直角三角形的两边是3和4"));
	}

	@Test
	public void backReturnsToTheListWhichRedrawsItsRows() throws Exception {
		answered(StubServer.student("info4", "小军", "初中", "七年级"), "电路图");
		MainActivity activity = Screen.logIn("info4");
		Screen.click(activity, "已解答");
		Screen.pick(activity, "电路图");
		StubServer.await("the question", () -> Screen.shows(activity, "标题：电路图"));
		assertEquals(MainActivity.VIEW_QUESTIONINFO, activity.getCurrentView());

		// Back from the detail screen returns to the list, which draws the row just opened in grey
		// as read.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StubServer.idleFor(200);
		assertEquals(MainActivity.VIEW_QUESTIONLIST, activity.getCurrentView());
		assertFalse(Screen.shows(activity, "标题：电路图"));
		assertEquals(Color.GRAY, Screen.find(activity, "电路图").getCurrentTextColor());
	}

	@Test
	public void aTeacherOpeningAnUnansweredQuestionMarksItReadForHimAndDoesNotCacheIt() throws Exception {
		// A question with no answer, opened by a teacher instead of its student.
		int id = StubServer.homework(StubServer.student("info5", "小芳", "初中", "八年级"), 2, 8, "一元二次方程", "求根公式");
		MainActivity activity = Screen.logIn("teacher2");
		Screen.pick(activity, "一元二次方程");
		StubServer.await("the question", () -> Screen.shows(activity, "问题描述：求根公式"));
		// With no answer the answer section stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.layout_questioninfo_answer).getVisibility());
		// The teacher's read list should hold exactly this teacher's ID as a string.
		assertEquals("" + App.getInstance().getUserEntity().UserID, StubServer.question(id).getString("TeacherReadList"));

		Screen.click(activity, "返回");
		Screen.pick(activity, "一元二次方程");
		// Reopening fetches from the server again, shown by the 问题加载完成 toast rather than the
		// cached 资源加载完成.
		StubServer.await("the question from the server", () -> "问题加载完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFollowUpDeletedMeanwhileIsReportedAndLeadsBackToTheList() throws Exception {
		int student = StubServer.student("info6", "小亮", "初中", "七年级");
		int first = StubServer.followUp(answered(student, "分式方程"), student, 2, 7, "分式方程", "追问的内容");
		MainActivity activity = Screen.logIn("info6");
		// Deletes the follow-up on the server after the list has loaded it, so the row now points
		// at a question that no longer exists.
		StubServer.call("WebServiceHomework.asmx/DeleteHomework", "id", "" + first);
		Screen.pick(activity, "分式方程");
		StubServer.await("the notice", () -> Screen.shows(activity, "该问题已不存在，请刷新列表后再试"));
		Screen.click(activity, "确定");
		assertFalse(Screen.shows(activity, "该问题已不存在，请刷新列表后再试"));
		assertEquals(MainActivity.VIEW_QUESTIONLIST, activity.getCurrentView());
	}

	/** A question with its text, a picture and a recording, answered by teacher1 with a text. */
	private static int answered(int student, String title) throws Exception {
		// Seeds a question, then adds a 4x4 picture, a recording and a text resource, and has
		// teacher1 answer it; the tests above expect one item in each grid.
		int id = StubServer.homework(student, 2, 7, title, "直角三角形的两边是3和4");
		StubServer.resource(id, 2, true, "", "", Base64.getEncoder().encodeToString(StubServer.picture("png", 4, 4, 0)));
		StubServer.resource(id, 3, true, "", "", mp3());
		StubServer.resource(id, 1, false, "", "", "三角形的边长是多少");
		return StubServer.answered(id, teacher);
	}

	/** Three silent MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono), Base64. */
	private static String mp3() {
		// Each frame takes 104 bytes; only its first four header bytes are set and the rest stay
		// zero.
		byte[] mp3 = new byte[3 * 104];
		for (int frame = 0; frame < mp3.length; frame += 104) {
			mp3[frame] = (byte) 0xFF;
			mp3[frame + 1] = (byte) 0xFB;
			mp3[frame + 2] = 0x10;
			mp3[frame + 3] = (byte) 0xC0;
		}
		return Base64.getEncoder().encodeToString(mp3);
	}

	private static GridView grid(MainActivity activity, int id) {
		// The cast happens by assignment, so callers must pass only the IDs of GridViews.
		return activity.findViewById(id);
	}
}
