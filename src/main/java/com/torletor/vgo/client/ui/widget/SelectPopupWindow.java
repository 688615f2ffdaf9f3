/*
 * Base class for the bottom popups. It inflates select_popup, wires all four buttons to onClick
 * and, by the menu flag, shows either the two item buttons or the wheel area with the confirm
 * button. Subclasses set the title and fill in wheels or item texts in their constructors, and
 * implement onSelect. onClick calls onSelect for every button except cancel and then always
 * dismisses. addPicker and setValues create NumberPicker wheels and reload their values.
 */
package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torletor.vgo.client.R;

/**
 * 从底部弹出的选择窗口：标题，两个选项（菜单）或选择轮（取消、确定）
 */
public abstract class SelectPopupWindow extends PopupWindow implements OnClickListener {
	protected View mMenuView;
	protected TextView tv_title;
	protected LinearLayout ll_pickers;

	@SuppressLint("InflateParams")
	public SelectPopupWindow(Activity context, boolean menu) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.select_popup, null);
		tv_title = (TextView) mMenuView.findViewById(R.id.title_pupw);
		ll_pickers = (LinearLayout) mMenuView.findViewById(R.id.ll_pickers);
		int[] ids = { R.id.item_first, R.id.item_second, R.id.cancel, R.id.submit };
		for (int id : ids) {
			// All four buttons get the listener, including the ones hidden below.
			mMenuView.findViewById(id).setOnClickListener(this);
		}
		// In menu mode cancel stays visible next to the two items.
		if (menu) {
			mMenuView.findViewById(R.id.submit).setVisibility(View.GONE);
		} else {
			mMenuView.findViewById(R.id.item_first).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.item_second).setVisibility(View.GONE);
		}
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x0000));
	}

	/** 加一个选择轮 */
	protected NumberPicker addPicker(String[] values) {
		NumberPicker picker = new NumberPicker(mMenuView.getContext());
		// Keeps the wheel's text field from taking focus, so no keyboard opens and values can only
		// be scrolled.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setValues(picker, values);
		ll_pickers.addView(picker);
		return picker;
	}

	protected void setValues(NumberPicker picker, String[] values) {
		// Clears the old labels first so the range can change without indexing the old array, e.g.
		// when growing from 3 to 10 entries. setDisplayedValues then needs at least max - min + 1
		// labels.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// An empty array gives a max of -1, which NumberPicker rejects with
		// IllegalArgumentException.
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// Every reload resets the wheel to its first entry.
		picker.setValue(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.cancel) {
			onSelect(v);
		}
		dismiss();
	}

	/** 点了一个选项或确定 */
	protected abstract void onSelect(View v);
}
