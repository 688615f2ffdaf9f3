/*
 * Overlay that covers a list while it loads or when there is nothing to show. setErrorType(2)
 * shows a spinner with the loading text, and any other type hides the spinner and shows the
 * no-data text. dismiss hides the overlay and resets the state to 0. Taps reach the listener set
 * with setOnLayoutClickListener, except while state 2 is active, so a retry cannot start during a
 * load.
 */
package com.torletor.vgo.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torletor.vgo.client.R;

/**
 * 盖在列表上的加载/无数据提示，点击可重新加载
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	private static final int NETWORK_LOADING = 2; // 正在加载

	private ProgressBar mProgress;
	private TextView mTvMessage;
	private View.OnClickListener mListener;
	/**
	 * 0 after construction or dismiss; otherwise the last type passed to setErrorType.
	 */
	private int mErrorState;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(getResources().getColor(R.color.widget_empty_bg));
		LayoutInflater.from(context).inflate(R.layout.view_empty_layout, this, true);
		mProgress = (ProgressBar) findViewById(R.id.empty_layout_progress);
		mTvMessage = (TextView) findViewById(R.id.empty_layout_text);
		// The whole layout is the click target, so a tap anywhere on the overlay counts.
		setOnClickListener(this);
		// 开始时隐藏：有的页面加载成功后不调用 dismiss()
		setVisibility(View.GONE);
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	/** 2 正在加载，3 无数据 */
	public void setErrorType(int type) {
		mErrorState = type;
		setVisibility(View.VISIBLE);
		// Any value other than 2, not only 3, takes the no-data branch.
		if (type == NETWORK_LOADING) {
			mProgress.setVisibility(View.VISIBLE);
			mTvMessage.setText(R.string.empty_layout_loading);
		} else { // 3 无数据
			mProgress.setVisibility(View.GONE);
			mTvMessage.setText(R.string.empty_layout_nodata);
		}
	}

	public void dismiss() {
		mErrorState = 0;
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// 加载中不重复请求
		if (mErrorState != NETWORK_LOADING && mListener != null) {
			mListener.onClick(v);
		}
	}
}
