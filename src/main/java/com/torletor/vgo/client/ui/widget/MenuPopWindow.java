package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.avoscloud.leanchatlib.utils.DisplayUtil;
import com.torletor.vgo.client.R;

public class MenuPopWindow extends PopupWindow {

	private View contentView;
	private OnActivityMenuListener mActivityMenuListener;
	private Context  mContext;

	public interface OnActivityMenuListener {
		void onActivityMenuClick(int menuId);
	}
	
	@SuppressLint("InflateParams") public MenuPopWindow(final Activity context, final int enterFlag) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_menu_layout, null);
	
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0000000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		LinearLayout modifyLayout = (LinearLayout) contentView.findViewById(R.id.activity_modify);
		LinearLayout reportLayout = (LinearLayout) contentView.findViewById(R.id.activity_report);
		LinearLayout activityCheckIN = (LinearLayout) contentView.findViewById(R.id.activity_checkIn);
		if (enterFlag == 1) {
			modifyLayout.setVisibility(View.VISIBLE);
			reportLayout.setVisibility(View.VISIBLE);
			activityCheckIN.setVisibility(View.VISIBLE);
		} else {
			modifyLayout.setVisibility(View.GONE);
			reportLayout.setVisibility(View.VISIBLE);
			activityCheckIN.setVisibility(View.GONE);
		}
		
		modifyLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mActivityMenuListener.onActivityMenuClick(2);
				dismiss();
			}
		});
		reportLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivityMenuListener.onActivityMenuClick(3);
				dismiss();
			}
		});
		activityCheckIN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mActivityMenuListener.onActivityMenuClick(1);
				dismiss();
			}
		});
	}

	@SuppressLint("NewApi") public void showPopupWindow(View parent) {

		if (!this.isShowing()) {
			showAsDropDown(parent, DisplayUtil.dip2px(mContext, -120), 0);
		} else {
			this.dismiss();
		}
	}

	public void setActivityMenuListener(OnActivityMenuListener onActivityListener) {
		this.mActivityMenuListener = onActivityListener;
	}

}
