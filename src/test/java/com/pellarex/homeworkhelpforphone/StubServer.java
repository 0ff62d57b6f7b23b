package com.pellarex.homeworkhelpforphone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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
		resource(id, 1, true, "", "", text);
		call("WebServiceHomework.asmx/CompleteHomework", "ID", "" + id);
		return id;
	}

	/** A published follow-up to the question ref, with its text, as the follow-up job leaves it; returns its id. */
	public static int followUp(int ref, int studentID, int courseID, int grade, String title, String text) throws Exception {
		int id = call("WebServiceHomework.asmx/CreateAdditionalHomework", "refHomeworkID", "" + ref, "title", title,
				"studentID", "" + studentID, "courseID", "" + courseID, "grade", "" + grade).getInt("Data");
		resource(id, 1, true, "", "", text);
		call("WebServiceHomework.asmx/CompleteHomework", "ID", "" + id);
		return id;
	}

	/** Adds a resource as the app uploads it: a text (type 1), or a picture (2) or recording (3) in Base64. */
	public static void resource(int homework, int type, boolean question, String name, String extension, String content)
			throws Exception {
		call("WebServiceHomework.asmx/CreateResource", "Name", name, "HomeworkID", "" + homework, "Type", "" + type,
				"IsQuestion", "" + question, "Extention", extension, "Content", content);
	}

	/** The teacher takes the question as answered, as the answer job leaves it (the answer's resources aside); returns its id. */
	public static int answered(int homework, int teacherID) throws Exception {
		call("WebServiceHomework.asmx/AnswerHomework", "ID", "" + homework, "TeacherID", "" + teacherID);
		return homework;
	}

	/** The question as the server keeps it. */
	public static JSONObject question(int homework) throws Exception {
		return call("WebServiceHomework.asmx/GetHomeworkByID", "ID", "" + homework).getJSONObject("Data");
	}

	/** The question's resources, in upload order. */
	public static JSONArray resources(int homework) throws Exception {
		return call("WebServiceHomework.asmx/ListResource", "homeworkID", "" + homework).getJSONArray("Data");
	}

	public static int userID(String login) throws Exception {
		return call("WebServiceUser.asmx/Login", "userName", login, "password", "123456").getJSONObject("Data").getInt("UserID");
	}

	/** Sets the user's icon as the app uploads it; returns its url. */
	public static String icon(String login, String extension, byte[] picture) throws Exception {
		return call("WebServiceUser.asmx/UpdateUserIcon", "UserName", login, "Extention", extension,
				"Content", Base64.getEncoder().encodeToString(picture)).getString("Data");
	}

	/** A picture of one colour (0xRRGGBB), as a "jpg" or "png" file. */
	public static byte[] picture(String format, int width, int height, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics pen = image.getGraphics();
		pen.setColor(new java.awt.Color(rgb));
		pen.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	/** A file the server stores (an icon, a resource), fetched from its url as the app downloads it. */
	public static byte[] download(String url) throws Exception {
		try (InputStream in = new URL("http://images.example:82" + url).openStream()) {
			return in.readAllBytes();
		}
	}
}
