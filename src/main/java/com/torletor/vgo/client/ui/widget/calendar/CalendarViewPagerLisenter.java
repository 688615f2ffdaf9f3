/*
 * Page listener that, when a page is selected, takes the calendar view the adapter reuses for that
 * page and points it at the month offset from today by the page's distance from 498.
 */
package com.torletor.vgo.client.ui.widget.calendar;

import android.support.v4.view.ViewPager;

import com.torletor.vgo.client.domain.CustomDate;

/**
 * 日历翻页：第 498 页（打开时的那页）是本月，每往后一页多一个月；翻到的那页显示它的月份
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	private static final int CURRENT_MONTH_PAGE = 498;
	private CalendarView[] mShowViews;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewAdapter) {
		mShowViews = viewAdapter.getAllItems();
	}

	@Override
	public void onPageSelected(int position) {
		// Same index rule as CustomViewPagerAdapter.instantiateItem, so the view being shown is
		// the one updated.
		CalendarView view = mShowViews[position % mShowViews.length];
		// Example: page 500 shows the month two after the current one, page 497 the month before.
		view.showMonth(CustomDate.today().addMonth(position - CURRENT_MONTH_PAGE));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
