package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.pellarex.homeworkhelpforphone.view.customview.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The teacher's jobs on a question: answer, answer more, recommend; from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJobsTest {
	private static final String TEACHER1 = "1", TEACHER2 = "2";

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
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "teacher1");
		listLoaded(activity);
		longPress(activity, "勾股定理");
		pick(activity, "解答");
		StubServer.await("the answer screen", () -> MainActivity.VIEW_ANSWER.equals(activity.getCurrentView()));

		Screen.click(activity, "问题");
		StubServer.await("the question", () -> Screen.shows(activity, "直角三角形的斜边怎么求？"));
		Screen.click(activity, "解答");
		Screen.type(activity, R.id.et_newquestion_content, "斜边的平方等于两直角边的平方和");
		Screen.click(activity, "图片");
		File photo = choosePicture(activity);
		Screen.click(activity, "音频");
		record(activity);
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		listLoaded(activity);

		JSONObject answered = StubServer.call("WebServiceHomework.asmx/GetHomeworkByID", "ID", "" + question).getJSONObject("Data");
		assertEquals(1, answered.getInt("TeacherID"));
		JSONArray resources = StubServer.call("WebServiceHomework.asmx/ListResource", "homeworkID", "" + question).getJSONArray("Data");
		assertEquals("[1 true, 1 false, 2 false, 3 false]", kinds(resources));
		assertEquals("斜边的平方等于两直角边的平方和", resources.getJSONObject(1).getString("Content"));
		assertArrayEquals(Files.readAllBytes(photo.toPath()), served(resources.getJSONObject(2)));
		byte[] mp3 = served(resources.getJSONObject(3));
		assertTrue(mp3.length > 0 && (mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0); // an MPEG audio frame
		assertEquals(0, busy(question, TEACHER2));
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
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "teacher1");
		listLoaded(activity);
		longPress(activity, "一元二次方程");
		pick(activity, "解答");
		StubServer.await("the answer screen", () -> MainActivity.VIEW_ANSWER.equals(activity.getCurrentView()));
		Screen.click(activity, "取消");
		Screen.click(activity, "确定");
		listLoaded(activity);
		assertEquals(0, busy(busy, TEACHER2)); // free again: teacher2's app opens it to answer
		longPress(activity, "一元二次方程");
		pick(activity, "解答");
		StubServer.await("the busy toast", () -> "该问题有老师在回答，请换个问题进行回答".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.VIEW_QUESTIONLIST, activity.getCurrentView());

		StubServer.call("WebServiceHomework.asmx/AnswerHomework", "ID", "" + taken, "TeacherID", TEACHER2);
		pick(activity, "一次函数");
		Screen.click(activity, "解答");
		StubServer.await("the answered message", () -> Screen.shows(activity, "该问题已经被回答，请刷新后再试"));
		Screen.click(activity, "确定");
		listLoaded(activity);
		assertTrue(Screen.shows(activity, "一元二次方程"));
		assertFalse(Screen.shows(activity, "一次函数"));
	}

	@Test
	public void answerMoreMakesAFollowUpWhoseHistoryShowsTheChain() throws Exception {
		int student = StubServer.student("answer_s3", "小丽", "初中", "九年级");
		int question = StubServer.homework(student, 2, 9, "平行线", "同位角相等吗？");
		StubServer.call("WebServiceHomework.asmx/AnswerHomework", "ID", "" + question, "TeacherID", TEACHER1);
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "teacher1");
		listLoaded(activity);
		Screen.click(activity, "已解答");
		longPress(activity, "平行线");
		pick(activity, "追答");
		StubServer.await("the answer screen", () -> MainActivity.VIEW_ANSWER.equals(activity.getCurrentView()));
		Screen.type(activity, R.id.et_newquestion_content, "两直线平行，同位角相等");
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		listLoaded(activity);

		JSONObject followUp = StubServer.call("WebServiceHomework.asmx/ListAnswerHomework", "userID", "" + student,
				"isTeacher", "false", "startIndex", "1", "endIndex", "20", "grade", "-1").getJSONArray("Data").getJSONObject(0);
		assertNotEquals(question, followUp.getInt("ID"));
		assertEquals(1, followUp.getInt("TeacherID"));
		assertEquals(question, StubServer.call("WebServiceHomework.asmx/ListHistoryHomework", "homeworkID",
				"" + followUp.getInt("ID")).getJSONArray("Data").getJSONObject(0).getInt("ID"));
		JSONArray resources = StubServer.call("WebServiceHomework.asmx/ListResource", "homeworkID", "" + followUp.getInt("ID"))
				.getJSONArray("Data");
		assertEquals("[1 true, 1 false]", kinds(resources));
		assertEquals("同位角相等吗？", resources.getJSONObject(0).getString("Content"));
		assertEquals("两直线平行，同位角相等", resources.getJSONObject(1).getString("Content"));

		Screen.click(activity, "已解答");
		longPress(activity, "平行线");
		pick(activity, "追答");
		Screen.click(activity, "追问记录");
		StubServer.await("the chain", () -> Screen.shows(activity, "类型：原问题") && Screen.shows(activity, "类型：追问一"));
	}

	@Test
	public void aRecommendedAnswerShowsUnderRecommendForStudents() throws Exception {
		int student = StubServer.student("answer_s4", "小军", "初中", "七年级");
		int question = StubServer.homework(student, 2, 7, "三角形内角和", "为什么是180度？");
		StubServer.call("WebServiceHomework.asmx/AnswerHomework", "ID", "" + question, "TeacherID", TEACHER1);
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, "teacher1");
		listLoaded(activity);
		Screen.click(activity, "已解答");
		longPress(activity, "三角形内角和");
		pick(activity, "推荐");
		Screen.click(activity, "确定");
		StubServer.await("the toast", () -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray recommended = StubServer.call("WebServiceHomework.asmx/ListRecommendAnswerHomework",
				"startIndex", "1", "endIndex", "20", "grade", "7").getJSONArray("Data");
		assertEquals(question, recommended.getJSONObject(0).getInt("ID"));
	}

	/** Picks a picture from the gallery and crops it, the gallery and crop activities answering as the OS would. */
	private static File choosePicture(MainActivity activity) throws Exception {
		tap(activity.findViewById(R.id.ib_newquestion_pic_upload));
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		File photo = new File(activity.getCacheDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Robolectric.setupContentProvider(Gallery.class, "media").photo = photo.getPath();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Screen.click(activity, "确认");
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		return photo;
	}

	/** The gallery's MediaStore: every image row is the one photo. */
	public static class Gallery extends ContentProvider {
		String photo;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			rows.addRow(new Object[] { photo });
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	/** Records a short clip with the recorder dialog, the SD card mounted; the microphone gives paced silence. */
	private static void record(MainActivity activity) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return 0;
				}
				return Math.min(size, 1764);
			}
		});
		tap(activity.findViewById(R.id.ib_newquestion_audio_upload));
		View dialog = Screen.windows(activity).get(Screen.windows(activity).size() - 1);
		tap(dialog.findViewById(R.id.btn_audio_redoder_recod));
		StubServer.idleFor(1000);
		tap(dialog.findViewById(R.id.btn_audio_redoder_recod));
		tap(dialog.findViewById(R.id.btn_audio_recoder_confirm));
	}

	/**
	 * Waits for the question list and its first load, which the grade spinner's first selection
	 * starts once the list is laid out; a tab tapped before that load ends may get its rows.
	 */
	private static void listLoaded(MainActivity activity) {
		StubServer.await("the list", () -> MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
		StubServer.idleFor(300);
		StubServer.await("the list's rows", () -> !Screen.shows(activity, "正在获取数据…"));
	}

	/** Taps a view after the fast-click guard's half second has passed. */
	private static void tap(View view) {
		StubServer.idleFor(600);
		shadowOf(view).checkedPerformClick();
		StubServer.idleFor(100);
	}

	/** Long-presses the list row showing the text, which opens the row's context menu. */
	private static void longPress(MainActivity activity, String text) {
		StubServer.await("\"" + text + "\" in the list", () -> Screen.find(activity, text) != null);
		View row = Screen.find(activity, text);
		while (!(row.getParent() instanceof XListView)) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		StubServer.idleFor(100);
	}

	/** Taps the row showing the text in the shown menu or list. */
	private static void pick(MainActivity activity, String text) {
		StubServer.await("\"" + text + "\" in the menu", () -> Screen.find(activity, text) != null);
		View row = Screen.find(activity, text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		AdapterView<?> menu = (AdapterView<?>) row.getParent();
		int position = menu.getPositionForView(row);
		menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
		StubServer.idleFor(100);
	}

	/** The stored file of a resource, as the app downloads it. */
	private static byte[] served(JSONObject resource) throws Exception {
		try (InputStream in = new URL("http://homework-service.example:82" + resource.getString("URL")).openStream()) {
			return in.readAllBytes();
		}
	}

	private static int busy(int question, String teacher) throws Exception {
		return StubServer.call("WebServiceHomework.asmx/CheckHomeworkIsBusying", "homeworkID", "" + question,
				"teacherID", teacher).getInt("Data");
	}

	/** "Type IsQuestion" of each resource, in upload order. */
	private static String kinds(JSONArray resources) throws Exception {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < resources.length(); i++) {
			JSONObject r = resources.getJSONObject(i);
			out.append(i == 0 ? "" : ", ").append(r.getInt("Type")).append(' ').append(r.getBoolean("IsQuestion"));
		}
		return out.append(']').toString();
	}
}
