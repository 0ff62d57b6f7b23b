/*
 * Drives the student's side of MainActivity under Robolectric against StubServer. Each test seeds
 * a student, and sometimes questions, pictures or answers, through StubServer, then logs in
 * through Screen. It works the new-question form with its picture and audio tabs, and the list
 * menus. It then reads the server's rows back to check what was sent. The server starts once for
 * the class and keeps its data, so each test logs in as its own student. Device answers the
 * gallery, camera and crop intents, and the local helpers seed pictures and fetch lists or
 * resources.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.appendquestioncontroller.QuestionAppendController;
import com.pellarex.homeworkhelpforphone.controller.newquestionview.createquestioncontroller.QuestionCreateController;
import com.pellarex.homeworkhelpforphone.view.customview.audiorecorder.AudioRecorderView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/** The student's jobs on their own questions: ask, update, follow up, delete; from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewQuestionJobsTest {
	/**
	 * Path prefix for every homework web-service call made from these tests.
	 */
	private static final String H = "WebServiceHomework.asmx/";

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	/** The phone's part: an SD card and a microphone that hears a tone in real time. */
	@Before
	public void phone() {
		Device.microphone();
	}

	@Test
	public void askWithPicturesAndARecordingPublishesTheQuestion() throws Exception {
		int me = StubServer.student("ask_s1", "小明", "初中", "八年级");
		MainActivity activity = Screen.logIn("ask_s1");
		Screen.click(activity, "提问");
		Screen.type(activity, R.id.et_newquestion_title, "三角形内角和");
		Screen.type(activity, R.id.et_newquestion_content, "为什么是180度？");

		Screen.click(activity, "图片");
		File gallery = Device.photo("ask_gallery.jpg", 64, 48, 0xFF0000);
		fromGallery(activity, gallery);
		// Picking the same gallery file a second time is refused with the 该图片已添加 toast, so it is
		// uploaded once.
		fromGallery(activity, gallery);
		assertEquals("该图片已添加", ShadowToast.getTextOfLatestToast());
		Screen.tap(activity, R.id.ib_newquestion_pic_takephoto);
		File photo = Device.camera(activity);
		fromGallery(activity, Device.photo("ask_extra", 64, 48, 0x00FF00)); // a file name without an extension
		// The picture list shows each picture by its file name without extension, so this selects
		// the third picture for deletion.
		Screen.pick(activity, "ask_extra");
		Screen.tap(activity, R.id.ib_newquestion_pic_delete);
		Screen.click(activity, "确定");
		StubServer.await("the deleted picture gone", () -> !Screen.shows(activity, "ask_extra"));

		Screen.click(activity, "音频");
		Screen.tap(activity, R.id.ib_newquestion_audio_upload);
		View recorder = Screen.top(activity);
		// Record, pause, play the take, then stop: after that sequence the dialog title must read
		// 录音完成.
		Screen.tap(recorder.findViewById(R.id.btn_audio_redoder_recod));
		Screen.tap(recorder.findViewById(R.id.btn_audio_redoder_pause));
		Screen.tap(recorder.findViewById(R.id.btn_audio_redoder_start));
		Screen.tap(recorder.findViewById(R.id.btn_audio_redoder_recod));
		assertEquals("录音完成", ((TextView) recorder.findViewById(R.id.tv_audio_recoder_title)).getText().toString());
		Screen.tap(recorder.findViewById(R.id.btn_audio_recoder_confirm));
		// A new recording is listed under the name "1" until it is renamed.
		Screen.pick(activity, "1");
		Screen.tap(activity, R.id.ib_newquestion_audio_rename);
		rename(activity, "1", "讲解");
		assertTrue(Screen.shows(activity, "讲解"));
		Screen.tap(activity, R.id.ib_newquestion_audio_play);
		long length = App.getInstance().getNewQuestionView().getContentView().getAudioView().getAudioResourceList().get(0).Length;
		// The player shows seconds and hundredths of the recording's Length in milliseconds. For
		// example, 1234 gives 1234 / 1000 = 1 and 1234 % 1000 / 10 = 23, so "01:23".
		assertEquals(String.format("%02d:%02d", length / 1000, length % 1000 / 10),
				((TextView) Screen.top(activity).findViewById(R.id.tv_audio_recoder_time)).getText().toString());
		Screen.tap(Screen.find(activity, "退出"));

		Screen.click(activity, "科目");
		Screen.click(activity, "数学");
		// The subject is picked before submitting, because the form refuses a question with no
		// subject (see the next test).
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		StubServer.await("the question in the list", () -> Screen.shows(activity, "三角形内角和"));

		// The newest unanswered row is the question just sent, and picking 数学 stored CourseID 2.
		JSONObject question = unanswered(me).getJSONObject(0);
		assertEquals("三角形内角和", question.getString("Title"));
		assertEquals(2, question.getInt("CourseID"));
		TreeMap<String, JSONObject> resources = byName(question.getInt("ID"));
		// The TreeMap lists names in sorted order, not upload order. The repeated gallery picture
		// is present once, the deleted ask_extra is missing, the text is keyed by its content and
		// the recording by its new name.
		assertEquals("[" + photo.getName().replace(".jpg", "") + ", ask_gallery, 为什么是180度？, 讲解]",
				resources.keySet().toString());
		assertArrayEquals(Files.readAllBytes(gallery.toPath()), StubServer.download(resources.get("ask_gallery").getString("URL")));
		byte[] mp3 = StubServer.download(resources.get("讲解").getString("URL"));
		assertTrue(mp3.length > 1000);
		// The recording was uploaded as MPEG audio: more than 1000 bytes, starting with the frame
		// sync bits.
		assertTrue((mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
	}

	@Test
	public void askRefusesAnEmptyTitleAnEmptyTextAndNoSubject() throws Exception {
		StubServer.student("ask_s2", "小明", "初中", "八年级");
		MainActivity activity = Screen.logIn("ask_s2");
		Screen.click(activity, "提问");
		Screen.click(activity, "图片");
		Screen.tap(activity, R.id.ib_newquestion_pic_upload);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// a picture whose gallery no longer answers for it
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
		// The content URI has no provider behind it, so the app cannot read the picked picture and
		// says so instead of adding it.
		assertEquals("所选图片不支持", ShadowToast.getTextOfLatestToast());
		// A title of only spaces counts as empty. On the refusal the form switches back to the
		// text tab and shows the content field.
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
		// The missing subject refusal opens the subject tab, showing the choices.
		assertTrue(((CompoundButton) activity.findViewById(R.id.rb_newquestion_course)).isChecked());
		assertTrue(Screen.shows(activity, "数学"));
		assertEquals(MainActivity.VIEW_NEWQUESTION, activity.getCurrentView());
	}

	@Test
	public void updateReplacesTheTextAndRenamesDeletesAndAddsPictures() throws Exception {
		int me = StubServer.student("update_s", "小明", "初中", "八年级");
		int question = StubServer.homework(me, 2, 8, "二次函数", "顶点怎么求");
		// Two pictures are stored on the server before login, as the app would have uploaded them,
		// so the edit form loads them as existing resources.
		upload(question, "图一", 0xFF0000);
		upload(question, "图二", 0x0000FF);
		MainActivity activity = Screen.logIn("update_s");
		Screen.longPress(activity, "二次函数");
		Screen.pick(activity, "修改");
		StubServer.await("the question in the form", () -> Screen.shows(activity, "顶点怎么求"));
		assertEquals("二次函数", ((TextView) activity.findViewById(R.id.et_newquestion_title)).getText().toString());

		Screen.type(activity, R.id.et_newquestion_content, "顶点坐标公式是什么");
		Screen.click(activity, "图片");
		Screen.pick(activity, "图一");
		Screen.tap(activity, R.id.ib_newquestion_pic_rename);
		rename(activity, "图一", "图一改");
		Screen.pick(activity, "图二");
		Screen.tap(activity, R.id.ib_newquestion_pic_delete);
		Screen.click(activity, "确定");
		File added = Device.photo("update3.jpg", 64, 48, 0x00FF00);
		fromGallery(activity, added);
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		Screen.listLoaded(activity);

		// After the update the question holds the added picture, the renamed one and the new text.
		// The deleted picture and the old text are gone, and the title is unchanged.
		TreeMap<String, JSONObject> resources = byName(question);
		assertEquals("[update3, 图一改, 顶点坐标公式是什么]", resources.keySet().toString());
		assertArrayEquals(Files.readAllBytes(added.toPath()), StubServer.download(resources.get("update3").getString("URL")));
		assertEquals("二次函数", StubServer.question(question).getString("Title"));
	}

	@Test
	public void followUpTakesTheAnsweredQuestionsPlaceUntilTheFifth() throws Exception {
		int me = StubServer.student("more_s", "小明", "初中", "八年级");
		int last = StubServer.answered(StubServer.homework(me, 2, 8, "方程组", "怎么消元"), 1);
		// Four answered follow-ups are chained after the original. The one sent through the app
		// below is therefore the fifth, and asking again after it is answered is refused.
		for (int i = 1; i <= 4; i++) {
			last = StubServer.answered(StubServer.followUp(last, me, 2, 8, "方程组", "方程组再问"), 1);
		}
		MainActivity activity = Screen.logIn("more_s");
		Screen.click(activity, "已解答");
		Screen.longPress(activity, "方程组");
		Screen.pick(activity, "追问");
		StubServer.await("the follow-up form", () -> MainActivity.VIEW_NEWQUESTION.equals(activity.getCurrentView()));
		TextView title = activity.findViewById(R.id.et_newquestion_title);
		assertEquals("方程组", title.getText().toString());
		// A follow-up keeps the original title, and the form does not let it be edited.
		assertFalse(title.isEnabled());
		Screen.type(activity, R.id.et_newquestion_content, "代入法也行吗");
		Screen.click(activity, "提交");
		Screen.click(activity, "确定");
		StubServer.await("the follow-up in 未解答", () -> Screen.shows(activity, "方程组"));
		// In the unanswered list the row is marked as a follow-up by its visible 追问 tag.
		TextView tag = Screen.item(activity, "方程组").findViewById(R.id.tv_item_questionlist_isappend);
		assertEquals(View.VISIBLE, tag.getVisibility());
		assertEquals("追问", tag.getText().toString());

		// Answering the new follow-up on the server moves it to the answered list, where the chain
		// must appear as one row.
		StubServer.answered(unanswered(me).getJSONObject(0).getInt("ID"), 1);
		Screen.click(activity, "已解答");
		Screen.item(activity, "方程组");
		assertEquals(1, Arrays.stream(Screen.texts(activity).split("\n")).filter("方程组"::equals).count());
		Screen.pick(activity, "方程组");
		StubServer.await("the question's detail", () -> Screen.shows(activity, "问题描述：代入法也行吗"));
		TextView askMore = activity.findViewById(R.id.btn_qa);
		assertEquals("追问", askMore.getText().toString());
		Screen.tap(askMore);
		// The refusal names the limit of 5 follow-ups, and the detail screen stays current.
		StubServer.await("the refusal", () -> ShadowToast.showedToast("追问失败，一个问题最多只能追问5次"));
		assertEquals(MainActivity.VIEW_QUESTIONINFO, activity.getCurrentView());
	}

	/** One controller sends two questions, and one sends two follow-ups: each second one is uploaded like the first. */
	@Test
	public void oneControllerSendsTwoQuestionsAndOneTwoFollowUps() throws Exception {
		int me = StubServer.student("twice_s", "小明", "初中", "八年级");
		int answered = StubServer.answered(StubServer.homework(me, 2, 8, "勾股数", "有哪些？"), 1);
		MainActivity activity = Screen.logIn("twice_s");
		Screen.click(activity, "提问");
		Screen.type(activity, R.id.et_newquestion_title, "同一张表");
		Screen.type(activity, R.id.et_newquestion_content, "提交两次");
		Screen.click(activity, "科目");
		Screen.click(activity, "数学");
		// The controller is built here rather than through the submit button, so one instance can
		// submit the same filled form twice.
		QuestionCreateController create = new QuestionCreateController();
		create.submit();
		// texts counts every unanswered row, so each submit must add exactly one question.
		StubServer.await("the first question", () -> texts(me).size() == 1);
		create.submit();
		StubServer.await("the second question", () -> texts(me).size() == 2);
		// Both questions carry the same text, since the second submit sends the form again as
		// filled.
		assertEquals(Arrays.asList("提交两次", "提交两次"), texts(me));

		Screen.click(activity, "确定");
		Screen.click(activity, "确定");
		Screen.listLoaded(activity);
		Screen.click(activity, "已解答");
		Screen.longPress(activity, "勾股数");
		Screen.pick(activity, "追问");
		StubServer.await("the follow-up form", () -> MainActivity.VIEW_NEWQUESTION.equals(activity.getCurrentView()));
		Screen.type(activity, R.id.et_newquestion_content, "还有别的吗");
		QuestionAppendController append = new QuestionAppendController();
		// Two appends on the answered question with one controller must each add an unanswered
		// follow-up with the typed text. texts sorts its result, so the expected list is in sorted
		// order.
		append.append(answered);
		StubServer.await("the first follow-up", () -> texts(me).size() == 3);
		append.append(answered);
		StubServer.await("the second follow-up", () -> texts(me).size() == 4);
		assertEquals(Arrays.asList("提交两次", "提交两次", "还有别的吗", "还有别的吗"), texts(me));
	}

	/**
	 * A paused take confirmed as it is keeps its length; a take played back and then thrown away
	 * stops playing. Neither leaves the recorder's tick timer running.
	 */
	@Test
	public void thePausedTakeKeepsItsLengthAndNoRecorderTimerOutlivesItsDialog() throws Exception {
		StubServer.student("record_s", "小明", "初中", "八年级");
		MainActivity activity = Screen.logIn("record_s");
		Screen.click(activity, "提问");
		Screen.click(activity, "音频");
		Screen.tap(activity, R.id.ib_newquestion_audio_upload);
		View recorder = Screen.top(activity);
		Screen.tap(recorder.findViewById(R.id.btn_audio_redoder_recod));
		// Half a second of the paced tone is recorded before pausing, so the confirmed take has a
		// positive Length.
		StubServer.idleFor(500);
		Screen.tap(recorder.findViewById(R.id.btn_audio_redoder_pause));
		Screen.tap(recorder.findViewById(R.id.btn_audio_recoder_confirm));
		assertTrue(App.getInstance().getNewQuestionView().getContentView().getAudioView().getAudioResourceList().get(0).Length > 0);
		// Confirming the paused take must stop the recorder's timer. The wait ends only when
		// nothing of AudioRecorderView is reported running.
		StubServer.await("the recording's timer to end", () -> !Screen.running(AudioRecorderView.class));

		// Every media file now reports a 60000 ms duration with no preparation delay, so the
		// second take is still playing when the dialog is cancelled.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Screen.tap(activity, R.id.ib_newquestion_audio_upload);
		View second = Screen.top(activity);
		Screen.tap(second.findViewById(R.id.btn_audio_redoder_recod));
		Screen.tap(second.findViewById(R.id.btn_audio_redoder_recod));
		Screen.tap(second.findViewById(R.id.btn_audio_redoder_start));
		assertEquals("正在播放", ((TextView) second.findViewById(R.id.tv_audio_recoder_title)).getText().toString());
		Screen.tap(second.findViewById(R.id.btn_audio_recoder_cancle));
		// Cancelling asks for confirmation. Afterwards the playback timer must stop, and the
		// discarded take must not join the list, which keeps only the first recording.
		Screen.click(activity, "确定");
		StubServer.await("the playback's timer to end", () -> !Screen.running(AudioRecorderView.class));
		assertEquals(1, App.getInstance().getNewQuestionView().getContentView().getAudioView().getAudioResourceList().size());
	}

	@Test
	public void deleteRemovesTheQuestionWithItsResourcesAndFollowUps() throws Exception {
		int me = StubServer.student("delete_s", "小明", "初中", "八年级");
		int plain = StubServer.homework(me, 2, 8, "单独的问题", "没有追问");
		upload(plain, "图", 0xFF0000);
		int root = StubServer.answered(StubServer.homework(me, 2, 8, "追问过的问题", "有追问"), 1);
		int more = StubServer.followUp(root, me, 2, 8, "追问过的问题", "追问过的问题再问");
		MainActivity activity = Screen.logIn("delete_s");

		// A question with a picture and no follow-ups is deleted first; the server must drop the
		// question and its picture.
		Screen.longPress(activity, "单独的问题");
		Screen.pick(activity, "删除");
		Screen.click(activity, "确定");
		StubServer.await("the question gone", () -> !Screen.shows(activity, "单独的问题"));
		assertTrue(ShadowToast.showedToast("删除成功"));
		// The list shows the chain under its shared title. Deleting that row must remove the
		// original question and its follow-up alike, as the loop below checks for each id.
		Screen.longPress(activity, "追问过的问题");
		Screen.pick(activity, "删除");
		Screen.click(activity, "确定");
		StubServer.await("the follow-up gone", () -> !Screen.shows(activity, "追问过的问题"));

		for (int id : new int[] { plain, root, more }) {
			// A deleted id is answered with the 问题不存在 error, and no resources of it are left on
			// the server.
			assertEquals("问题不存在", StubServer.call(H + "GetHomeworkByID", "ID", "" + id).getString("Error"));
			assertEquals(0, StubServer.resources(id).length());
		}
	}

	// ---------------------------------------------------------------- helpers

	/** Types the new name into the rename dialog, whose field shows the old one, and confirms. */
	private static void rename(MainActivity activity, String name, String newName) {
		((EditText) Screen.find(activity, name)).setText(newName);
		Screen.click(activity, "确定");
	}

	/** Picks the photo in the gallery, then crops it. */
	private static void fromGallery(MainActivity activity, File photo) throws Exception {
		Screen.tap(activity, R.id.ib_newquestion_pic_upload);
		Device.gallery(activity, photo, null);
	}

	/** Adds a picture of one colour to the question as the app uploads it. */
	private static void upload(int homework, String name, int rgb) throws Exception {
		// Stores a 64x48 JPEG as a type 2 question resource, Base64-encoded, under the given name.
		StubServer.resource(homework, 2, true, name, "jpg", Base64.getEncoder().encodeToString(StubServer.picture("jpg", 64, 48, rgb)));
	}

	/** The question texts of the student's unanswered list, in order. */
	private static List<String> texts(int student) {
		try {
			JSONArray rows = unanswered(student);
			List<String> texts = new ArrayList<>();
			for (int i = 0; i < rows.length(); i++) {
				JSONArray resources = StubServer.resources(rows.getJSONObject(i).getInt("ID"));
				// A row with no resources contributes an empty string; otherwise the first
				// resource is taken to be the question's text.
				texts.add(resources.length() == 0 ? "" : resources.getJSONObject(0).getString("Content"));
			}
			// Sorting makes the result independent of the server's row order, so callers compare
			// against sorted lists.
			Collections.sort(texts);
			return texts;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JSONArray unanswered(int student) throws Exception {
		// Lists at most the first 20 unanswered questions of the student, newest first as the
		// tests read index 0 as the latest.
		return StubServer.call(H + "ListUnAnswerHomework", "studentID", "" + student, "startIndex", "1", "endIndex", "20",
				"grade", "-1").getJSONArray("Data");
	}

	/** The question's resources by name (the text by its content). */
	private static TreeMap<String, JSONObject> byName(int homework) throws Exception {
		JSONArray list = StubServer.resources(homework);
		TreeMap<String, JSONObject> named = new TreeMap<>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			// Text resources (type 1) are keyed by their content, the others by their name; two
			// resources with the same key keep only the later one.
			named.put(r.getInt("Type") == 1 ? r.getString("Content") : r.getString("Name"), r);
		}
		return named;
	}
}
