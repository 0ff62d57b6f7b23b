/*
 * Static file helpers: a recursive delete and the stream copy that ImageCrop and HttpUtils use.
 */
package com.pellarex.homeworkhelpforphone.utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

	public static void RecursionDeleteFile(String path) {
		RecursionDeleteFile(new File(path));
	}

	/**
	 * 删除文件；若是文件夹则连同其中所有内容一并删除
	 */
	public static void RecursionDeleteFile(File file) {
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error or an unreadable folder; then only the final
			// delete is tried, and it fails if the folder is not empty.
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					RecursionDeleteFile(child);
				}
			}
		}
		// Children are deleted first because File.delete fails on a folder that is not empty; a
		// failed delete is not reported.
		file.delete();
	}

	/**
	 * 把输入流的内容全部写入输出流，两个流都不关闭
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 only at the end of the stream, so this loop copies everything in 1 KB
		// steps.
		while ((length = is.read(buffer)) != -1) {
			os.write(buffer, 0, length);
		}
	}
}
