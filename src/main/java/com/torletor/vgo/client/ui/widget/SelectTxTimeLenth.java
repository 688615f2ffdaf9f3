/*
 * Reminder-time picker popup with a day wheel (same day or day before), an hour wheel and a minute
 * wheel; CreateSelectItem must run before setCurrSelectTime or a confirm, and onSelect reports the
 * day label plus two-digit hour and minute strings.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

/**
 * 选择提醒时间：日（当天或前一天）、时、分三个选择轮，确定时交出如 "当天" "09" "00"
 */
public class SelectTxTimeLenth extends SelectPopupWindow {
	private static final String[] DAYS = { "当天", "前一天" };
	private NumberPicker np_day, np_hour, np_minute;
	private OnTxTimeCListener onTxTimeCListener;

	public SelectTxTimeLenth(Activity context) {
		super(context, false);
	}

	/** 建立选择轮；选择轮同时显示 rows 行（NumberPicker 固定为 3 行） */
	public void CreateSelectItem(int rows) {
		np_day = addPicker(DAYS);
		// An empty unit gives bare two-digit labels, and since they start at 0 the wheel index
		// equals the hour or minute.
		np_hour = addPicker(SelectTxDataTimeLenth.labels(0, 23, ""));
		np_minute = addPicker(SelectTxDataTimeLenth.labels(0, 59, ""));
	}

	/** 选中当天的 hour 时 minute 分（两位数字） */
	public void setCurrSelectTime(String hour, String minute) {
		np_day.setValue(0);
		// "09" parses to 9, which is also the wheel index; a non-numeric string throws
		// NumberFormatException.
		np_hour.setValue(Integer.parseInt(hour));
		np_minute.setValue(Integer.parseInt(minute));
	}

	public void setTxTimeListener(OnTxTimeCListener onTxTimeCListener) {
		this.onTxTimeCListener = onTxTimeCListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onTxTimeCListener != null) {
			onTxTimeCListener.onClick(DAYS[np_day.getValue()],
					SelectTxDataTimeLenth.label(np_hour.getValue(), ""),
					SelectTxDataTimeLenth.label(np_minute.getValue(), ""));
		}
	}

	public interface OnTxTimeCListener {
		public void onClick(String day, String hour, String minute);
	}
}
