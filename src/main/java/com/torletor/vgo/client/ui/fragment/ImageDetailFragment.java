/*
 * Shows one image full screen with pinch-zoom, loaded from a remote address or a local file path
 * passed in through newInstance. onCreateView attaches a PhotoViewAttacher to the image. A tap
 * closes the host activity, and a long press opens a popup that offers to save the image.
 * onActivityCreated starts the load and drives the progress bar from the loader callbacks. The url
 * argument is read in onCreate and used by both the loader and the save action.
 */
package com.torletor.vgo.client.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;
import com.torletor.vgo.client.ui.widget.SelectMessageBox;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.UIHelper;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.widget.photoview.PhotoViewAttacher;

/**
 * 用户点击图片全屏查看的Fragment
 */
public class ImageDetailFragment extends Fragment {
	private final KJBitmap kjb = new KJBitmap();
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private FrameLayout ll_root;
	private SelectMessageBox mSelectMessageMenu = null; // 弹出框

	/**
	 * Factory that stores the image address under the "url" argument, so it is restored when the
	 * fragment is re-created.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mImageUrl stays null when no arguments were given.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);

		/**
		 * ll_image_root : 用于长时间点击图片出来弹出框
		 */
		ll_root = (FrameLayout) v.findViewById(R.id.ll_image_root);
		mImageView = (ImageView) v.findViewById(R.id.brower_image);
		mSelectMessageMenu = new SelectMessageBox(getActivity());
		mAttacher = new PhotoViewAttacher(mImageView);

		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				selectMessageClick();
				return true;
			}
		});
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap anywhere on the photo closes the whole viewer activity.
				getActivity().finish();
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	/**
	 * 保存图片到手机上
	 */
	public void selectMessageClick() {
		// 设置窗口之外背景颜色
		UIHelper.backgroundAlpha(getActivity(), 0.5f);
		// The rest of the window is dimmed to half alpha while the popup is shown; the dismiss
		// listener set below restores full alpha.
		mSelectMessageMenu.setTv_boxtitle("是否保存该图片？");
		// 设置方向以及X,Y轴的偏移量(相对父窗口)
		mSelectMessageMenu.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mSelectMessageMenu.setMessageBoxListener(new InfoMessageBox() {

			@Override
			public void onClick() {
				// The file name is the text after the last '/', e.g. "pics/2/a.jpg" gives "a.jpg";
				// with no '/' the index is -1 and the whole string is used. The image is saved
				// under AppConfig.DEFAULT_SAVE_IMAGE_PATH with that name.
				int endIndex = mImageUrl.lastIndexOf("/");
				String filename = mImageUrl.substring(endIndex + 1,
						mImageUrl.length());
				kjb.saveImage(getActivity(), mImageUrl,
						AppConfig.DEFAULT_SAVE_IMAGE_PATH + "/" + filename);
			}
		});
		mSelectMessageMenu
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						UIHelper.backgroundAlpha(getActivity(), 1f);
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Keeps the progress bar in step with the load: it is shown on start and hidden on failure
		// or when a bitmap arrives.
		SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				Toast.makeText(getActivity(), "图片加载失败，图片无法显示",
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A null bitmap leaves the spinner visible. After a bitmap is set, update() makes
				// the attacher recompute its zoom for the new drawable size.
				if (null != loadedImage) {
					mImageView.setImageBitmap(loadedImage);
					progressBar.setVisibility(View.GONE);
					mAttacher.update();
				}
			}
		};
		//各种地址协议的判断加载图片
		if (!StringsUtils.isRemoteMediaPath(mImageUrl)) {
			ImageLoaderManager.getInstance().displayImage(
					"file://" + mImageUrl, mImageView,
					AppContext.mW_DP_Screen, imageLoadingListener);
		} else {
			ImageLoaderManager.getInstance().displayImage(mImageUrl,
					mImageView, AppContext.mW_DP_Screen, imageLoadingListener);
		}
	}
}
