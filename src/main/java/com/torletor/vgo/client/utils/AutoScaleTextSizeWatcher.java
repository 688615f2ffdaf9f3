/*
 * Fits an EditText's text to a set width by shrinking its pixel text size after each edit.
 * afterTextChanged starts again from the default size on every change. It measures the text with a
 * private Paint copied from the field's paint and steps the size down by the delta until the text
 * fits or the minimum is reached. setAutoScaleParameters must be called first, because all four
 * values are zero until then.
 */
package com.torletor.vgo.client.utils;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 输入框文字超出宽度时逐步缩小字号（单位 px），直到放得下或到最小字号
 */
public class AutoScaleTextSizeWatcher implements TextWatcher {

	private final EditText mEditText;
	private final Paint mPaint = new Paint();
	private int mMinTextSize;
	private int mDefaultTextSize;
	private int mDeltaTextSize;
	private int mWidth;

	public AutoScaleTextSizeWatcher(EditText editText) {
		mEditText = editText;
		mPaint.set(editText.getPaint());
	}

	/**
	 * @param minTextSize 最小字号
	 * @param defaultTextSize 默认字号
	 * @param deltaTextSize 每次缩小的大小
	 * @param width 可用的宽度
	 */
	public void setAutoScaleParameters(int minTextSize, int defaultTextSize, int deltaTextSize,
			int width) {
		mMinTextSize = minTextSize;
		mDefaultTextSize = defaultTextSize;
		mDeltaTextSize = deltaTextSize;
		mWidth = width;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		int size = mDefaultTextSize;
		mPaint.setTextSize(size);
		while (size > mMinTextSize && mPaint.measureText(text) > mWidth) {
			// Each step is at least 1 px and never goes below the minimum. With default 30, delta
			// 4 and minimum 20, the sizes tried are 30, 26, 22 and then 20.
			size = Math.max(size - Math.max(mDeltaTextSize, 1), mMinTextSize);
			mPaint.setTextSize(size);
		}
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
