package com.torletor.vgo.client.ui.fragment;

import android.content.Context;

/**
 * 提示框的创建
 */
public class DialogHelper {

	/** 可按返回键或点外面取消的提示框 */
	public static CommonDialog getPinterestDialogCancelable(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
