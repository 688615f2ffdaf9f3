/*
 * Storage folders under the external storage root, each subfolder path built from
 * DEFAULT_SAVE_PATH.
 */
package com.torletor.vgo.client;

import android.os.Environment;

/**
 * 应用的存储路径
 */
public class AppConfig {
	/**
	 * Ends with a slash so folder names append directly.
	 */
	public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/Enforce/";
	/** 头像等图片的保存目录 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = DEFAULT_SAVE_PATH + "image/";
	/** 运动轨迹截图的保存目录 */
	public static final String DEFAULT_SAVE_SPORT_IMAGE_PATH = DEFAULT_SAVE_PATH + "sport/";
}
