/*
 * Checks that a fresh launch of MainActivity, with the stub server running, shows the login
 * screen. That screen has its user name and password fields and the version label.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void startsOnLoginScreenWithEmptyDatabase() throws Exception {
		MainActivity activity = Screen.launch();
		EditText userName = activity.findViewById(R.id.text_username);
		EditText password = activity.findViewById(R.id.text_password);
		assertNotNull(userName);
		assertNotNull(password);
		// The version label must read exactly "版本 1.0".
		assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_version_code)).getText().toString());
	}
}
