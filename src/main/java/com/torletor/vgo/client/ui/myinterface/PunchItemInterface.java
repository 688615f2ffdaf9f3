package com.torletor.vgo.client.ui.myinterface;

import android.view.View;

public interface PunchItemInterface {

	/**
	 * 打卡队员列表建立时，提供操作接口
	 */
	public void punchItemOnClick(View parent, Object item, int position, int state);

}
