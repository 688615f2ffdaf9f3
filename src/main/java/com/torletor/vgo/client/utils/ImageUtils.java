/*
 * Image helpers for picked photos: they resolve a Uri to a file path, decode with sampling, and
 * save a compressed JPEG copy in the app's save folder. Sampled decoding reads the image bounds
 * first and then decodes at a power-of-two scale chosen by calculateInSampleSize, which
 * getSmallBitmap and loadImgThumbnail share. bitmapToFile writes such a reduced bitmap out for
 * upload.
 */
package com.torletor.vgo.client.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.torletor.vgo.client.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的路径、缩略图与压缩
 */
public class ImageUtils {

	/** 压缩图的最大宽高 */
	private static final int SMALL_WIDTH = 480;
	private static final int SMALL_HEIGHT = 800;

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 非标准的 Uri（file://）直接取路径；content:// 等返回 null，
	 * 由 getAbsoluteImagePath 去媒体库查
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		if (mUri != null && "file".equals(mUri.getScheme())) {
			return mUri.getPath();
		}
		return null;
	}

	/** 从媒体库查出 Uri 对应图片的绝对路径，查不到返回 null */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// index is -1 when the provider lacks the column, and moveToFirst fails on an empty
			// result; in either case the path stays null.
			if (index >= 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(index);
			}
			cursor.close();
		}
		return imagePath;
	}

	/** 文件的后缀名（不含点），没有时返回 "" */
	public static String getFileFormat(String fileName) {
		if (isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name, so "a.b/c" has no extension, while
		// "x/photo.jpg" gives "jpg".
		if (point < 0 || point < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(point + 1);
	}

	/**
	 * 缩略图：按 width、height 采样解码后居中裁成该大小；
	 * 宽或高不大于 0 时只解码不裁剪。不是图片时返回 null。
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size into opts and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		if (width > 0 && height > 0) {
			opts.inSampleSize = calculateInSampleSize(opts, width, height);
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		// extractThumbnail scales and centre-crops to exactly width by height; with
		// OPTIONS_RECYCLE_INPUT it may recycle the decoded bitmap, so only the returned one should
		// be used.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 原样解码图片文件，不是图片时返回 null */
	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/** 按 480x800 采样解码的小图，不是图片时返回 null */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// outWidth and outHeight stay at or below 0 when the file cannot be decoded, so non-images
		// stop here.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inSampleSize = calculateInSampleSize(opts, SMALL_WIDTH, SMALL_HEIGHT);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/** 宽高都不小于所需大小的最大的 2 的幂采样率 */
	private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth,
			int reqHeight) {
		int inSampleSize = 1;
		// The sample size doubles while halving again still leaves both sides at least the
		// required size. For example, 2000x3000 against 480x800 checks 1000x1500 (passes, giving
		// 2) and then 500x750 (fails, since 750 is below 800), so the result is 2.
		while (opts.outWidth / (inSampleSize * 2) >= reqWidth
				&& opts.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 把压缩后的图片存为 JPEG 副本（上传用），放在 AppConfig.DEFAULT_SAVE_IMAGE_PATH 下，
	 * 文件名由原路径得出，同一张图总是同一个副本；原图不动。保存失败时返回原文件。
	 */
	public static File bitmapToFile(Bitmap bitmap, String filePath) {
		// If the folder cannot be made, opening the stream fails and the method falls back to the
		// original file.
		File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(filePath);
		// 已是压缩后的副本时写回原处，同一张图片不会再生成新的副本
		if (!dir.equals(file.getParentFile()) || !file.getName().startsWith("small_")) {
			// The name depends only on the source path, so saving the same source again overwrites
			// its earlier copy.
			file = new File(dir, "small_" + Integer.toHexString(filePath.hashCode()) + ".jpg");
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Written as JPEG at quality 80, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Falls back to the original, uncompressed file, so the caller still gets a file to
			// upload.
			return new File(filePath);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(Resources.getSystem(), bitmap);
	}
}
