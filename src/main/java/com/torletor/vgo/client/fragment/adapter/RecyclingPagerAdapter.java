/*
 * Page views are pooled. destroyItem detaches a page and pushes it on a stack, and instantiateItem
 * pops the newest one as convertView for getView, so a subclass must rebind every field of a
 * reused view.
 */
package com.torletor.vgo.client.fragment.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 View 为页的 PagerAdapter：移走的页留着，下一页由 getView 重新填写后再用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> recycled = new ArrayList<View>();

	/** 第 position 页的 View；convertView 是可重用的旧页，或 null */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pool is last in, first out, and any pooled view may go to any position, so a
		// subclass with several layouts must check the convertView it receives.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		// getView must return a view with no parent, since addView rejects a child that is already
		// attached.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity test works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
