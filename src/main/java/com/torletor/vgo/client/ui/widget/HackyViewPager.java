/*
 * A ViewPager whose touch interception catches an IllegalArgumentException from ViewPager and
 * returns false. The pager then declines to intercept that event, and it stays with the child view
 * instead of crashing the app.
 */
package com.torletor.vgo.client.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager：图片自己处理触摸时，ViewPager 拦截手势可能抛出的
 * IllegalArgumentException（多指时的 pointer index）被吞掉，不使应用崩溃
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
