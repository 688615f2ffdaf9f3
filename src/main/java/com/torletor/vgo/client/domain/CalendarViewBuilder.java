/*
 * Builds several month calendar views sharing one callback, then pushes the same check-in dates to
 * all of them; createMassCalendarViews must run before selectCalendarViews.
 */
package com.torletor.vgo.client.domain;

import android.content.Context;

import com.torletor.vgo.client.ui.widget.calendar.CalendarView;

import java.util.List;

/**
 * 造一组轮流翻页的月历，并在它们上面标出打卡的日子
 */
public class CalendarViewBuilder {
	private CalendarView[] calendarViews;

	public CalendarView[] createMassCalendarViews(Context context, int count, CalendarView.CallBack callBack) {
		// A new call replaces the stored array, so later marks reach only the newest views.
		calendarViews = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			calendarViews[i] = new CalendarView(context, callBack);
		}
		return calendarViews;
	}

	public void selectCalendarViews(List<VgoSignTimeBean> signTimes) {
		for (CalendarView view : calendarViews) {
			view.setSignTimes(signTimes);
		}
	}
}
