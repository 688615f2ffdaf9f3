/*
 * Check box used as an on/off switch; it adds nothing to CheckBox beyond the inflation
 * constructor.
 */
package com.torletor.vgo.client.ui.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关：点一下切换开与关
 */
public class SwitchButton extends CheckBox {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
