/*
 * Lets the user drag an arrow bitmap across the layout to unlock. A press counts only if it lands
 * on the child lockView, which is then hidden. After that, moves update locationX and trigger
 * redraws, and onDraw paints dragBitmap with its right edge at locationX. When locationX passes
 * the screen width minus 50 dp, isLocked sends MSG_LOCK_SUCESS to the handler given to
 * setMainHandler. Otherwise releasing starts ImageBack, which walks the arrow back toward the left
 * edge. The handler must be set before touch input arrives.
 */
package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.avoscloud.leanchatlib.utils.DisplayUtil;
import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;

@SuppressLint("LongLogTag")
public class SliderLockRelativeLayout extends RelativeLayout {

	private Context context;
	/**
	 * Decoded once per instance by initDragBitmap; its width offsets the drawing position so the
	 * arrow's right edge tracks the finger.
	 */
	private Bitmap dragBitmap = null;
	/**
	 * Delay in ms between ImageBack steps, and also a factor in the step size: (int)(0.9 * 10) = 9
	 * px per 10 ms.
	 */
	private static int BACK_DURATION = 10;
	private int locationX = 0;
	private ImageView lockView = null;
	private Handler handler = null;
	private static float VE_HORIZONTAL = (float) 0.9;
	private final static String TAG = "SliderRelativeLayout";

	public SliderLockRelativeLayout(Context context) {
		super(context);
		this.context = context;
		initDragBitmap();
	}

	public SliderLockRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDragBitmap();
	}

	public SliderLockRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDragBitmap();
	}

	public void resetData() {
		locationX = 0;
	}

	@SuppressWarnings({ "deprecation", "static-access" })
	private void initDragBitmap() {
		if (dragBitmap == null) {
			this.dragBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.lock_arrow_right_gray);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lockView = (ImageView) findViewById(R.id.lockView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean downHit = true;
		int x = (int) ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			locationX = (int) ev.getX();
			// isActionDown runs twice here, so a hit hides lockView on the first call and both
			// calls return the same result.
			Log.i(TAG, "是否点击到位=" + isActionDown(ev));
			downHit = isActionDown(ev);
			break;
		case MotionEvent.ACTION_UP:
			if (!isLocked()) {
				handleActionUpEvent(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			locationX = x;
			invalidate();
			break;
		default:
			return super.onTouchEvent(ev);
		}
		return downHit;
	}

	private void handleActionUpEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int marginLeft = DisplayUtil.dip2px(context, 50);
		// The release position is shifted left by 50 dp before the slide-back; a release within 50
		// dp of the left edge gives a negative value and no animation.
		this.locationX = x - marginLeft;
		if (this.locationX >= 0) {
			handler.postDelayed(ImageBack, BACK_DURATION);
		}
	}

	private boolean isActionDown(MotionEvent ev) {
		Rect rect = new Rect();
		lockView.getHitRect(rect);
		if (rect.contains((int) ev.getX(), (int) ev.getY())) {
			lockView.setVisibility(GONE);
			return true;
		}
		return false;
	}

	private Runnable ImageBack = new Runnable() {
		@Override
		public void run() {
			// Example: starting from 300 the steps are 291, 282, ... 3, then -6, at which point no
			// further step is posted and no redraw is requested.
			locationX = locationX - (int) (VE_HORIZONTAL * BACK_DURATION);
			if (locationX >= 0) {
				handler.postDelayed(ImageBack, BACK_DURATION);
				invalidate();
			}
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);
	}

	@SuppressWarnings("deprecation")
	private void invalidateDragImg(Canvas canvas) {
		int left = locationX - dragBitmap.getWidth();
		int top = lockView.getTop();
		// While the arrow's left edge is less than 50 dp in, lockView is shown again and no bitmap
		// is drawn.
		if (left < DisplayUtil.dip2px(context, 50)) {
			lockView.setVisibility(VISIBLE);
		} else if (!isLocked()) {
			lockView.setVisibility(GONE);
			canvas.drawBitmap(dragBitmap, left < 0 ? 5 : left, top, null);
		}
	}

	private boolean isLocked() {
		boolean flag = false;
		int imgLeftMargin = DisplayUtil.dip2px(context, 50);
		// Example: with 50 dp equal to 100 px and screenW of 1080, the message is sent once
		// locationX exceeds 980. It is sent on each call that finds this, including calls from
		// onDraw.
		if (locationX > getScreenWidth() - imgLeftMargin) {
			handler.obtainMessage(VgoLocationTrackActivity.MSG_LOCK_SUCESS).sendToTarget();
			flag = true;
		}
		return flag;
	}

	private int getScreenWidth() {
		return AppContext.screenW;
	}

	public void setMainHandler(Handler handler) {
		this.handler = handler;
	}
}
