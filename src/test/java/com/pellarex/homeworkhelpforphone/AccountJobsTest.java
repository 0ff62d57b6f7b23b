package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pellarex.homeworkhelpforphone.app.App;
import com.pellarex.homeworkhelpforphone.service.counthomework.CountAnswerHomeworkService;
import com.pellarex.homeworkhelpforphone.service.counthomework.CountUnanswerHomeworkService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		StubServer.student("xiaoming", "小明", "初中", "七年级");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void logInOpensTheListAndStartsTheCountServices() throws Exception {
		MainActivity activity = Screen.launch();
		Screen.type(activity, R.id.text_username, "xiaoming");
		Screen.type(activity, R.id.text_password, "123456");
		Screen.click(activity, "登录");
		StubServer.await("the question list", () -> MainActivity.VIEW_QUESTIONLIST.equals(activity.getCurrentView()));
		assertEquals("小明", App.getInstance().getUserEntity().UserName);
		assertTrue(Screen.shows(activity, "小明"));
		assertEquals(CountUnanswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(CountAnswerHomeworkService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertNotNull(new com.pellarex.homeworkhelpforphone.db.resourcedb.UserInfoDataBase(activity).getUserEntity());
	}
}
