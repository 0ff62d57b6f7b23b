package com.pellarex.homeworkhelpforphone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server/HomeworkServer.java on a fresh data folder for a test class, prepares data on
 * it the way other users of the app would, and pumps the main looper while the app talks to it.
 */
public final class StubServer {
	private static Process process;

	private StubServer() {
	}

	public static void start() throws Exception {
		start(null);
	}

	/** Starts the server, with the given seed file instead of stubs/server/seed.txt when not null. */
	public static void start(File seed) throws Exception {
		File data = Files.createTempDirectory("homework-data").toFile();
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/HomeworkServer.java", "--data", data.getPath());
		if (seed != null) {
			builder.command().add("--seed");
			builder.command().add(seed.getPath());
		}
		process = builder.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = out.readLine()) != null && !line.contains("ready")) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IllegalStateException("stub server did not start");
		}
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	public static void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	/** Runs the main looper, with short sleeps, for the given time. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		await("the app", () -> System.currentTimeMillis() >= end);
	}

	/**
	 * Runs the main looper, with short sleeps, until the condition holds; fails after 20 s. The
	 * looper's clock moves on with the sleeps, so delayed work runs as on a device.
	 */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Posts a form to the server, e.g. call("WebServiceHomework.asmx/GetHomeworkByID", "ID", "3"). */
	public static JSONObject call(String path, String... nameValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://service.example:82/" + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** Registers a student with a complete profile (as after the first login's completion) and returns the user id. */
	public static int student(String login, String realName, String type, String grade) throws Exception {
		int id = call("WebServiceUser.asmx/Regist", "userName", login, "password", "123456", "email", login + "@example.com",
				"realName", realName, "school", "第一中学", "type", type, "gender", "true", "birthday", "2005-05-05",
				"teacherOrStudent", "false").getJSONObject("Data").getInt("UserID");
		call("WebServiceUser.asmx/UpdateUserInfo", "userName", login, "realName", realName, "school", "第一中学",
				"grade", grade, "className", "1班", "course", "", "type", type, "gender", "true", "birthday", "2005-05-05");
		return id;
	}

	/** A published question with its text, as the ask job leaves it; returns its id. */
	public static int homework(int studentID, int courseID, int grade, String title, String text) throws Exception {
		int id = call("WebServiceHomework.asmx/CreateHomework", "title", title, "studentID", "" + studentID,
				"courseID", "" + courseID, "grade", "" + grade).getInt("Data");
		call("WebServiceHomework.asmx/CreateResource", "Name", "", "HomeworkID", "" + id, "Type", "1",
				"IsQuestion", "true", "Extention", "", "Content", text);
		call("WebServiceHomework.asmx/CompleteHomework", "ID", "" + id);
		return id;
	}
}
