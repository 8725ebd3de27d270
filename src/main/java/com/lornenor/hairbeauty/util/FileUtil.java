/*
 * Writes bitmaps as JPEG files into one image folder on external storage, and deletes them there
 * by name. Every path is built from getImageCachePath, which creates the folder on each call, so
 * callers never have to create it first. The JPEG write in save is also used by ImageTools.
 */
package com.lornenor.hairbeauty.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 图片缓存目录（拍照、裁剪与上传的图片），不带结尾的 "/"，不存在时创建。
	 */
	public static String getImageCachePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "HairBeauty/images");
		dir.mkdirs();
		return dir.getPath();
	}

	/** 把图片以给定质量存成待上传的 JPEG 文件 */
	public static File bitmap2file(Bitmap bitmap, int quality) {
		// The name is fixed, so each call replaces the file the previous call wrote.
		return save(bitmap, new File(getImageCachePath(), "upload.jpg"), quality);
	}

	/** 把图片存到缓存目录下的 name 文件（deleteWhatuser(name) 删除它） */
	public static File bitmaptofile(Bitmap bitmap, String name) {
		return save(bitmap, new File(getImageCachePath(), name), 80);
	}

	public static void deleteWhatuser(String name) {
		new File(getImageCachePath(), name).delete();
	}

	/** 以给定质量把图片写成 JPEG 文件 */
	static File save(Bitmap bitmap, File file, int quality) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The same File comes back whether or not the write succeeded; an IOException is only
		// printed.
		return file;
	}
}
