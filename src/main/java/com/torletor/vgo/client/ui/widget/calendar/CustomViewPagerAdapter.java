/*
 * Pager adapter that cycles a fixed array of views across 1000 pages: each page's object is the
 * view itself, isViewFromObject compares by identity, and destroyItem leaves views in place for
 * instantiateItem to move.
 */
package com.torletor.vgo.client.ui.widget.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几个 View 的翻页适配器：页数很大，第 position 页是 views[position % views.length]，
 * 从中间（如 498）打开就能前后翻很多页
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private static final int PAGES = 1000;
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	public V[] getAllItems() {
		return views;
	}

	@Override
	public int getCount() {
		return PAGES;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: with three views, pages 497, 498 and 499 use views 2, 0 and 1.
		V view = views[position % views.length];
		// A View can have only one parent, so it is detached before addView, which would otherwise
		// throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/** 不移除：同一个 View 马上会给别的页用，instantiateItem 会先把它取下 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
