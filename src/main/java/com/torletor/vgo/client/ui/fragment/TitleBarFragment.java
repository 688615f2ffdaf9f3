/*
 * Base fragment that drives its host activity's title bar. In onCreate, when the host is a
 * TitleBarActivity, the subclass fills an ActionBarRes through setActionBarRes. The fragment then
 * pushes the title, back image and menu image into the host's views. Every setter writes through
 * outsideAty and does nothing under any other host.
 */
package com.torletor.vgo.client.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.ui.TitleBarActivity;

import org.vgo.kjframe.ui.KJFragment;

public abstract class TitleBarFragment extends KJFragment {

	protected TitleBarActivity outsideAty;
	protected AppContext app;
	/**
	 * One per fragment. Its fields stay 0 or null until setActionBarRes fills them, and
	 * setIbMenuORTvMenu reads menuImageId from it later.
	 */
	private final ActionBarRes actionBarRes = new ActionBarRes();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Left null when the host is not a TitleBarActivity, which turns every title-bar setter
		// below into a no-op.
		if (getActivity() instanceof TitleBarActivity) {
			outsideAty = (TitleBarActivity) getActivity();
		}
		app = (AppContext) getActivity().getApplication();
		super.onCreate(savedInstanceState);
		// The subclass hook runs after super.onCreate and before the values are applied, so
		// whatever it sets on ar is what the bar shows.
		setActionBarRes(actionBarRes);
		setTitle(actionBarRes.title);
		// An id of 0 means no resource was given, so the drawable is used instead; if both are
		// unset, the back image receives a null drawable.
		if (actionBarRes.backImageId == 0) {
			setBackImage(actionBarRes.backImageDrawable);
		}else{
			setBackImage(actionBarRes.backImageId);
		}
		if (actionBarRes.menuImageId == 0){
			setMenuImage(actionBarRes.menuImageDrawable);
		}else{
			setMenuImage(actionBarRes.menuImageId);
		}
		
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 设置ActionBar的属性
	 * 
	 * @param ar
	 */
	protected void setActionBarRes(ActionBarRes ar) {

	}

	/**
	 * 点击左上角返回按钮,由子类覆写
	 */
	public void onBackClick() {

	}

	/**
	 * 点击右上角图片按钮,由子类覆写
	 */
	public void onMenuClick() {

	}

	public void refreshList() {

	}

	public void setTitle(CharSequence title) {
		if (outsideAty != null) {
			outsideAty.mTvTitle.setText(title);
		}
	}

	protected void setBackImage(int resId) {
		if (outsideAty != null) {
			outsideAty.mImgBack.setImageResource(resId);
		}
	}
	protected void setBackImage(Drawable dw) {
		if (outsideAty != null) {
			outsideAty.mImgBack.setImageDrawable(dw);
		}
	}

	protected void setMenuImage(int resId) {
		if (outsideAty != null) {
			outsideAty.mImgMenu.setBackgroundResource(resId);
		}
	}

	@SuppressLint("NewApi")
	protected void setMenuImage(Drawable dw) {
		if (outsideAty != null) {
			outsideAty.mImgMenu.setBackground(dw);
		}
	}

	/**
	 * 
	 * @param ifmenu
	 *            0代表带数量的菜单 1代表完成按钮 其他值隐藏菜单
	 * @param count
	 *            角标显示的数量
	 */
	@SuppressLint("NewApi")
	public void setIbMenuORTvMenu(int ifmenu, int count) {
		if (outsideAty != null) {
			// Values 0 and 1 take identical steps: clear the text, show the view and apply
			// menuImageId. The badge shows only for a positive count, e.g. 3 shows "3" while 0
			// hides it. Any other value hides both the menu view and the badge.
			if (ifmenu == 0) {
				outsideAty.mImgMenu.setText("");
				outsideAty.mImgMenu.setVisibility(View.VISIBLE);
				setMenuImage(actionBarRes.menuImageId);
				if (count > 0) {
					outsideAty.badge.setText("" + count);
					outsideAty.badge.show();
				} else {
					outsideAty.badge.hide();
				}

			} else if (ifmenu == 1) {// 完成
				outsideAty.mImgMenu.setText("");
				outsideAty.mImgMenu.setVisibility(View.VISIBLE);
				setMenuImage(actionBarRes.menuImageId);
				if (count > 0) {
					outsideAty.badge.setText("" + count);
					outsideAty.badge.show();
				} else {
					outsideAty.badge.hide();
				}
			} else {// 不显示
				outsideAty.mImgMenu.setVisibility(View.GONE);
				outsideAty.badge.hide();
			}
		}
	}

	public class ActionBarRes {
		public int backImageId;
		public Drawable backImageDrawable;
		public CharSequence title;
		public int menuImageId;
		public Drawable menuImageDrawable;
	}

}
