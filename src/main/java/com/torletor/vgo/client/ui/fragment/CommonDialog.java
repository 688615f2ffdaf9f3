/*
 * A dialog without a title that shows one message and has a positive and a negative button, using
 * R.layout.common_dialog. setButton wires each button so that it calls a standard
 * DialogInterface.OnClickListener with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Callers
 * can therefore handle it like an AlertDialog listener.
 */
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
 * 提示对话框：一段消息，确定与取消两个按钮
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.dialog_message)).setText(message);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(R.id.dialog_positive, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		setButton(R.id.dialog_negative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void setButton(int id, int textId, final DialogInterface.OnClickListener listener,
			final int which) {
		Button button = (Button) findViewById(id);
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does not dismiss the dialog; the listener has to do that itself.
				listener.onClick(CommonDialog.this, which);
			}
		});
	}
}
