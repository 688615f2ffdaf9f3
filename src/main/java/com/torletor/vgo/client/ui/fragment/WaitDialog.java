/*
 * A ProgressDialog subclass that adds nothing; callers set its message and show it themselves.
 */
package com.torletor.vgo.client.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框
 */
public class WaitDialog extends ProgressDialog {

	public WaitDialog(Context context) {
		super(context);
	}
}
