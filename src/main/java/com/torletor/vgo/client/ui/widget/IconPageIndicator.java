/*
 * Row of icons, one per page of a ViewPager whose adapter implements IconPagerAdapter, with the
 * current page's icon in the selected state. setViewPager makes this indicator the pager's
 * page-change listener and builds the icons. Any other listener must then go through
 * setOnPageChangeListener, which receives every pager event in turn. setCurrentItem moves the
 * pager and updates the selection, so setViewPager has to be called first.
 */
package com.torletor.vgo.client.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torletor.vgo.client.ui.myinterface.IconPagerAdapter;
import com.torletor.vgo.client.ui.myinterface.PageIndicator;

/**
 * 页指示器：每页一个图标（IconPagerAdapter.getIconResId），当前页的图标为选中状态
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;

	public IconPageIndicator(Context context) {
		super(context);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener the pager already had, which is why outside listeners are
		// relayed through mListener.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mSelectedIndex = item;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		// Throws ClassCastException if the pager's adapter does not implement IconPagerAdapter.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) mViewPager.getAdapter();
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(iconAdapter.getIconResId(i));
			addView(view);
		}
		// Pulls a stale index back into range after pages are removed, e.g. index 4 with 3 pages
		// becomes 2. With 0 pages it becomes -1, and Math.max then passes 0.
		if (mSelectedIndex >= iconAdapter.getCount()) {
			mSelectedIndex = iconAdapter.getCount() - 1;
		}
		setCurrentItem(Math.max(mSelectedIndex, 0));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// When the pager itself reports a page, this sets the pager to the page it already shows
		// and then updates the icons.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
