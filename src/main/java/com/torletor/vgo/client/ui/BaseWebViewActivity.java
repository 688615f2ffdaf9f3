/*
 * Shows one web page inside the app: the title and address come from the starting Intent's extras,
 * and the title bar's back button closes the screen.
 */
package com.torletor.vgo.client.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.utils.UIntentKeys;

import org.vgo.kjframe.ui.BindView;

/**
 * 应用内网页：打开 web_view_url_string，标题为 web_view_tile_name
 */
public class BaseWebViewActivity extends TitleBarActivity {

	@BindView(id = R.id.web_view)
	private WebView mWebView;

	@Override
	public void setRootView() {
		setContentView(R.layout.base_webview_layout);
	}

	@Override
	public void initWidget() {
		// Called first so the base initialisation runs before the title bar views are used.
		super.initWidget();
		mImgMenu.setVisibility(View.GONE);
		showTitle(getIntent().getStringExtra(UIntentKeys.WEB_VIEW_TITLE_NAME));
		// 页面内的链接仍在本界面打开
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra(UIntentKeys.WEB_VIEW_URL_STRING));
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		// The base hook does nothing, so finishing here is what makes back leave the page.
		finish();
	}
}
