/*
 * Builds a CommonDialog that closes on the back key or on a touch outside its window; callers
 * still set the message and buttons.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Context;

/**
 * 对话框的创建
 */
public class DialogHelper {

	/** 点返回键或窗外可以取消的提示对话框 */
	public static CommonDialog getPinterestDialogCancelable(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
