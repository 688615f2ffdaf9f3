/*
 * Arc menu container: the first child is the main button at the bottom-right and every later child
 * is a menu item. All children share one click handler; the main button flips mOpen and the items'
 * visibility, while an item reports its index and closes the menu. onLayout places the items on a
 * quarter circle centred on the main button.
 */
package com.torletor.vgo.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 弧形菜单：第一个子视图是右下角的主按钮，点它展开或收起其余子视图（菜单项，排在以主按钮为圆心的四分之一圆弧上）；
 * 点菜单项回调 onClick(项, 序号 1..n) 并收起
 */
public class XCArcMenuView extends ViewGroup implements View.OnClickListener {

	public interface OnMenuItemClickListener {
		void onClick(View view, int pos);
	}

	private final int mRadius;
	private final int mMargin;
	private boolean mOpen;
	private OnMenuItemClickListener mMenuItemClickListener;

	public XCArcMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Arc radius 100dp and corner margin 16dp, converted to pixels once.
		mRadius = (int) (100 * density);
		mMargin = (int) (16 * density);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
			if (i > 0) {
				// Items start hidden so the menu opens closed.
				getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int pos = indexOfChild(v);
		if (pos > 0 && mMenuItemClickListener != null) {
			mMenuItemClickListener.onClick(v, pos);
		}
		// Only a click on the main button while closed opens the menu; any other click, including
		// one on an item, closes it.
		toggle(pos == 0 && !mOpen);
	}

	private void toggle(boolean open) {
		mOpen = open;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children get unbounded specs so each reports its natural size; the container itself just
		// takes the sizes it is given.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0) {
			return;
		}
		View button = getChildAt(0);
		// cx, cy is the main button's centre, inset by the margin from the bottom-right corner.
		int cx = r - l - mMargin - button.getMeasuredWidth() / 2;
		int cy = b - t - mMargin - button.getMeasuredHeight() / 2;
		place(button, cx, cy);
		int items = getChildCount() - 1;
		for (int i = 1; i <= items; i++) {
			// Angles run evenly from 0 (straight left) to a right angle (straight up); three items
			// get 0, 45 and 90 degrees, and a single item sits straight left.
			double angle = items == 1 ? 0 : Math.PI / 2 * (i - 1) / (items - 1);
			place(getChildAt(i), cx - (int) (mRadius * Math.cos(angle)), cy - (int) (mRadius * Math.sin(angle)));
		}
	}

	private static void place(View child, int cx, int cy) {
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
	}
}
