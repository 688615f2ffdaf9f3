/*
 * Base for the header and footer: a content row of fixed height mContentSize sits inside this
 * FrameLayout with a gravity, and the FrameLayout's own height is what changes. setState stores
 * the state, refreshes progress and text, and sets the visible height for states that have a fixed
 * one; subclasses only supply the text per state.
 */
package com.torletor.vgo.client.ui.widget.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.vgo.client.R;

/**
 * 刷新头/加载尾的基类：一行进度条加文字，可见高度随状态变化
 */
public abstract class LoadingLayout extends FrameLayout {

	/** 状态 */
	public enum State {
		RESET, // 收起
		PULL_TO_REFRESH, // 拉动中，未到刷新位置
		RELEASE_TO_REFRESH, // 松开即刷新
		REFRESHING, // 刷新/加载中
		NO_MORE_DATA // 没有更多数据
	}

	private final ProgressBar mProgress;
	private final TextView mTvHint;
	private final int mContentSize;
	private State mState = State.RESET;

	public LoadingLayout(Context context, int gravity) {
		super(context);
		mContentSize = getResources().getDimensionPixelSize(R.dimen.pull_loading_height);
		View content = LayoutInflater.from(context).inflate(R.layout.pull_loading_layout, this, false);
		// The content keeps its full height; when the frame is shorter, the gravity decides which
		// edge stays in view.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentSize, gravity));
		mProgress = (ProgressBar) content.findViewById(R.id.pull_loading_progress);
		mTvHint = (TextView) content.findViewById(R.id.pull_loading_text);
		// Calls the subclass's getStateText before the subclass's own constructor body has run.
		onStateChanged();
	}

	/** 各状态显示的文字 */
	protected abstract CharSequence getStateText(State state);

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		onStateChanged();
		if (state == State.RESET) {
			setVisibleHeight(0);
		} else if (state == State.REFRESHING || state == State.NO_MORE_DATA) {
			setVisibleHeight(mContentSize);
		}
	}

	/** 内容高度，也是下拉刷新的触发距离 */
	public int getContentSize() {
		return mContentSize;
	}

	/** 设置露出的高度 */
	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without layout params (not yet added to a parent) nothing happens; an unchanged height
		// skips a needless relayout.
		if (lp != null && lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	protected void onStateChanged() {
		mProgress.setVisibility(mState == State.REFRESHING ? View.VISIBLE : View.GONE);
		mTvHint.setText(getStateText(mState));
	}
}
