/*
 * Checks the app-store update check at start against the stub server: a store version newer than
 * the seed's leads to an offer whose 更新 button downloads the package and starts an install intent,
 * while the unchanged seed shows no 软件更新 dialog and starts no activity.
 */
package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The update check at start, against the app store of the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * Each test starts its own server, so stopping it here after every test frees port 82 for the
	 * next one.
	 */
	@After
	public void stopServer() throws Exception {
		StubServer.stop();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		Path store = Files.createTempDirectory("store");
		byte[] apk = "package of version 2.0".getBytes(StandardCharsets.UTF_8);
		// The server looks up the seed's app File entry beside the seed file, so the package must
		// sit in the same folder as the copied seed.
		Files.write(store.resolve("homeworkhelp.apk"), apk);
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.txt")), StandardCharsets.UTF_8);
		Files.write(store.resolve("seed.txt"), seed.replace("app|Version|1.0", "app|Version|2.0").getBytes(StandardCharsets.UTF_8));
		StubServer.start(store.resolve("seed.txt").toFile());

		MainActivity activity = Screen.launch();
		Screen.click(activity, "更新");
		StubServer.await("the install intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Comparing bytes proves the app really downloaded the served package to the file the
		// intent opens.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionStartsSilently() throws Exception {
		StubServer.start();
		MainActivity activity = Screen.launch();
		// Waits long enough for the check's answer to arrive, so the assertions below cannot pass
		// just because the request is still pending.
		StubServer.idleFor(1500);
		assertFalse(Screen.shows(activity, "软件更新"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
