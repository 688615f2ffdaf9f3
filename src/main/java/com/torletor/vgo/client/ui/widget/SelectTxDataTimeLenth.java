package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.torletor.vgo.client.R;

import java.util.Calendar;

/**
 * 底部日期时间选择条：年、月、日、时、分五列，确定时交出带单位的值，
 * 如 "2016年" "03月" "08日" "09时" "05分"
 */
public class SelectTxDataTimeLenth extends PopupWindow {

	public interface OnTxTimeCListener {
		void onClick(String year, String month, String day, String hours, String minutes);
	}

	private OnTxTimeCListener mListener;
	private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	private String[] years;

	public SelectTxDataTimeLenth(Activity context) {
		super(View.inflate(context, R.layout.select_wheel_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		SelectTimeLenth.initButtons(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && yearWheel != null) {
					mListener.onClick(years[yearWheel.getValue()],
							label(monthWheel.getValue() + 1, "月"),
							label(dayWheel.getValue() + 1, "日"),
							label(hourWheel.getValue(), "时"),
							label(minuteWheel.getValue(), "分"));
				}
			}
		});
	}

	/** 建立五列滚轮（今年与明年）；rows 为可见行数，滚轮固定显示三行 */
	public void CreateSelectItem(int rows) {
		LinearLayout wheels = (LinearLayout) getContentView().findViewById(R.id.ll_wheels);
		wheels.removeAllViews();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		years = new String[] { year + "年", (year + 1) + "年" };
		yearWheel = SelectTimeLenth.addWheel(wheels, years);
		monthWheel = SelectTimeLenth.addWheel(wheels, labels(1, 12, "月"));
		dayWheel = SelectTimeLenth.addWheel(wheels, labels(1, 31, "日"));
		hourWheel = SelectTimeLenth.addWheel(wheels, labels(0, 23, "时"));
		minuteWheel = SelectTimeLenth.addWheel(wheels, labels(0, 59, "分"));
		NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		yearWheel.setOnValueChangedListener(fitDays);
		monthWheel.setOnValueChangedListener(fitDays);
	}

	/** 选中当前时间 */
	public void updateSelectTime() {
		Calendar now = Calendar.getInstance();
		yearWheel.setValue(0);
		monthWheel.setValue(now.get(Calendar.MONTH));
		fitDays();
		dayWheel.setValue(now.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setValue(now.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setValue(now.get(Calendar.MINUTE));
	}

	public void setTxTimeListener(OnTxTimeCListener listener) {
		mListener = listener;
	}

	/** 日一列只列出所选年月的天数 */
	private void fitDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(Calendar.getInstance().get(Calendar.YEAR) + yearWheel.getValue(),
				monthWheel.getValue(), 1);
		int day = dayWheel.getValue();
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		SelectTimeLenth.setWheelValues(dayWheel, labels(1, days, "日"));
		dayWheel.setValue(Math.min(day, days - 1));
	}

	static String label(int value, String unit) {
		return (value < 10 ? "0" : "") + value + unit;
	}

	static String[] labels(int from, int to, String unit) {
		String[] values = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			values[i - from] = label(i, unit);
		}
		return values;
	}
}
