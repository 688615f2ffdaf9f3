/*
 * Single-wheel picker popup: CreateSelectItem fills the wheel from a string list, setStrCurrTime
 * moves it to a matching entry, and a confirm reports the selected string; the list kept in items
 * turns the wheel's index back into text.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 从一列选项中选一项（时长、身高、体重、类别……）
 */
public class SelectTimeLenth extends SelectPopupWindow {
	private NumberPicker np_items;
	private ArrayList<String> items = new ArrayList<String>();
	private OnTimeCListener onTimeCListener;

	public SelectTimeLenth(Activity context) {
		super(context, false);
		// Starts with a one-entry placeholder until CreateSelectItem supplies real values.
		np_items = addPicker(new String[] { "" });
	}

	/** 设置选项；选择轮同时显示 rows 行（NumberPicker 固定为 3 行） */
	public void CreateSelectItem(ArrayList<String> items, int rows) {
		this.items = items;
		setValues(np_items, items.toArray(new String[items.size()]));
	}

	public void setStrTitle(String title) {
		tv_title.setText(title);
	}

	/** 当前选中的选项 */
	public void setStrCurrTime(String item) {
		// indexOf matches by equals; an item not in the list leaves the wheel where it was.
		int i = items.indexOf(item);
		if (i >= 0) {
			np_items.setValue(i);
		}
	}

	public void setTimeListener(OnTimeCListener onTimeCListener) {
		this.onTimeCListener = onTimeCListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onTimeCListener != null) {
			// The wheel value is used as an index into items, so items and the wheel's values must
			// come from the same CreateSelectItem call.
			onTimeCListener.onClick(items.get(np_items.getValue()), v);
		}
	}

	public interface OnTimeCListener {
		public void onClick(String time, View timeView);
	}
}
