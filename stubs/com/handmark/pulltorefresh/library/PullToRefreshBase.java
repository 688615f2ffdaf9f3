// Stands in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): written from its callers in this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container: a header, the refreshable view and a footer. Dragging the view down while
 * it shows its top pulls the header out; dragging it up while it shows its end (mode BOTH) pulls
 * the footer out. Released past the header's height, the widget stays refreshing and calls the
 * listener, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends can be pulled. */
	public enum Mode {
		/** The top only (the default). */
		PULL_FROM_START,
		/** The top and the end. */
		BOTH
	}

	/** Called when a pull at either end is released far enough. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final int mTrigger;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	/** The end being pulled: the header or the footer, or null. */
	private TextView mPulling;
	private float mStartY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		mHeader = loadingView(context);
		mFooter = loadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView loadingView(Context context) {
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		return v;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its first row at the top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** With it on, the pulled header and footer take the place of the view's own edge glow. */
	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mRefreshableView.setOverScrollMode(enabled ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Hides the header and footer; the next pull may refresh again. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = null;
		show(mHeader, 0, "");
		show(mFooter, 0, "");
	}

	private void show(TextView end, int height, String text) {
		end.setText(text);
		LayoutParams lp = (LayoutParams) end.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			end.setLayoutParams(lp);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(ev.getY() - mStartY);
			break;
		}
		return mPulling != null;
	}

	/** Takes the drag over when it goes down from the top or up from the end. */
	private void startPull(float dy) {
		if (mPulling == null && dy > mTouchSlop && isReadyForPullStart()) {
			mPulling = mHeader;
		} else if (mPulling == null && -dy > mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mPulling = mFooter;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// nothing inside took the touch (an empty view): follow it here
			mStartY = ev.getY();
			mPulling = null;
			return true;
		}
		startPull(ev.getY() - mStartY);
		if (mPulling == null) {
			return true;
		}
		int height = (int) (Math.abs(ev.getY() - mStartY) / FRICTION);
		boolean down = mPulling == mHeader;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			show(mPulling, height, height >= mTrigger ? "松开刷新" : down ? "下拉刷新" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
			if (height >= mTrigger) {
				mRefreshing = true;
				show(mPulling, mTrigger, down ? "正在刷新..." : "正在加载...");
				if (mListener != null) {
					if (down) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return true;
	}
}
