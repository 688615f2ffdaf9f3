/*
 * A GridView measured with an almost unbounded AT_MOST height, so it takes the height of all its
 * rows instead of scrolling on its own.
 */
package com.torletor.vgo.client.ui.widget.twowaygrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 热门小组的图标格子：按设置的列数排列，全部行都显示（它放在列表的头部，随列表滚动）
 */
public class TwoWayGridView extends GridView {

	public TwoWayGridView(Context context) {
		super(context);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside MeasureSpec's size bits, clear of the two mode bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
