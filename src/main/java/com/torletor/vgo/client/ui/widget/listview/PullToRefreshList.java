/*
 * ListView with pull-down refresh: isReadyForPullDown allows a pull only at the very top, and this
 * view listens to its own list's scrolling so that stopping with the last item visible calls
 * startLoading, while any scrolling hides the no-more-data footer.
 */
package com.torletor.vgo.client.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * 可下拉刷新、滑到底部加载更多的 ListView
 */
public class PullToRefreshList extends PullToRefreshBase<ListView> implements OnScrollListener {

	// 最后一项是否可见
	private boolean mLastItemVisible;

	public PullToRefreshList(Context context) {
		super(context);
	}

	public PullToRefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The list reports scrolling to this object, which drives mLastItemVisible and loading.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			// An empty or not yet laid out list counts as at the top.
			return true;
		}
		View first = listView.getChildAt(0);
		// The first row must be the adapter's first item and not scrolled up past the top padding.
		return listView.getFirstVisiblePosition() == 0
				&& first.getTop() >= listView.getPaddingTop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// 停在最后一项：加载下一页
			if (mLastItemVisible) {
				startLoading();
			}
		} else {
			// Scrolling by touch or fling clears NO_MORE_DATA.
			hideNoMoreData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Example: first visible 15, 5 visible, 20 total gives 20 >= 20, so the last item is on
		// screen.
		mLastItemVisible = totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
