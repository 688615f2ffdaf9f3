// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows pictures from URLs through Universal Image Loader (memory and disk cache on), which it
 * sets up, if nothing has yet, with its disk cache in Enforce/imageCache on external storage. An
 * ImageView gets the picture as its image, any other view as its background.
 */
public class KJBitmap {

	public void display(View view, String url) {
		display(view, url, 0, 0, 0);
	}

	/** Decodes the picture for width x height. */
	public void display(View view, String url, int width, int height) {
		display(view, url, width, height, 0);
	}

	/**
	 * As display(view, url, width, height), showing loadingBitmapId until the picture comes. With no
	 * url and no loadingBitmapId the view keeps its own image.
	 */
	public void display(View view, String url, int width, int height,
			int loadingBitmapId) {
		if (TextUtils.isEmpty(url) && loadingBitmapId == 0) {
			return;
		}
		ImageLoader loader = loader(view.getContext());
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true);
		if (loadingBitmapId != 0) {
			builder.showImageOnLoading(loadingBitmapId).showImageForEmptyUri(loadingBitmapId);
		}
		DisplayImageOptions options = builder.build();
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		loader.displayImage(url, target(view), options, size, null, null);
	}

	/** Shows the picture if it is in the memory or disk cache, else defaultBitmapId. */
	public void displayCacheOrDefult(View view, String url, int defaultBitmapId) {
		ImageLoader loader = loader(view.getContext());
		boolean cached = !MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()
				|| DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null;
		if (cached) {
			display(view, url, 0, 0, defaultBitmapId);
			return;
		}
		ImageAware target = target(view);
		loader.cancelDisplayTask(target);
		target.setImageDrawable(view.getResources().getDrawable(defaultBitmapId));
	}

	/** Loads the picture and writes it to absolutePath (PNG for a .png name, else JPEG). */
	public void saveImage(Context context, String url, final String absolutePath) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		loader(context).loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					return;
				}
				File file = new File(absolutePath);
				file.getParentFile().mkdirs();
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						loadedImage.compress(absolutePath.toLowerCase().endsWith(".png")
								? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					file.delete();
				}
			}
		});
	}

	/** The view as UIL's target: the image of an ImageView, the background of other views. */
	private static ImageAware target(View view) {
		if (view instanceof ImageView) {
			return new ImageViewAware((ImageView) view);
		}
		return new ViewAware(view) {
			@Override
			protected void setImageDrawableInto(Drawable drawable, View v) {
				v.setBackgroundDrawable(drawable);
			}

			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View v) {
				v.setBackgroundDrawable(new BitmapDrawable(v.getResources(), bitmap));
			}
		};
	}

	private static ImageLoader loader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).diskCache(
					new UnlimitedDiskCache(new File(Environment.getExternalStorageDirectory(), "Enforce/imageCache"))).build());
		}
		return loader;
	}
}
