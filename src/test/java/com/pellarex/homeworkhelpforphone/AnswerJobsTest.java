/*
 * Drives a teacher's work on students' questions through MainActivity under Robolectric against
 * StubServer. Each test seeds a student and questions with StubServer, logs in as "teacher1"
 * through Screen, and works the question list's long-press menu and the answer screen. It then
 * reads the server's rows back with StubServer.call, resources and download to check what the app
 * sent. The server is started once for the class and keeps its data between tests, so each test
 * uses its own student login name. The private helpers open the answer screen, record audio and
 * turn server replies into lists or short strings for assertions.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.answerview.answerappendcontroller.AnswerAppendController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The teacher's jobs on a question: answer, answer more, recommend; from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJobsTest {
	/**
	 * The tests expect TeacherID 1 on a question answered after logging in as "teacher1". TEACHER2
	 * is only used in server-side calls that act as a second teacher.
	 */
	private static final int TEACHER1 = 1, TEACHER2 = 2;

	/**
	 * One server serves every test in the class, so rows made by one test are still there in the
	 * next.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void answerWithTextPictureAndRecordingReachesTheStudent() throws Exception {
		int student = StubServer.student("answer_s1", "小红", "初中", "七年级");
		int question = StubServer.homework(student, 2, 7, "勾股定理", "直角三角形的斜边怎么求？");
		MainActivity activity = Screen.logIn("teacher1");
		// After this the app has claimed the question for teacher1 and shows the answer screen.
		openAnswer(activity, "勾股定理", "解答");

		// Switching to the 问题 tab loads the student's text, and waiting for it keeps the later
		// steps from racing the load.
		Screen.click(activity, "问题");
		StubServer.await("the question", () -> Screen.shows(activity, "直角三角形的斜边怎么求？"));
		Screen.click(activity, "解答");
		Screen.type(activity, R.id.et_newquestion_content, "斜边的平方等于两直角边的平方和");
		Screen.click(activity, "图片");
		Screen.tap(activity, R.id.ib_newquestion_pic_upload);
		File photo = Device.photo("photo.jpg", 64, 48, 0);
		Device.gallery(activity, photo, null);
		Screen.click(activity, "音频");
		record(activity);
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		// Submitting and confirming sends every resource and returns to the list; listLoaded waits
		// for that before the server is read.
		Screen.listLoaded(activity);

		assertEquals(1, StubServer.question(question).getInt("TeacherID"));
		JSONArray resources = StubServer.resources(question);
		// Resources come back in upload order: the student's text (type 1, IsQuestion true), then
		// the teacher's text, the photo (type 2) and the recording (type 3), all with IsQuestion
		// false.
		assertEquals("[1 true, 1 false, 2 false, 3 false]", kinds(resources));
		assertEquals("斜边的平方等于两直角边的平方和", resources.getJSONObject(1).getString("Content"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), StubServer.download(resources.getJSONObject(2).getString("URL")));
		byte[] mp3 = StubServer.download(resources.getJSONObject(3).getString("URL"));
		// 0xFF followed by a byte whose top three bits are set is the 11-bit MPEG frame sync.
		assertTrue(mp3.length > 0 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0); // an MPEG audio frame
		// Zero here means the finished answer no longer holds the question for teacher1, so a
		// second teacher is not refused.
		assertEquals(0, busy(question, TEACHER2));
		// The student's answered list, filtered to grade 7, must start with this question, still
		// unread by the student.
		JSONArray studentAnswered = StubServer.call("WebServiceHomework.asmx/ListAnswerHomework", "userID", "" + student,
				"isTeacher", "false", "startIndex", "1", "endIndex", "20", "grade", "7").getJSONArray("Data");
		assertEquals(question, studentAnswered.getJSONObject(0).getInt("ID"));
		assertFalse(studentAnswered.getJSONObject(0).getBoolean("StudentIsRead"));
	}

	@Test
	public void leavingTheAnswerFreesTheQuestionAndABusyOrAnsweredOneIsRefused() throws Exception {
		int student = StubServer.student("answer_s2", "小刚", "初中", "八年级");
		int busy = StubServer.homework(student, 2, 8, "一元二次方程", "怎么配方？");
		int taken = StubServer.homework(student, 2, 9, "一次函数", "图像是什么？");
		MainActivity activity = Screen.logIn("teacher1");
		openAnswer(activity, "一元二次方程", "解答");
		// Cancel, then confirm, leaves the answer screen; the app is expected to release the
		// question on the way out.
		Screen.click(activity, "取消");
		Screen.click(activity, "确定");
		Screen.listLoaded(activity);
		assertEquals(0, busy(busy, TEACHER2)); // free again: teacher2's app opens it to answer
		Screen.longPress(activity, "一元二次方程");
		Screen.pick(activity, "解答");
		StubServer.await("the busy toast", () -> "该问题有老师在回答，请换个问题进行回答".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.VIEW_QUESTIONLIST, activity.getCurrentView());

		// The question is marked answered on the server only, so teacher1's list still shows it
		// until it reloads.
		StubServer.answered(taken, TEACHER2);
		Screen.pick(activity, "一次函数");
		Screen.click(activity, "解答");
		// The app's check finds the question answered; confirming the message reloads the list.
		// After the reload the held question is still listed and the answered one is gone.
		StubServer.await("the answered message", () -> Screen.shows(activity, "该问题已经被回答，请刷新后再试"));
		Screen.click(activity, "确定");
		Screen.listLoaded(activity);
		assertTrue(Screen.shows(activity, "一元二次方程"));
		assertFalse(Screen.shows(activity, "一次函数"));
	}

	@Test
	public void answerMoreMakesAFollowUpWhoseHistoryShowsTheChain() throws Exception {
		int student = StubServer.student("answer_s3", "小丽", "初中", "九年级");
		// answered returns the id of the question it answers, here as teacher1.
		int question = StubServer.answered(StubServer.homework(student, 2, 9, "平行线", "同位角相等吗？"), TEACHER1);
		MainActivity activity = Screen.logIn("teacher1");
		Screen.click(activity, "已解答");
		openAnswer(activity, "平行线", "追答");
		Screen.type(activity, R.id.et_newquestion_content, "两直线平行，同位角相等");
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		Screen.listLoaded(activity);

		// The follow-up is a new homework row that heads the student's answered list in place of
		// the original. The next asserts check its id, its teacher and that its history starts
		// with the original question.
		JSONObject followUp = StubServer.call("WebServiceHomework.asmx/ListAnswerHomework", "userID", "" + student,
				"isTeacher", "false", "startIndex", "1", "endIndex", "20", "grade", "-1").getJSONArray("Data").getJSONObject(0);
		assertNotEquals(question, followUp.getInt("ID"));
		assertEquals(1, followUp.getInt("TeacherID"));
		assertEquals(question, StubServer.call("WebServiceHomework.asmx/ListHistoryHomework", "homeworkID",
				"" + followUp.getInt("ID")).getJSONArray("Data").getJSONObject(0).getInt("ID"));
		JSONArray resources = StubServer.resources(followUp.getInt("ID"));
		// A follow-up carries the original question's text as its own question resource, followed
		// by the teacher's new text; no picture or audio was added.
		assertEquals("[1 true, 1 false]", kinds(resources));
		assertEquals("同位角相等吗？", resources.getJSONObject(0).getString("Content"));
		assertEquals("两直线平行，同位角相等", resources.getJSONObject(1).getString("Content"));

		// Reopening the follow-up row with 追答 and showing 追问记录 must list the chain as the original
		// and the first follow-up.
		Screen.click(activity, "已解答");
		openAnswer(activity, "平行线", "追答");
		Screen.click(activity, "追问记录");
		StubServer.await("the chain", () -> Screen.shows(activity, "类型：原问题") && Screen.shows(activity, "类型：追问一"));
	}

	/** One answer-more controller sends two follow-ups: the second is uploaded and answered like the first. */
	@Test
	public void oneAnswerMoreControllerSendsTwoFollowUps() throws Exception {
		int student = StubServer.student("answer_s5", "小芳", "初中", "八年级");
		int question = StubServer.answered(StubServer.homework(student, 2, 8, "相似三角形", "怎么证明相似？"), TEACHER1);
		MainActivity activity = Screen.logIn("teacher1");
		Screen.click(activity, "已解答");
		openAnswer(activity, "相似三角形", "追答");
		// The append controller works from the question the answer view loaded. The last test
		// shows that with no loaded question nothing is sent, so this waits for it first.
		StubServer.await("the question", () -> App.getInstance().getAnswerView().getAnswerHomeworkEntity() != null);
		Screen.type(activity, R.id.et_newquestion_content, "两角对应相等");
		// A controller built here, outside the submit button, calls append twice on one instance
		// with the same typed text.
		AnswerAppendController controller = new AnswerAppendController();
		controller.append(question);
		// The first follow-up replaces the original on the answered list: one row, and not the
		// original id.
		StubServer.await("the first follow-up", () -> answeredIDs(student).size() == 1 && !answeredIDs(student).contains(question));
		StubServer.idleFor(500);
		controller.append(question);
		// The second append on the same question adds a second row, and each row must hold the
		// question text and the answer text.
		StubServer.await("the second follow-up", () -> answeredIDs(student).size() == 2);
		for (int followUp : answeredIDs(student)) {
			assertEquals("[1 true, 1 false]", kinds(StubServer.resources(followUp)));
		}
	}

	/**
	 * Without a network the answer is refused with a message, and an answer-more whose question did
	 * not load (the network lost between the busy check and the load) sends nothing.
	 */
	@Test
	public void withoutANetworkTheAnswerAndAnAnswerMoreWithoutItsQuestionAreRefused() throws Exception {
		int student = StubServer.student("answer_s6", "小兵", "初中", "七年级");
		StubServer.homework(student, 2, 7, "平方根", "4的平方根是多少？");
		int answered = StubServer.answered(StubServer.homework(student, 2, 7, "立方根", "8的立方根是多少？"), TEACHER1);
		MainActivity activity = Screen.logIn("teacher1");
		// The active network is saved so it can be restored. Setting it to null makes the app see
		// no connection.
		ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
		NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		Screen.longPress(activity, "平方根");
		Screen.pick(activity, "解答");
		StubServer.await("the network message", () -> "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		// No loading text appears, so the refusal comes before any request and the list stays on
		// screen.
		assertFalse(Screen.shows(activity, "正在获取数据…"));
		assertEquals(MainActivity.VIEW_QUESTIONLIST, activity.getCurrentView());

		network.setActiveNetworkInfo(online);
		Screen.click(activity, "已解答");
		Screen.listLoaded(activity);
		Screen.longPress(activity, "立方根");
		View item = Screen.item(activity, "追答");
		AdapterView<?> menu = (AdapterView<?>) item.getParent();
		// Threads alive before the click are remembered, so the ones the click starts can be found
		// and joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		menu.performItemClick(item, menu.getPositionForView(item), 0);
		for (Thread request : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(request)) {
				request.join(10000); // the busy check, whose answer now waits on the main looper
			}
		}
		network.setActiveNetworkInfo(null);
		StubServer.await("the answer screen", () -> MainActivity.VIEW_ANSWER.equals(activity.getCurrentView()));
		assertNull(App.getInstance().getAnswerView().getAnswerHomeworkEntity());
		// With the network back, only the missing question can stop the submit.
		network.setActiveNetworkInfo(online);
		Screen.type(activity, R.id.et_newquestion_content, "是2");
		Screen.click(activity, "提交");
		StubServer.idleFor(1000);
		assertEquals(MainActivity.VIEW_ANSWER, activity.getCurrentView());
		// Nothing was sent: the answer screen stays, and the student's answered list still holds
		// only the answered question's id.
		assertEquals(Arrays.asList(answered), answeredIDs(student));
	}

	@Test
	public void aRecommendedAnswerShowsUnderRecommendForStudents() throws Exception {
		int student = StubServer.student("answer_s4", "小军", "初中", "七年级");
		int question = StubServer.answered(StubServer.homework(student, 2, 7, "三角形内角和", "为什么是180度？"), TEACHER1);
		MainActivity activity = Screen.logIn("teacher1");
		Screen.click(activity, "已解答");
		Screen.longPress(activity, "三角形内角和");
		// Recommending goes through the long-press menu on the 已解答 list and a confirm dialog, and
		// ends with the 推荐成功 toast.
		Screen.pick(activity, "推荐");
		Screen.click(activity, "确定");
		StubServer.await("the toast", () -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		// The grade 7 recommended list, read straight from the server, must start with this
		// question.
		JSONArray recommended = StubServer.call("WebServiceHomework.asmx/ListRecommendAnswerHomework",
				"startIndex", "1", "endIndex", "20", "grade", "7").getJSONArray("Data");
		assertEquals(question, recommended.getJSONObject(0).getInt("ID"));
	}

	/** Long-presses the question's row and picks the menu item that opens the answer screen. */
	private static void openAnswer(MainActivity activity, String title, String item) {
		Screen.longPress(activity, title);
		Screen.pick(activity, item);
		// The menu opens the screen asynchronously, so callers must not type into the form until
		// VIEW_ANSWER is current.
		StubServer.await("the answer screen", () -> MainActivity.VIEW_ANSWER.equals(activity.getCurrentView()));
	}

	/** Records a second with the recorder dialog, the SD card mounted and the microphone paced. */
	private static void record(MainActivity activity) {
		// The tone source must be in place before the recorder dialog opens.
		Device.microphone();
		Screen.tap(activity, R.id.ib_newquestion_audio_upload);
		View dialog = Screen.top(activity);
		Screen.tap(dialog.findViewById(R.id.btn_audio_redoder_recod));
		// About a second of real time passes between start and stop while the paced source feeds
		// audio; the same button stops the recording.
		StubServer.idleFor(1000);
		Screen.tap(dialog.findViewById(R.id.btn_audio_redoder_recod));
		Screen.tap(dialog.findViewById(R.id.btn_audio_recoder_confirm));
	}

	/** The ids on the student's answered list: each answered question, or the newest follow-up of its chain. */
	private static List<Integer> answeredIDs(int student) {
		// Any failure is rethrown as an AssertionError, so the await conditions can call this
		// without handling checked exceptions.
		try {
			JSONArray rows = StubServer.call("WebServiceHomework.asmx/ListAnswerHomework", "userID", "" + student, "isTeacher",
					"false", "startIndex", "1", "endIndex", "20", "grade", "-1").getJSONArray("Data");
			List<Integer> ids = new ArrayList<>();
			for (int i = 0; i < rows.length(); i++) {
				ids.add(rows.getJSONObject(i).getInt("ID"));
			}
			return ids;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static int busy(int question, int teacher) throws Exception {
		return StubServer.call("WebServiceHomework.asmx/CheckHomeworkIsBusying", "homeworkID", "" + question,
				"teacherID", "" + teacher).getInt("Data");
	}

	/** "Type IsQuestion" of each resource, in upload order. */
	private static String kinds(JSONArray resources) throws Exception {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < resources.length(); i++) {
			JSONObject r = resources.getJSONObject(i);
			// For example, the student's text then the teacher's text give "[1 true, 1 false]".
			out.append(i == 0 ? "" : ", ").append(r.getInt("Type")).append(' ').append(r.getBoolean("IsQuestion"));
		}
		return out.append(']').toString();
	}
}
