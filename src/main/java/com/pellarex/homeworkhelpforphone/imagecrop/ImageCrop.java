/*
 * Copies a picked image into the crop temp folder so that cropping writes to the copy. If any step
 * fails, the caller gets the original path back and works on the original file instead.
 */
package com.pellarex.homeworkhelpforphone.imagecrop;

import com.pellarex.homeworkhelpforphone.constants.Constants;
import com.pellarex.homeworkhelpforphone.utility.FileUtils;
import com.pellarex.homeworkhelpforphone.utility.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪前把选中的图片复制到ImageCrop临时文件夹，裁剪结果写回该副本，原图不被改动
 */
public class ImageCrop {
	private static final String TAG = "ImageCrop";

	/**
	 * 复制图片，返回副本的绝对路径；复制失败时返回原图路径。副本按原图的路径放在临时文件夹下，
	 * 所以文件名不变，同一张图再选时得到同一路径(会被认出已添加)
	 */
	public String saveImage(String picturePath) {
		try {
			// The picture path is the child part, so the copy mirrors the original's folders under
			// the temp folder: /sdcard/a/b.jpg becomes <temp>/sdcard/a/b.jpg.
			File file = new File(Constants.IMAGE_CROP_TEMP, picturePath);
			// The mirrored folders must exist before the FileOutputStream opens; otherwise opening
			// throws and the method falls back to the original path.
			file.getParentFile().mkdirs();
			InputStream is = new FileInputStream(picturePath);
			OutputStream os = new FileOutputStream(file);
			FileUtils.copy(is, os);
			os.close();
			is.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e(TAG, "saveImage ERROR:" + e.toString());
			return picturePath;
		}
	}
}
