package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torletor.vgo.client.R;

/**
 * 选择图片来源的底部菜单：0 相册，1 拍照；点击后关闭
 */
public class SelectFeatureMenu extends PopupWindow implements View.OnClickListener {

	public interface OnFeatureMenuListener {
		void onPhotoClick(int id);
	}

	private OnFeatureMenuListener mListener;

	public SelectFeatureMenu(Activity context) {
		super(View.inflate(context, R.layout.select_feature_menu, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.photo_album).setOnClickListener(this);
		getContentView().findViewById(R.id.photo_camera).setOnClickListener(this);
		getContentView().findViewById(R.id.photo_cancel).setOnClickListener(this);
	}

	public void setFeatureMenuListener(OnFeatureMenuListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.photo_album) {
			mListener.onPhotoClick(0);
		} else if (v.getId() == R.id.photo_camera) {
			mListener.onPhotoClick(1);
		}
	}
}
