package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torletor.vgo.client.R;

import java.util.ArrayList;

/**
 * 底部单列选择条：标题、一列滚轮，确定时把选中项交给监听
 */
public class SelectTimeLenth extends PopupWindow {

	public interface OnTimeCListener {
		void onClick(String time, View view);
	}

	private OnTimeCListener mListener;
	private NumberPicker mWheel;
	private String[] mItems = new String[0];

	public SelectTimeLenth(Activity context) {
		super(View.inflate(context, R.layout.select_wheel_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		initButtons(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null && mWheel != null) {
					mListener.onClick(mItems[mWheel.getValue()], v);
				}
			}
		});
	}

	/** 选项；rows 为可见行数，滚轮固定显示三行 */
	public void CreateSelectItem(ArrayList<String> items, int rows) {
		LinearLayout wheels = (LinearLayout) getContentView().findViewById(R.id.ll_wheels);
		wheels.removeAllViews();
		mItems = items.toArray(new String[items.size()]);
		mWheel = addWheel(wheels, mItems);
	}

	public void setStrTitle(String title) {
		((TextView) getContentView().findViewById(R.id.title_pupw)).setText(title);
	}

	/** 选中与 value 相同的一项 */
	public void setStrCurrTime(String value) {
		for (int i = 0; i < mItems.length; i++) {
			if (mItems[i].equals(value)) {
				mWheel.setValue(i);
			}
		}
	}

	public void setTimeListener(OnTimeCListener listener) {
		mListener = listener;
	}

	/** 取消关闭选择条；确定先关闭再执行 onSubmit */
	static void initButtons(final PopupWindow pop, final View.OnClickListener onSubmit) {
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.getContentView().findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		pop.getContentView().findViewById(R.id.submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						onSubmit.onClick(v);
					}
				});
	}

	/** 在 parent 中加一列显示 values 的滚轮 */
	static NumberPicker addWheel(LinearLayout parent, String[] values) {
		NumberPicker wheel = new NumberPicker(parent.getContext());
		setWheelValues(wheel, values);
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(wheel, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	static void setWheelValues(NumberPicker wheel, String[] values) {
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(values.length - 1);
		wheel.setDisplayedValues(values);
	}
}
