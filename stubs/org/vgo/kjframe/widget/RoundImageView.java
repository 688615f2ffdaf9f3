// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture as a centred circle (centre-cropped), inside up to two
 * rings of borderThickness each: the outside colour at the edge, the inside colour within it. A
 * ring whose colour is 0 is not drawn and takes no room.
 */
public class RoundImageView extends ImageView {

	private int borderThickness;
	private int borderOutsideColor;
	private int borderInsideColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorderThickness(int borderThickness) {
		this.borderThickness = borderThickness;
		invalidate();
	}

	public void setBorderOutsideColor(int borderOutsideColor) {
		this.borderOutsideColor = borderOutsideColor;
		invalidate();
	}

	public void setBorderInsideColor(int borderInsideColor) {
		this.borderInsideColor = borderInsideColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		float radius = Math.min(width, height) / 2f;
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		if (borderOutsideColor != 0 && borderThickness > 0) {
			paint.setColor(borderOutsideColor);
			canvas.drawCircle(cx, cy, radius, paint);
			radius -= borderThickness;
		}
		if (borderInsideColor != 0 && borderThickness > 0) {
			paint.setColor(borderInsideColor);
			canvas.drawCircle(cx, cy, radius, paint);
			radius -= borderThickness;
		}
		if (radius <= 0) {
			return;
		}
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap == null) {
			return;
		}
		float diameter = radius * 2;
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setColor(0xff000000);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, paint);
	}

	/** The drawable's bitmap, or the drawable drawn on one of the view's size. */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}
}
