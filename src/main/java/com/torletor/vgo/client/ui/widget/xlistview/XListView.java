/*
 * Adds pull-to-refresh and load-more to the two-column waterfall view, using a header bar above
 * the columns and a footer bar below them, both in mContent. dispatchTouchEvent follows vertical
 * drags: it grows the header when the view is scrolled to the top and pads the footer when it is
 * at the bottom. On release it starts a refresh or a load if the pull has reached mPullDistance.
 * The caller hears of this through IXListViewListener and must call stopRefresh or stopLoadMore
 * when done; while either flag is set, drags are ignored and startLoadMore returns early.
 */
package com.torletor.vgo.client.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torletor.vgo.client.ui.widget.pla.internal.PLA_AdapterView;

/**
 * 瀑布流列表：在顶部下拉刷新，到底上拉（或点“查看更多”）加载下一页
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	// 拉动阻尼
	private static final float OFFSET_RADIO = 1.8f;

	private final TextView mHeaderView;
	private final TextView mFooterView;
	// 拉过这个距离松手才刷新或加载
	private final int mPullDistance;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mLastY = -1;
	private int mHeaderHeight;
	private int mFooterPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, truncated; on a density-3 screen that is 180 px.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = newBar(context);
		// Index 0 puts the header above the columns row, and a height of 0 starts it hidden.
		mContent.addView(mHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooterView = newBar(context);
		// Two thirds of the pull distance, for example 120 px when the pull distance is 180 px.
		mFooterView.setMinHeight(mPullDistance * 2 / 3);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mContent.addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView newBar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		return bar;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** 是否可上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		// During a refresh the header keeps its refreshing text; otherwise the text switches once
		// the height reaches mPullDistance.
		if (!mPullRefreshing) {
			mHeaderView.setText(mHeaderHeight >= mPullDistance ? "松开刷新数据" : "下拉刷新");
		}
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.requestLayout();
	}

	private void setFooterPull(int pull) {
		// The pull is shown as bottom padding, so the footer grows downward as the user drags up.
		mFooterPull = Math.max(0, pull);
		mFooterView.setText(mFooterPull >= mPullDistance ? "松开载入更多" : "查看更多");
		mFooterView.setPadding(0, 0, 0, mFooterPull);
	}

	private void startLoadMore() {
		// This is also the footer's click path, so these checks stop a second load while one is
		// running or while a refresh is in progress.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isAtBottom() {
		// True once the visible bottom edge has reached the bottom of the content.
		return getScrollY() + getHeight() >= mContent.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used, so this view's own scrolling does not change the delta.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefreshing || mPullLoading) {
				break;
			}
			// At the top, a downward drag grows the header; once it is shown, upward drags shrink
			// it, and setHeaderHeight clamps it at 0. For example, a 100 px header with a 36 px
			// upward drag becomes 100 - 20 = 80 px.
			if (getScrollY() == 0 && (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && isAtBottom() && (mFooterPull > 0 || deltaY < 0)) {
				// The sign is flipped because an upward drag, which has a negative delta, should
				// increase the footer pull.
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// This is computed before the resets below zero the heights. Because && binds tighter
			// than ||, it means (header shown and not refreshing) or footer pulled.
			boolean pulled = mHeaderHeight > 0 && !mPullRefreshing || mFooterPull > 0;
			if (mHeaderHeight >= mPullDistance && !mPullRefreshing) {
				mPullRefreshing = true;
				mHeaderView.setText("正在刷新...");
				// While refreshing, the header stays open at exactly mPullDistance until
				// stopRefresh closes it.
				setHeaderHeight(mPullDistance);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			if (mFooterPull >= mPullDistance) {
				setFooterPull(0);
				startLoadMore();
			} else if (mFooterPull > 0) {
				setFooterPull(0);
			}
			if (pulled) {
				// 拉动结束，不算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
