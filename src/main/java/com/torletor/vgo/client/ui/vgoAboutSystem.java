/*
 * About screen that shows the app name from resources and the version read through DeviceInfo.
 * onStart sets the title and hides the menu button, and back simply finishes.
 */
package com.torletor.vgo.client.ui;

import android.view.View;
import android.widget.TextView;

import com.torletor.vgo.client.DeviceInfo;
import com.torletor.vgo.client.R;

import org.vgo.kjframe.ui.BindView;

/**
 * 关于：应用名称与版本
 */
public class vgoAboutSystem extends TitleBarActivity {

	@BindView(id = R.id.tv_about_name)
	private TextView tv_about_name;
	@BindView(id = R.id.tv_about_version)
	private TextView tv_about_version;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_about);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tv_about_name.setText(R.string.app_name);
		// A new DeviceInfo builds the info object here, and its getVer value is shown after "版本 ".
		tv_about_version.setText("版本 " + new DeviceInfo(aty).getInfo(aty).getVer());
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("关于");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
}
