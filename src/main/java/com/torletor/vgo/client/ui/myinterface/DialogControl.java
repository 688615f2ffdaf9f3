package com.torletor.vgo.client.ui.myinterface;

import com.torletor.vgo.client.ui.fragment.WaitDialog;

/**
 * Dialog设置
 *
 *
 */
public interface DialogControl {

	public WaitDialog showWaitDialog();

	public WaitDialog showWaitDialog(int resid);

	public WaitDialog showWaitDialog(String text);

	public void hideWaitDialog();

}
