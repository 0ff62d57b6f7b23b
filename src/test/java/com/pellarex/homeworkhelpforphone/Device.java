package com.pellarex.homeworkhelpforphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The phone's part, played as the OS would: the MediaStore, the gallery, the camera, the crop and the microphone. */
public final class Device {
	private Device() {
	}

	/** A JPEG photo of one colour (0xRRGGBB) in a new folder of the gallery, under the given file name. */
	public static File photo(String name, int width, int height, int rgb) throws Exception {
		File file = new File(Files.createTempDirectory("pictures").toFile(), name);
		Files.write(file.toPath(), StubServer.picture("jpg", width, height, rgb));
		return file;
	}

	/** Answers the gallery the app opened with the photo (a MediaStore row), then the crop (see crop); returns the cropped copy. */
	public static File gallery(Activity activity, File photo, byte[] cropped) throws Exception {
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Media media = mediaStore();
		media.rows.add(photo.getPath());
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.rows.size());
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		return crop(activity, photo, cropped);
	}

	/** Confirms the app's tip, then answers the camera: a blue photo written where the app asks, then the crop; returns the photo. */
	public static File camera(Activity activity) throws Exception {
		Media media = mediaStore(); // before the tip's 确认, where the app inserts the photo's row
		Screen.click(activity, "确认");
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File photo = new File(media.rows.get((int) ContentUris.parseId(output) - 1));
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), StubServer.picture("jpg", 64, 48, 0x0000FF));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(activity, photo, null);
		return photo;
	}

	/**
	 * Confirms the app's tip, then answers the crop it opens on ImageCrop's copy of the photo: the
	 * cropped JPEG (when not null) written to the copy, and OK; returns the copy.
	 */
	private static File crop(Activity activity, File photo, byte[] cropped) throws Exception {
		Screen.click(activity, "确认");
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(crop.intent.getData(), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File copy = new File(crop.intent.getData().getPath());
		assertNotEquals(photo, copy);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath()));
		if (cropped != null) {
			Files.write(copy.toPath(), cropped);
		}
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		StubServer.idleFor(200);
		return copy;
	}

	/** Mounts the SD card and gives the microphone a 440 Hz tone, paced: Robolectric's AudioRecord answers at once. */
	public static void microphone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

	/** This test's MediaStore, set up at its first use. */
	private static Media mediaStore() {
		ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		return media instanceof Media ? (Media) media : Robolectric.setupContentProvider(Media.class, "media");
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
}
