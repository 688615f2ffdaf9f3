// Stands in for the KJFrame framework (org.vgo.kjframe, its bundled PhotoView): written from its
// callers in this app.
package org.vgo.kjframe.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Takes over an ImageView's touches and picture placement: the picture is fitted whole and
 * centred (update() places a new picture), a tap on it reports where it fell on the picture, and
 * a long press goes to the long-click listener. It does not zoom.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/** Told of a tap on the picture: x and y as fractions (0..1) of the picture's width and height. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final Matrix matrix = new Matrix();
	private View.OnLongClickListener longClickListener;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (longClickListener != null) {
							longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
						}
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = displayRect();
						if (photoTapListener != null && rect != null
								&& rect.contains(e.getX(), e.getY())) {
							photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
									(e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}
				});
		update();
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** Fits the ImageView's current picture into it, centred; call after the picture changed. */
	public void update() {
		Drawable d = imageView.getDrawable();
		float viewWidth = imageView.getWidth() - imageView.getPaddingLeft()
				- imageView.getPaddingRight();
		float viewHeight = imageView.getHeight() - imageView.getPaddingTop()
				- imageView.getPaddingBottom();
		matrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		imageView.setImageMatrix(matrix);
	}

	/** Where the picture is drawn, in view coordinates; null with no picture. */
	private RectF displayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}
