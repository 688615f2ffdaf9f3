package com.torletor.vgo.client.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torletor.vgo.client.R;

/**
 * 通用提示框：一段提示和确定、取消两个按钮
 */
public class CommonDialog extends Dialog {

	private TextView mMessage;
	private Button mPositive;
	private Button mNegative;

	public CommonDialog(Context context) {
		super(context, R.style.Dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mPositive = (Button) findViewById(R.id.dialog_positive);
		mNegative = (Button) findViewById(R.id.dialog_negative);
		mPositive.setVisibility(View.GONE);
		mNegative.setVisibility(View.GONE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(mPositive, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(mNegative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CommonDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
