/*
 * Birthday picker that places a DatePicker in the base popup's wheel area. It converts between the
 * 1-based months callers use and DatePicker's 0-based months. On confirm it passes year, month and
 * day to the listener as strings.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

/**
 * 选择生日（年、月、日）
 */
public class SelectBirthday extends SelectPopupWindow {
	private DatePicker datePicker;
	private OnBirthListener onBirthListener;

	public SelectBirthday(Activity context) {
		super(context, false);
		tv_title.setText("选择生日");
		datePicker = new DatePicker(context);
		ll_pickers.addView(datePicker);
	}

	/** month 从 1 起 */
	public void setDate(int year, int month, int day) {
		// E.g. setDate(1990, 3, 5) passes month 2, which is March in DatePicker.
		datePicker.updateDate(year, month - 1, day);
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onBirthListener != null) {
			// The 0-based month becomes "1" to "12", without zero padding, e.g. "3".
			onBirthListener.onClick(String.valueOf(datePicker.getYear()), String.valueOf(datePicker.getMonth() + 1),
					String.valueOf(datePicker.getDayOfMonth()));
		}
	}

	public interface OnBirthListener {
		public void onClick(String year, String month, String day);
	}
}
