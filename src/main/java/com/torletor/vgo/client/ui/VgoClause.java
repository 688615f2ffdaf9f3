/*
 * Shows the app's terms-of-service string resource in a text view under a title bar. Each time the
 * screen starts it sets the title text and hides the menu icon, and the back action closes the
 * screen.
 */
package com.torletor.vgo.client.ui;

import android.view.View;
import android.widget.TextView;

import com.torletor.vgo.client.R;

import org.vgo.kjframe.ui.BindView;

public class VgoClause extends TitleBarActivity {

	@BindView(id = R.id.vgowebview)
	private TextView tv_vgowebview;

	@Override
	public void setRootView() {
		setContentView(R.layout.clause);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		tv_vgowebview.setText(getResources().getString(R.string.app_termOfServiceContent));
	}
	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("隐私声明");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
}
