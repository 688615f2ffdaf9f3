/*
 * Popup that lists sport types and an exit button and reports the choice to OnSelectTypeListener
 * as 0 to 3. Picking a type dismisses the popup before the callback. Exit keeps it open and leaves
 * closing to the listener. Because it is neither focusable nor touchable outside, it stays up
 * until one of its buttons is pressed.
 */
package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.torletor.vgo.client.R;

/**
 * 选择运动类型：0 骑行，1 跑步，2 徒步，3 退出
 */
public class SelectLocateType extends PopupWindow implements OnClickListener {

	public interface OnSelectTypeListener {
		void onSelectTypeClick(int id);
	}

	private OnSelectTypeListener selectTypeListener;

	@SuppressLint("InflateParams")
	public SelectLocateType(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.select_locate_type, null);
		mMenuView.findViewById(R.id.btn_type_bike).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_type_run).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_type_walk).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_type_exit).setOnClickListener(this);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 须选一项：点外面不关闭
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(new ColorDrawable(0x70000000));
	}

	public void setSelectTypeListener(OnSelectTypeListener listener) {
		this.selectTypeListener = listener;
	}

	@Override
	public void onClick(View v) {
		int id;
		switch (v.getId()) {
		case R.id.btn_type_bike:
			id = 0;
			break;
		case R.id.btn_type_run:
			id = 1;
			break;
		case R.id.btn_type_walk:
			id = 2;
			break;
		// Any other id, including btn_type_exit, maps to 3.
		default:
			id = 3;
			break;
		}
		// Only the exit choice skips the dismiss here.
		if (id != 3) {
			dismiss();
		}
		// The callback runs even without a listener check failing, for all four choices, after any
		// dismiss.
		if (selectTypeListener != null) {
			selectTypeListener.onSelectTypeClick(id);
		}
	}
}
