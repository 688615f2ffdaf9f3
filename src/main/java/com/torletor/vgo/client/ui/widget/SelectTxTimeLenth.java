package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.torletor.vgo.client.R;

/**
 * 底部提醒时间选择条：日（当天或前一天）、时、分三列，确定时交出如 "当天" "09" "00"
 */
public class SelectTxTimeLenth extends PopupWindow {

	public interface OnTxTimeCListener {
		void onClick(String day, String hour, String minute);
	}

	private static final String[] DAYS = { "当天", "前一天" };

	private OnTxTimeCListener mListener;
	private NumberPicker dayWheel, hourWheel, minuteWheel;

	public SelectTxTimeLenth(Activity context) {
		super(View.inflate(context, R.layout.select_wheel_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		SelectTimeLenth.initButtons(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && dayWheel != null) {
					mListener.onClick(DAYS[dayWheel.getValue()],
							SelectTxDataTimeLenth.label(hourWheel.getValue(), ""),
							SelectTxDataTimeLenth.label(minuteWheel.getValue(), ""));
				}
			}
		});
	}

	/** 建立三列滚轮；rows 为可见行数，滚轮固定显示三行 */
	public void CreateSelectItem(int rows) {
		LinearLayout wheels = (LinearLayout) getContentView().findViewById(R.id.ll_wheels);
		wheels.removeAllViews();
		dayWheel = SelectTimeLenth.addWheel(wheels, DAYS);
		hourWheel = SelectTimeLenth.addWheel(wheels, SelectTxDataTimeLenth.labels(0, 23, ""));
		minuteWheel = SelectTimeLenth.addWheel(wheels, SelectTxDataTimeLenth.labels(0, 59, ""));
	}

	/** 选中当天的 hour 时 minute 分（两位数字） */
	public void setCurrSelectTime(String hour, String minute) {
		dayWheel.setValue(0);
		hourWheel.setValue(Integer.parseInt(hour));
		minuteWheel.setValue(Integer.parseInt(minute));
	}

	public void setTxTimeListener(OnTxTimeCListener listener) {
		mListener = listener;
	}
}
