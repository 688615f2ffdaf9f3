/*
 * A single shared wrapper over Universal Image Loader that shows images in ImageViews with memory
 * and disk caching. Every public display call ends in display, which turns an optional dp size
 * into a square pixel target size and passes it with the options to ImageLoader. Head icons use a
 * copy of the shared options with a rounded-corner displayer added. ImageLoader must already be
 * configured before any display call.
 */
package com.torletor.vgo.client.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（Universal Image Loader，在 AppContext 中初始化）。
 * 地址可以是 http(s):// 也可以是 file://；size 是解码的目标边长（dp），0 表示按控件大小。
 */
public class ImageLoaderManager {

	/** 头像的圆角（dp） */
	private static final int HEAD_ICON_CORNER = 5;

	private static ImageLoaderManager instance;

	/**
	 * Shared by the plain display calls; head icons clone these options instead of changing them.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private ImageLoaderManager() {
	}

	public static synchronized ImageLoaderManager getInstance() {
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		return instance;
	}

	public void displayImage(String uri, ImageView imageView) {
		displayImage(uri, imageView, 0, null);
	}

	public void displayImage(String uri, ImageView imageView, int size) {
		displayImage(uri, imageView, size, null);
	}

	public void displayImage(String uri, ImageView imageView, int size,
			ImageLoadingListener listener) {
		display(uri, imageView, size, options, listener);
	}

	/** 头像：同 displayImage，显示时带圆角 */
	public void displayImageForHeadIcon(String uri, ImageView imageView, int size) {
		// Built on each call because the corner radius in pixels depends on the view's screen
		// density.
		DisplayImageOptions headOptions = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new RoundedBitmapDisplayer(dp2px(imageView, HEAD_ICON_CORNER)))
				.build();
		display(uri, imageView, size, headOptions, null);
	}

	private void display(String uri, ImageView imageView, int size,
			DisplayImageOptions displayOptions, ImageLoadingListener listener) {
		ImageSize targetSize = null;
		// A size of 0 or less leaves targetSize null, so the library decides the size.
		if (size > 0) {
			int px = dp2px(imageView, size);
			targetSize = new ImageSize(px, px);
		}
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView),
				displayOptions, targetSize, listener, null);
	}

	private static int dp2px(ImageView view, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5, giving 8 px.
		return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
	}
}
