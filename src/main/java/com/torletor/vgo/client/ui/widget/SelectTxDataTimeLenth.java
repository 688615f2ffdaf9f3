/*
 * Date-time picker popup with year, month, day, hour and minute wheels whose values are zero-based
 * indexes into label arrays built by labels. CreateSelectItem must run before updateSelectTime or
 * a confirm, because it creates the wheels and fixes firstYear. Changing year or month calls
 * fitDays, which rebuilds the day wheel for that month's length, and onSelect turns each index
 * back into a padded label.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 选择日期时间：年、月、日、时、分五个选择轮，确定时交出带单位的值，
 * 如 "2016年" "03月" "08日" "09时" "05分"
 */
public class SelectTxDataTimeLenth extends SelectPopupWindow {
	private NumberPicker np_year, np_month, np_day, np_hour, np_minute;
	private int firstYear;
	private OnTxTimeCListener onTxTimeCListener;

	public SelectTxDataTimeLenth(Activity context) {
		super(context, false);
	}

	/** 建立选择轮，年份为今年和明年；选择轮同时显示 rows 行（NumberPicker 固定为 3 行） */
	public void CreateSelectItem(int rows) {
		// Year wheel index 0 is firstYear and 1 is the next year, so the chosen year is firstYear
		// plus the index.
		firstYear = Calendar.getInstance().get(Calendar.YEAR);
		np_year = addPicker(new String[] { firstYear + "年", (firstYear + 1) + "年" });
		np_month = addPicker(labels(1, 12, "月"));
		np_day = addPicker(labels(1, 31, "日"));
		np_hour = addPicker(labels(0, 23, "时"));
		np_minute = addPicker(labels(0, 59, "分"));
		NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		np_year.setOnValueChangedListener(fitDays);
		np_month.setOnValueChangedListener(fitDays);
	}

	/** 选中当前时间 */
	public void updateSelectTime() {
		Calendar now = Calendar.getInstance();
		np_year.setValue(now.get(Calendar.YEAR) - firstYear);
		// The month index 0..11 lines up with Calendar.MONTH, which is zero-based too; the day
		// index is the day minus one.
		np_month.setValue(now.get(Calendar.MONTH));
		// Runs before the day is set so the day wheel already has this month's length.
		fitDays();
		np_day.setValue(now.get(Calendar.DAY_OF_MONTH) - 1);
		np_hour.setValue(now.get(Calendar.HOUR_OF_DAY));
		np_minute.setValue(now.get(Calendar.MINUTE));
	}

	public void setTxTimeListener(OnTxTimeCListener onTxTimeCListener) {
		this.onTxTimeCListener = onTxTimeCListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onTxTimeCListener != null) {
			onTxTimeCListener.onClick((firstYear + np_year.getValue()) + "年",
					label(np_month.getValue() + 1, "月"), label(np_day.getValue() + 1, "日"),
					label(np_hour.getValue(), "时"), label(np_minute.getValue(), "分"));
		}
	}

	/** 日只列出所选年月的天数 */
	private void fitDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		// Example: 2016 and index 1 (February) give 29 days; a selected 31st (index 30) is clamped
		// to index 28, the 29th.
		month.set(firstYear + np_year.getValue(), np_month.getValue(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = Math.min(np_day.getValue(), days - 1);
		// Values are replaced before setValue so the clamped index lies inside the new range.
		setValues(np_day, labels(1, days, "日"));
		np_day.setValue(day);
	}

	/** 两位数字加单位，如 label(5, "分") 为 "05分" */
	static String label(int value, String unit) {
		return (value < 10 ? "0" : "") + value + unit;
	}

	static String[] labels(int from, int to, String unit) {
		// Both ends are inclusive: labels(1, 12, "月") yields twelve labels.
		String[] values = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			values[i - from] = label(i, unit);
		}
		return values;
	}

	public interface OnTxTimeCListener {
		public void onClick(String year, String month, String day, String hours, String minutes);
	}
}
