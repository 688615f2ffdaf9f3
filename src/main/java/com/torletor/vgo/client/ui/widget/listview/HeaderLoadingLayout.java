/*
 * Pull-down refresh header: RELEASE_TO_REFRESH and REFRESHING get their own strings, and every
 * other state, including RESET and PULL_TO_REFRESH, shows the pull prompt.
 */
package com.torletor.vgo.client.ui.widget.listview;

import android.content.Context;
import android.view.Gravity;

import com.torletor.vgo.client.R;

/**
 * 下拉刷新的头部
 */
public class HeaderLoadingLayout extends LoadingLayout {

	public HeaderLoadingLayout(Context context) {
		// 内容贴底，拉出多少露出多少
		super(context, Gravity.BOTTOM);
	}

	@Override
	protected CharSequence getStateText(State state) {
		switch (state) {
		case RELEASE_TO_REFRESH:
			return getResources().getString(R.string.pull_release_to_refresh);
		case REFRESHING:
			return getResources().getString(R.string.pull_refreshing);
		default:
			return getResources().getString(R.string.pull_to_refresh);
		}
	}
}
