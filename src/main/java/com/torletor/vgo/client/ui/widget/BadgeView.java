/*
 * A TextView used for a number badge. show and hide switch it between VISIBLE and GONE, so a
 * hidden badge takes no layout space.
 */
package com.torletor.vgo.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题栏菜单上的角标数字
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
