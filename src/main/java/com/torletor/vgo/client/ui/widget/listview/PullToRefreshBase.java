/*
 * Vertical container holding a header, the content view from createRefreshableView, and a footer.
 * Touches are taken over only for a downward drag while the content is at its top; the drag
 * distance divided by FRICTION sets the header's visible height and state, and releasing past the
 * header height starts a refresh. Loading more is started by subclasses through startLoading,
 * guarded by mPullLoading until onPullDownRefreshComplete.
 */
package com.torletor.vgo.client.ui.widget.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.torletor.vgo.client.ui.widget.listview.LoadingLayout.State;

/**
 * 下拉刷新、上拉加载更多的容器：竖排的刷新头、内容视图和加载尾
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	// 拉动阻尼
	private static final float FRICTION = 2.0f;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	// 上拉加载已发出，等本次请求结束（onPullDownRefreshComplete）
	private boolean mPullLoading = false;
	private boolean mBeingDragged = false;
	private float mLastMotionY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Minimum finger travel before a move counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new HeaderLoadingLayout(context);
		// Called from this constructor, so the subclass's field initializers have not run yet.
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterLayout = new FooterLoadingLayout(context);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Header and footer start at zero height; the content takes all remaining space through
		// its weight.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 创建可刷新的内容视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshView() {
		return mRefreshableView;
	}

	public LoadingLayout getFooterLoadingLayout() {
		return mFooterLayout;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 头部是否在刷新 */
	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	/** false：结束尾部的加载状态，显示没有更多数据；之后再拉到底仍会加载 */
	public void setHasMoreData(boolean hasMoreData) {
		// Only the footer state changes; mPullLoading stays as it is.
		mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
	}

	/** 请求结束：收起刷新头，可以再上拉加载 */
	public void onPullDownRefreshComplete() {
		// Also releases the guard taken by startLoading and collapses a footer still showing
		// loading.
		mHeaderLayout.setState(State.RESET);
		mPullLoading = false;
		if (mFooterLayout.getState() == State.REFRESHING) {
			mFooterLayout.setState(State.RESET);
		}
	}

	/** 显示刷新头，延时后回调下拉刷新 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// The header shows at once; the listener runs on the main thread after delayMillis.
		mHeaderLayout.setState(State.REFRESHING);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRefreshListener != null) {
					mRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		}, delayMillis);
	}

	/** 下拉到位后松开：开始刷新 */
	protected void startRefreshing() {
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** 到底后加载下一页，一次请求只回调一次 */
	protected void startLoading() {
		// Skipped when disabled, while a load is already out, or while the header is refreshing.
		if (!mPullLoadEnabled || mPullLoading || isPullRefreshing()) {
			return;
		}
		mPullLoading = true;
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 再次滑动时收起“没有更多数据” */
	protected void hideNoMoreData() {
		if (mFooterLayout.getState() == State.NO_MORE_DATA) {
			mFooterLayout.setState(State.RESET);
		}
	}

	private boolean canPullDown() {
		// Also blocks a new drag while a refresh is running.
		return mPullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts undragged from the touch-down point.
			mLastMotionY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			// Only downward movement beyond the slop counts; upward moves stay with the content.
			if (!mBeingDragged && deltaY > mTouchSlop && canPullDown()) {
				// 在顶部往下拉，由本控件处理
				mBeingDragged = true;
				// Restarting from here makes the pull distance begin at zero instead of jumping by
				// the slop.
				mLastMotionY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		// True steals the rest of the gesture from the content view.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			// Claims the gesture when nothing below consumed the down and a pull is possible, so
			// later moves arrive here.
			return canPullDown();
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				if (ev.getY() - mLastMotionY > mTouchSlop && canPullDown()) {
					mBeingDragged = true;
					mLastMotionY = ev.getY();
				}
				return mBeingDragged;
			}
			// Example: a finger 240px below the drag start gives a height of 120; if the header
			// content is at most 120px tall, the header switches to RELEASE_TO_REFRESH.
			pullHeader((int) ((ev.getY() - mLastMotionY) / FRICTION));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
					// Released past the threshold starts a refresh; any other release collapses
					// the header.
					startRefreshing();
				} else {
					mHeaderLayout.setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	// 按拉动距离露出刷新头，超过头部高度时松开即刷新
	private void pullHeader(int height) {
		// Moving back above the drag start collapses the header.
		if (height <= 0) {
			mHeaderLayout.setState(State.RESET);
			return;
		}
		mHeaderLayout.setVisibleHeight(height);
		// The threshold is the header's full content height.
		mHeaderLayout.setState(height >= mHeaderLayout.getContentSize()
				? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}
}
