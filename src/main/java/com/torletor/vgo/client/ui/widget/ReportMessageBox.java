package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;

public class ReportMessageBox extends PopupWindow implements OnClickListener {

	private ImageButton bt_confirm;
	private View mMenuView;
	private InfoMessageBox onMessageBoxListener;
	private ViewFlipper  viewfipper;
	private TextView     tv_boxtitle;

	@SuppressLint({ "InflateParams", "SimpleDateFormat" }) public ReportMessageBox(
			Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.vgoreportmessagebox, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


		tv_boxtitle = (TextView) mMenuView.findViewById(R.id.tv_boxtitle);
		bt_confirm = (ImageButton) mMenuView.findViewById(R.id.bt_report);


		bt_confirm.setOnClickListener(this);

        viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(100 * 60 * 1000);

		// 设置View
		this.setContentView(viewfipper);
		// 设置宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x70000000);
		this.setBackgroundDrawable(dw);
		// 刷新状态
		this.update();
	}

	public TextView getTv_boxtitle() {
		return tv_boxtitle;
	}

	public void setTv_boxtitle(String messageTitle) {
		this.tv_boxtitle.setText(messageTitle);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}
	/**
	 * @param onMessageBoxListener
	 */
	public void setMessageBoxListener(
			InfoMessageBox onMessageBoxListener) {
		this.onMessageBoxListener = onMessageBoxListener;
	}

	@Override
	public void onClick(View v) {
		if (v == bt_confirm) {
			if(onMessageBoxListener != null) {
				onMessageBoxListener.onClick();
			}
			dismiss();
		}
	}
}
