/*
 * Handles the photo files of the take-and-crop flow, each stored at dir/name.jpg, with the camera
 * output name taken from a static, time-based tag. Before the camera runs, CatchOlderImageList
 * records the DCIM/Camera listing. Afterwards ClearNewTempImages deletes only the files that
 * appeared in between. Photos are copied in byte for byte, decoded with power-of-two downsampling
 * and optional EXIF rotation, and saved back through FileUtil.save.
 */
package com.lornenor.hairbeauty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍照与裁剪用到的图片文件：dir/name.jpg。
 */
public class ImageTools {
	/**
	 * Set when the class loads and replaced only by generateNewCorpImgTag; two tags made in the
	 * same millisecond are equal.
	 */
	private static String corpImgName = "corp_" + System.currentTimeMillis();
	private static List<String> olderImages = new ArrayList<String>();

	/** 相机输出文件的名字（不带 .jpg） */
	public static String getCorpImgName() {
		return corpImgName;
	}

	/** 换一个新的相机输出文件名，用于下一次拍照 */
	public static void generateNewCorpImgTag() {
		corpImgName = "corp_" + System.currentTimeMillis();
	}

	private static File cameraDir() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
	}

	/** 拍照前记下相册里已有的照片 */
	public static void CatchOlderImageList() {
		String[] names = cameraDir().list();
		// Arrays.asList gives a fixed-size view, which is enough because the list is only searched
		// with contains; without a prior call the list stays empty.
		olderImages = names == null ? new ArrayList<String>() : Arrays.asList(names);
	}

	/** 拍照后删掉相机另存到相册的副本（拍照前没有的文件） */
	public static void ClearNewTempImages(Context context) {
		File[] files = cameraDir().listFiles();
		if (files == null) {
			return;
		}
		List<String> deleted = new ArrayList<String>();
		for (File file : files) {
			// A file counts as new when its name is absent from the last CatchOlderImageList
			// snapshot. If that method was never called, the snapshot is empty and every file in
			// the folder qualifies. Only files whose delete succeeded are collected.
			if (!olderImages.contains(file.getName()) && file.delete()) {
				deleted.add(file.getPath());
			}
		}
		if (!deleted.isEmpty()) {
			// Scanning the deleted paths asks the media scanner to bring its index up to date for
			// files that are gone; when nothing was deleted, no scan is requested.
			MediaScannerConnection.scanFile(context, deleted.toArray(new String[0]), null, null);
		}
	}

	public static boolean findPhotoFromSDCard(String dir, String name) {
		return new File(dir, name + ".jpg").exists();
	}

	/**
	 * 读取 dir/name.jpg，按 2 的倍数缩小到不超过 maxWidth x maxHeight；rotate 为 true 时
	 * 按照片的 EXIF 方向转正（相机原图需要，裁剪结果没有方向信息）。读不到时返回 null。
	 */
	public static Bitmap decodePhotoFromSDCard(String dir, String name, int maxWidth, int maxHeight,
			boolean rotate) {
		String path = new File(dir, name + ".jpg").getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The factor doubles until both sides fit, because inSampleSize works in powers of two.
		// For a 4000x3000 photo into 1000x1000 it tries 1, 2 and then 4, where 1000 and 750 no
		// longer exceed the bounds, so the decode is about 1000x750.
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Returns before reading EXIF when the decode failed or no rotation was asked for.
		if (bitmap == null || !rotate) {
			return bitmap;
		}
		int degrees = 0;
		try {
			// Only the three pure rotations are mapped. Mirrored orientations and a failed EXIF
			// read leave degrees at 0, so the bitmap is returned as decoded.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A 90 or 270 degree turn swaps width and height, so a 1000x750 decode comes back as
		// 750x1000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 把 uri 处的图片原样复制为 dir/name.jpg（保留 EXIF 方向）；失败时不报错 */
	public static void copyPhotoToSDCard(Context context, Uri uri, String dir, String name) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
			byte[] buffer = new byte[8192];
			// Reads up to 8 KB at a time until read returns -1 at the end of the stream; a zero
			// count also ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
		}
	}

	/** 把图片以给定质量存为 dir/name.jpg */
	public static void savePhotoToSDCard(Bitmap bitmap, String dir, String name, int quality) {
		// The folder is created first because FileUtil.save does not create it; a failed write is
		// only printed there.
		new File(dir).mkdirs();
		FileUtil.save(bitmap, new File(dir, name + ".jpg"), quality);
	}
}
