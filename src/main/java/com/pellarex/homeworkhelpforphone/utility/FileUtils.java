package com.pellarex.homeworkhelpforphone.utility;

import java.io.File;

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
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					RecursionDeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
