/*
 * Menu popup with two choices, album or camera, using SelectPopupWindow in menu mode. A tap
 * reports 0 for the first item and 1 otherwise, and the base class then dismisses the popup.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.torletor.vgo.client.R;

/**
 * 选择图片来源：0 相册，1 拍照
 */
public class SelectFeatureMenu extends SelectPopupWindow {
	private OnFeatureMenuListener onFeatureMenuListener;

	public SelectFeatureMenu(Activity context) {
		super(context, true);
		tv_title.setText("选择图片");
		((Button) mMenuView.findViewById(R.id.item_first)).setText("从相册选择");
		((Button) mMenuView.findViewById(R.id.item_second)).setText("拍照");
	}

	public void setFeatureMenuListener(OnFeatureMenuListener onFeatureMenuListener) {
		this.onFeatureMenuListener = onFeatureMenuListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onFeatureMenuListener != null) {
			// Only item_first and item_second reach here, because cancel is filtered out by the
			// base class and submit is hidden in menu mode; any id other than item_first therefore
			// means the camera.
			onFeatureMenuListener.onPhotoClick(v.getId() == R.id.item_first ? 0 : 1);
		}
	}

	public interface OnFeatureMenuListener {
		public void onPhotoClick(int mFlagPhoto);
	}
}
