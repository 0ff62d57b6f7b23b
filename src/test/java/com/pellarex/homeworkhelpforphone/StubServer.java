package com.pellarex.homeworkhelpforphone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/server/HomeworkServer.java on a fresh data folder for a test class, and pumps the
 * main looper while the app talks to it.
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

	/** Runs the main looper, with short sleeps, until the condition holds; fails after 20 s. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
}
