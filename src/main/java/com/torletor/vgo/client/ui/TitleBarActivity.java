/*
 * Base screen that wires a shared title bar. After the layout is set, it looks up the back, title,
 * menu and badge views. It routes their clicks through widgetClick to the overridable onBackClick
 * and onMenuClick hooks, which do nothing by default.
 */
package com.torletor.vgo.client.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.widget.BadgeView;

import org.vgo.kjframe.KJActivity;

/**
 * 带标题栏的界面：布局须包含 titlebar（返回、标题、菜单）
 */
public abstract class TitleBarActivity extends KJActivity {

	public ImageView mImgBack;
	public TextView mTvTitle;
	public Button mImgMenu;
	/** 菜单上的角标 */
	public BadgeView badge;

	@Override
	public void setContentView(int layoutResID) {
		// Views can only be found after the layout is inflated, so the lookups follow super.
		super.setContentView(layoutResID);
		mImgBack = (ImageView) findViewById(R.id.titlebar_img_back);
		mTvTitle = (TextView) findViewById(R.id.titlebar_text_title);
		mImgMenu = (Button) findViewById(R.id.titlebar_img_menu);
		badge = (BadgeView) findViewById(R.id.titlebar_badge);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				widgetClick(v);
			}
		};
		// The null checks let a layout omit back or menu; showTitle and hideImgFinishButton expect
		// the title and menu views to be present.
		if (mImgBack != null) {
			mImgBack.setOnClickListener(listener);
		}
		if (mImgMenu != null) {
			mImgMenu.setOnClickListener(listener);
		}
	}

	@Override
	public void widgetClick(View v) {
		// A subclass that overrides widgetClick must call super, or the back and menu buttons stop
		// reaching the hooks.
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.titlebar_img_back:
			onBackClick();
			break;
		case R.id.titlebar_img_menu:
			onMenuClick();
			break;
		default:
			break;
		}
	}

	protected void onBackClick() {
	}

	protected void onMenuClick() {
	}

	public void showTitle(String title) {
		mTvTitle.setText(title);
	}

	public void hideImgFinishButton() {
		mImgMenu.setVisibility(View.GONE);
	}
}
