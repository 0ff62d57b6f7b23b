package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.view.customview.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/** The student's jobs on their own questions: ask, update, follow up, delete; from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewQuestionJobsTest {
	private static final String H = "WebServiceHomework.asmx/";
	private Media media;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	/** The phone's part: an SD card, the MediaStore and a microphone that hears a tone in real time. */
	@Before
	public void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		media = Robolectric.setupContentProvider(Media.class, "media");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return 0;
				}
				int length = Math.min(size, 1764) & ~1;
				for (int i = offset; i < offset + length; i += 2, sample++) {
					short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100));
					data[i] = (byte) value;
					data[i + 1] = (byte) (value >> 8);
				}
				return length;
			}
		});
	}

	@Test
	public void askWithPicturesAndARecordingPublishesTheQuestion() throws Exception {
		int me = StubServer.student("ask_s1", "小明", "初中", "八年级");
		MainActivity activity = logIn("ask_s1");
		Screen.click(activity, "提问");
		Screen.type(activity, R.id.et_newquestion_title, "三角形内角和");
		Screen.type(activity, R.id.et_newquestion_content, "为什么是180度？");

		Screen.click(activity, "图片");
		File gallery = picture("ask_gallery.jpg", Color.RED);
		fromGallery(activity, gallery);
		fromGallery(activity, gallery);
		assertEquals("该图片已添加", ShadowToast.getTextOfLatestToast());
		File photo = fromCamera(activity);
		fromGallery(activity, picture("ask_extra.jpg", Color.GREEN));
		pick(activity, "ask_extra");
		tap(activity.findViewById(R.id.ib_newquestion_pic_delete));
		Screen.click(activity, "确定");
		StubServer.await("the deleted picture gone", () -> !Screen.shows(activity, "ask_extra"));

		Screen.click(activity, "音频");
		tap(activity.findViewById(R.id.ib_newquestion_audio_upload));
		View recorder = top(activity);
		tap(recorder.findViewById(R.id.btn_audio_redoder_recod));
		tap(recorder.findViewById(R.id.btn_audio_redoder_pause));
		tap(recorder.findViewById(R.id.btn_audio_redoder_start));
		tap(recorder.findViewById(R.id.btn_audio_redoder_recod));
		assertEquals("录音完成", ((TextView) recorder.findViewById(R.id.tv_audio_recoder_title)).getText().toString());
		tap(recorder.findViewById(R.id.btn_audio_recoder_confirm));
		pick(activity, "1");
		tap(activity.findViewById(R.id.ib_newquestion_audio_rename));
		rename(activity, "1", "讲解");
		assertTrue(Screen.shows(activity, "讲解"));
		tap(activity.findViewById(R.id.ib_newquestion_audio_play));
		long length = App.getInstance().getNewQuestionView().getContentView().getAudioView().getAudioResourceList().get(0).Length;
		assertEquals(String.format("%02d:%02d", length / 1000, length % 1000 / 10),
				((TextView) top(activity).findViewById(R.id.tv_audio_recoder_time)).getText().toString());
		tap(Screen.find(activity, "退出"));

		Screen.click(activity, "科目");
		Screen.click(activity, "数学");
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		StubServer.await("the question in the list", () -> Screen.shows(activity, "三角形内角和"));

		JSONObject question = unanswered(me).getJSONObject(0);
		assertEquals("三角形内角和", question.getString("Title"));
		assertEquals(2, question.getInt("CourseID"));
		TreeMap<String, JSONObject> resources = resources(question.getInt("ID"));
		assertEquals("[" + photo.getName().replace(".jpg", "") + ", ask_gallery, 为什么是180度？, 讲解]",
				resources.keySet().toString());
		assertArrayEquals(Files.readAllBytes(gallery.toPath()), download(resources.get("ask_gallery")));
		byte[] mp3 = download(resources.get("讲解"));
		assertTrue(mp3.length > 1000);
		assertTrue((mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
	}

	@Test
	public void askRefusesAnEmptyTitleAnEmptyTextAndNoSubject() throws Exception {
		StubServer.student("ask_s2", "小明", "初中", "八年级");
		MainActivity activity = logIn("ask_s2");
		Screen.click(activity, "提问");
		Screen.click(activity, "图片");
		Screen.type(activity, R.id.et_newquestion_title, "  ");
		Screen.click(activity, "提交");
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		assertTrue(((CompoundButton) activity.findViewById(R.id.rb_newquestion_word)).isChecked());
		assertTrue(activity.findViewById(R.id.et_newquestion_content).isShown());

		Screen.type(activity, R.id.et_newquestion_title, "没有内容");
		Screen.click(activity, "提交");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		Screen.type(activity, R.id.et_newquestion_content, "没有科目");
		Screen.click(activity, "提交");
		assertEquals("请选择问题科目", ShadowToast.getTextOfLatestToast());
		assertTrue(((CompoundButton) activity.findViewById(R.id.rb_newquestion_course)).isChecked());
		assertTrue(Screen.shows(activity, "数学"));
		assertEquals(MainActivity.VIEW_NEWQUESTION, activity.getCurrentView());
	}

	@Test
	public void updateReplacesTheTextAndRenamesDeletesAndAddsPictures() throws Exception {
		int me = StubServer.student("update_s", "小明", "初中", "八年级");
		int question = StubServer.homework(me, 2, 8, "二次函数", "顶点怎么求");
		upload(question, "图一", picture("update1.jpg", Color.RED));
		upload(question, "图二", picture("update2.jpg", Color.BLUE));
		MainActivity activity = logIn("update_s");
		longPress(activity, "二次函数");
		pick(activity, "修改");
		StubServer.await("the question in the form", () -> Screen.shows(activity, "顶点怎么求"));
		assertEquals("二次函数", ((TextView) activity.findViewById(R.id.et_newquestion_title)).getText().toString());

		Screen.type(activity, R.id.et_newquestion_content, "顶点坐标公式是什么");
		Screen.click(activity, "图片");
		pick(activity, "图一");
		tap(activity.findViewById(R.id.ib_newquestion_pic_rename));
		rename(activity, "图一", "图一改");
		pick(activity, "图二");
		tap(activity.findViewById(R.id.ib_newquestion_pic_delete));
		Screen.click(activity, "确定");
		File added = picture("update3.jpg", Color.GREEN);
		fromGallery(activity, added);
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		StubServer.await("the question list", () -> MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));

		TreeMap<String, JSONObject> resources = resources(question);
		assertEquals("[update3, 图一改, 顶点坐标公式是什么]", resources.keySet().toString());
		assertArrayEquals(Files.readAllBytes(added.toPath()), download(resources.get("update3")));
		assertEquals("二次函数", StubServer.call(H + "GetHomeworkByID", "ID", "" + question).getJSONObject("Data").getString("Title"));
	}

	@Test
	public void followUpTakesTheAnsweredQuestionsPlaceUntilTheFifth() throws Exception {
		int me = StubServer.student("more_s", "小明", "初中", "八年级");
		int last = answered(StubServer.homework(me, 2, 8, "方程组", "怎么消元"));
		for (int i = 1; i <= 4; i++) {
			last = answered(followUp(last, me, "方程组"));
		}
		MainActivity activity = logIn("more_s");
		Screen.click(activity, "已解答");
		longPress(activity, "方程组");
		pick(activity, "追问");
		StubServer.await("the follow-up form", () -> MainActivity.VIEW_NEWQUESTION.equals(activity.getCurrentView()));
		TextView title = activity.findViewById(R.id.et_newquestion_title);
		assertEquals("方程组", title.getText().toString());
		assertFalse(title.isEnabled());
		Screen.type(activity, R.id.et_newquestion_content, "代入法也行吗");
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		StubServer.await("the follow-up in 未解答", () -> Screen.shows(activity, "方程组"));
		TextView tag = item(activity, "方程组").findViewById(R.id.tv_item_questionlist_isappend);
		assertEquals(View.VISIBLE, tag.getVisibility());
		assertEquals("追问", tag.getText().toString());

		answered(unanswered(me).getJSONObject(0).getInt("ID"));
		Screen.click(activity, "已解答");
		item(activity, "方程组");
		assertEquals(1, Arrays.stream(Screen.texts(activity).split("\n")).filter("方程组"::equals).count());
		pick(activity, "方程组");
		StubServer.await("the question's detail", () -> Screen.shows(activity, "问题描述：代入法也行吗"));
		TextView askMore = activity.findViewById(R.id.btn_qa);
		assertEquals("追问", askMore.getText().toString());
		tap(askMore);
		StubServer.await("the refusal", () -> ShadowToast.showedToast("追问失败，一个问题最多只能追问5次"));
		assertEquals(MainActivity.VIEW_QUESTIONINFO, activity.getCurrentView());
	}

	@Test
	public void deleteRemovesTheQuestionWithItsResourcesAndFollowUps() throws Exception {
		int me = StubServer.student("delete_s", "小明", "初中", "八年级");
		int plain = StubServer.homework(me, 2, 8, "单独的问题", "没有追问");
		upload(plain, "图", picture("delete.jpg", Color.RED));
		int root = answered(StubServer.homework(me, 2, 8, "追问过的问题", "有追问"));
		int more = followUp(root, me, "追问过的问题");
		MainActivity activity = logIn("delete_s");

		longPress(activity, "单独的问题");
		pick(activity, "删除");
		Screen.click(activity, "确定");
		StubServer.await("the question gone", () -> !Screen.shows(activity, "单独的问题"));
		assertTrue(ShadowToast.showedToast("删除成功"));
		longPress(activity, "追问过的问题");
		pick(activity, "删除");
		Screen.click(activity, "确定");
		StubServer.await("the follow-up gone", () -> !Screen.shows(activity, "追问过的问题"));

		for (int id : new int[] { plain, root, more }) {
			assertEquals("问题不存在", StubServer.call(H + "GetHomeworkByID", "ID", "" + id).getString("Error"));
			assertEquals(0, StubServer.call(H + "ListResource", "homeworkID", "" + id).getJSONArray("Data").length());
		}
	}

	// ---------------------------------------------------------------- the user's hands

	private static MainActivity logIn(String login) throws Exception {
		MainActivity activity = Screen.launch();
		Screen.logIn(activity, login);
		return activity;
	}

	/** Taps a view after the fast-click guard's half second has passed. */
	private static void tap(View view) {
		StubServer.idleFor(600);
		shadowOf(view).checkedPerformClick();
		StubServer.idleFor(100);
	}

	/** The top window (the last dialog shown). */
	private static View top(MainActivity activity) {
		List<View> windows = Screen.windows(activity);
		return windows.get(windows.size() - 1);
	}

	/** Types the new name into the rename dialog, whose field shows the old one, and confirms. */
	private static void rename(MainActivity activity, String name, String newName) {
		((EditText) Screen.find(activity, name)).setText(newName);
		Screen.click(activity, "确定");
	}

	/** The list or grid item showing the text. */
	private static View item(MainActivity activity, String text) {
		StubServer.await("\"" + text + "\" on screen", () -> Screen.find(activity, text) != null);
		View row = Screen.find(activity, text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps the list or grid item (or menu entry) showing the text. */
	private static void pick(MainActivity activity, String text) {
		View row = item(activity, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		StubServer.idleFor(100);
	}

	/** Long-presses the question list's row showing the title, which opens the row's context menu. */
	private static void longPress(MainActivity activity, String title) {
		View row = item(activity, title);
		assertTrue(row.getParent() instanceof XListView);
		row.performLongClick();
		StubServer.idleFor(100);
	}

	// ---------------------------------------------------------------- the OS's part

	/** Picks the picture in the gallery, then crops it. */
	private void fromGallery(MainActivity activity, File picture) {
		tap(activity.findViewById(R.id.ib_newquestion_pic_upload));
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		media.rows.add(picture.getPath());
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.rows.size());
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		crop(activity);
	}

	/** Takes a photo with the camera, which writes it where the app asks, then crops it; returns the photo. */
	private File fromCamera(MainActivity activity) throws Exception {
		tap(activity.findViewById(R.id.ib_newquestion_pic_takephoto));
		Screen.click(activity, "确认");
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(media.rows.get((int) ContentUris.parseId(output) - 1));
		photo.getParentFile().mkdirs();
		write(photo, Color.BLUE);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(activity);
		return photo;
	}

	/** The crop activity leaves the picture at its output and says OK. */
	private static void crop(MainActivity activity) {
		Screen.click(activity, "确认");
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(crop.intent.getData(), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		StubServer.idleFor(100);
	}

	/** The MediaStore: image rows by id, each a file; a new row's file is named after its title, in DCIM. */
	public static class Media extends ContentProvider {
		final List<String> rows = new ArrayList<>();

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
			rows.add(new File(dcim, values.getAsString(MediaStore.Images.Media.TITLE) + ".jpg").getPath());
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { rows.get((int) ContentUris.parseId(uri) - 1) });
			return cursor;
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
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	// ---------------------------------------------------------------- data

	/** A JPEG picture of one colour in the gallery's folder. */
	private static File picture(String name, Color color) throws Exception {
		File file = new File(Files.createTempDirectory("pictures").toFile(), name);
		write(file, color);
		return file;
	}

	private static void write(File file, Color color) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics pen = image.getGraphics();
		pen.setColor(color);
		pen.fillRect(0, 0, 64, 48);
		ImageIO.write(image, "jpg", file);
	}

	/** Adds a picture to the question as the app uploads it. */
	private static void upload(int homework, String name, File file) throws Exception {
		StubServer.call(H + "CreateResource", "Name", name, "HomeworkID", "" + homework, "Type", "2",
				"IsQuestion", "true", "Extention", "jpg", "Content", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
	}

	/** teacher1 answers the question; returns its id. */
	private static int answered(int homework) throws Exception {
		StubServer.call(H + "AnswerHomework", "ID", "" + homework, "TeacherID", "1");
		return homework;
	}

	/** A published follow-up to the question, as the follow-up job leaves it. */
	private static int followUp(int ref, int student, String title) throws Exception {
		int id = StubServer.call(H + "CreateAdditionalHomework", "refHomeworkID", "" + ref, "title", title,
				"studentID", "" + student, "courseID", "2", "grade", "8").getInt("Data");
		StubServer.call(H + "CreateResource", "Name", "", "HomeworkID", "" + id, "Type", "1", "IsQuestion", "true",
				"Extention", "", "Content", title + "再问");
		StubServer.call(H + "CompleteHomework", "ID", "" + id);
		return id;
	}

	private static JSONArray unanswered(int student) throws Exception {
		return StubServer.call(H + "ListUnAnswerHomework", "studentID", "" + student, "startIndex", "1", "endIndex", "20",
				"grade", "-1").getJSONArray("Data");
	}

	/** The question's resources by name (the text by its content). */
	private static TreeMap<String, JSONObject> resources(int homework) throws Exception {
		JSONArray list = StubServer.call(H + "ListResource", "homeworkID", "" + homework).getJSONArray("Data");
		TreeMap<String, JSONObject> byName = new TreeMap<>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			byName.put(r.getInt("Type") == 1 ? r.getString("Content") : r.getString("Name"), r);
		}
		return byName;
	}

	private static byte[] download(JSONObject resource) throws Exception {
		try (InputStream in = new URL("http://images.example:82" + resource.getString("URL")).openStream()) {
			return in.readAllBytes();
		}
	}
}
