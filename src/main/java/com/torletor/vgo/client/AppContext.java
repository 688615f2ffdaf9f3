/*
 * Application entry point: on start it records itself for getInstance, stores the screen width in
 * pixels and dp, connects the LeanCloud SDK and sets up the shared image loader with a disk cache
 * under the app's storage folder.
 */
package com.torletor.vgo.client;

import android.app.Application;
import android.util.DisplayMetrics;

import com.avos.avoscloud.AVOSCloud;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：屏幕尺寸与图片加载的初始化
 */
public class AppContext extends Application {

	private static AppContext instance;
	/** 屏幕宽度（像素） */
	public static int screenW;
	/** 屏幕宽度（dp） */
	public static int mW_DP_Screen;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		// Width in dp is pixels divided by density, truncated: 1080 px at density 3 gives 360.
		mW_DP_Screen = (int) (dm.widthPixels / dm.density);
		// 聊天服务（LeanCloud）
		AVOSCloud.initialize(this, "vgo-app-id", "vgo-app-key");
		if (!ImageLoader.getInstance().isInited()) {
			// 图片磁盘缓存放在 Enforce/imageCache，设置中的清除缓存会计算并清除它
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.diskCache(new UnlimitedDiskCache(new File(AppConfig.DEFAULT_SAVE_PATH + "imageCache"))).build());
		}
	}
}
