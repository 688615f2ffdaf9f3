/*
 * Confirmation popup with a title and confirm and cancel buttons. setTv_boxtitle sets the question
 * and setMessageBoxListener sets the action to run. Confirm calls the listener, and either button
 * then dismisses the popup. It is focusable with a background set, so it can also close on the
 * back key or a touch outside.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;

/**
 * 从底部弹出的确认框：标题问题，确定后回调 InfoMessageBox.onClick()，确定或取消都关闭
 */
public class SelectMessageBox extends PopupWindow implements OnClickListener {

	private Button bt_confirm;
	private Button bt_cancel;
	private View mMenuView;
	private InfoMessageBox onMessageBoxListener;
	private TextView tv_boxtitle;

	@SuppressLint("InflateParams")
	public SelectMessageBox(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.vgoselectmessagebox, null);
		tv_boxtitle = (TextView) mMenuView.findViewById(R.id.tv_boxtitle);
		bt_confirm = (Button) mMenuView.findViewById(R.id.bt_confirm);
		bt_cancel = (Button) mMenuView.findViewById(R.id.bt_cancel);
		bt_confirm.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x70000000));
	}

	public void setTv_boxtitle(String messageTitle) {
		this.tv_boxtitle.setText(messageTitle);
	}

	public void setMessageBoxListener(InfoMessageBox onMessageBoxListener) {
		this.onMessageBoxListener = onMessageBoxListener;
	}

	@Override
	public void onClick(View v) {
		// Compares by reference, since only these two buttons use this click listener.
		if (v == bt_confirm && onMessageBoxListener != null) {
			onMessageBoxListener.onClick();
		}
		// Runs for both buttons, after the confirm callback.
		dismiss();
	}
}
