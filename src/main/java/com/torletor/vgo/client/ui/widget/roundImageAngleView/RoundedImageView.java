/*
 * Clips an ImageView's drawing to a rounded rectangle with a 4 dp corner radius, rebuilding the
 * clip path from the current size on every draw.
 */
package com.torletor.vgo.client.ui.widget.roundImageAngleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角的 ImageView：图片按 4dp 的圆角裁剪
 */
public class RoundedImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 4 dp to pixels once; on a density-2 screen this is 8 px.
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// Saving before the clip and restoring after it limits the clip to what super.onDraw
		// draws.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
