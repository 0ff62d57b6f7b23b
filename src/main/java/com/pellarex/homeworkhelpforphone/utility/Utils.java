/*
 * Small static helpers used across the app: dp-to-pixel conversion, a repeated-click guard, Base64
 * encoding of files and bitmaps, resolving a picked image Uri to a file path through the content
 * resolver, and downsampled bitmap decoding. The click guard is the only stateful helper; it keeps
 * one timestamp in lastClickTime, which every caller shares.
 */
package com.pellarex.homeworkhelpforphone.utility;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 工具类
 */
public class Utils {
	private static final String TAG = "Utils";
	/**
	 * Time of the last click isFastClick accepted; it starts at 0, so the first call is accepted.
	 */
	private static long lastClickTime;

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5, plus 0.5 is
		// 5.0, cast to 5 instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 防止重复点击：距上一次有效点击不足500毫秒时返回true
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		// Only accepted clicks move the window; rejected ones don't extend it, so steady tapping
		// still gets through once every 500 ms.
		lastClickTime = time;
		return false;
	}

	/**
	 * 文件转Base64字符串，失败时返回null
	 */
	public static String file2Base64String(File file) {
		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			FileUtils.copy(is, bos);
			is.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			LogUtil.e(TAG, "file2Base64String ERROR:" + e.toString());
			return null;
		}
	}

	/**
	 * 头像压缩为JPEG后转Base64字符串
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality; the bitmap's size is not changed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 根据图片Uri获取文件的绝对路径，无法获取时返回null
	 */
	public static String getImageAbsolutePath(Activity context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		// Picker document Uris carry a provider-specific document id, which is resolved per
		// authority below; any other authority in this branch falls through to null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, imageUri)) {
			String docId = DocumentsContract.getDocumentId(imageUri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
				// The id has the form volume:relative-path, and only the primary volume is mapped
				// to a path.
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(imageUri.getAuthority())) {
				// For downloads, the whole document id is parsed as the row id and appended to the
				// public downloads Uri.
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
				// For media documents, the part after the colon is the image row id, matched
				// against _ID.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			// Queries only the DATA column. The result is null when no row matches or the query
			// throws, and the cursor is closed in either case.
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getDataColumn ERROR:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 按目标宽高缩小采样读取图片，失败时返回null
	 */
	public static Bitmap readBitmapAutoSize(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the image, halved once more, still covers both targets.
		// For a 1200x800 image with targets 300x200 it goes 1, 2, 4 and stops at 4, because 1200/8
		// is below 300.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
