/*
 * Footer for loading more items: NO_MORE_DATA shows a caller-set message or a string resource, and
 * every other state shows the loading-more string.
 */
package com.torletor.vgo.client.ui.widget.listview;

import android.content.Context;
import android.view.Gravity;

import com.torletor.vgo.client.R;

/**
 * 上拉加载更多的尾部：加载中或没有更多数据时显示
 */
public class FooterLoadingLayout extends LoadingLayout {

	private CharSequence mNoMoreDataText;

	public FooterLoadingLayout(Context context) {
		// TOP keeps the content pinned to the top while the footer's visible height grows.
		super(context, Gravity.TOP);
	}

	/** 没有更多数据时的提示 */
	public void setNoMoreDataText(CharSequence text) {
		mNoMoreDataText = text;
		// Refreshes the shown text at once in case the footer is already in NO_MORE_DATA.
		onStateChanged();
	}

	@Override
	protected CharSequence getStateText(State state) {
		if (state == State.NO_MORE_DATA) {
			// Also reached from the base constructor while this field is still null, which the
			// resource fallback covers.
			return mNoMoreDataText != null ? mNoMoreDataText
					: getResources().getString(R.string.pull_no_more_data);
		}
		return getResources().getString(R.string.pull_loading_more);
	}
}
