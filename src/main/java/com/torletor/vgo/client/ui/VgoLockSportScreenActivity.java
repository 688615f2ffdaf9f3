/*
 * Screen shown over the lock screen during a workout. It mirrors distance, time and pace from
 * SportLocationDetailEvent posts on the default EventBus. It closes when its slider layout reports
 * an unlock through a Handler message.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.avoscloud.chat.service.event.SportLocationDetailEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.ui.widget.SliderLockRelativeLayout;

import de.greenrobot.event.EventBus;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.ui.BindView;

/**
 * 运动锁屏：锁屏时显示运动的距离、时间与配速，滑动解锁离开
 */
public class VgoLockSportScreenActivity extends KJActivity {

	@BindView(id = R.id.lock_total_distance)
	private TextView mTotalDistance;
	@BindView(id = R.id.lock_total_time)
	private TextView mTotalTime;
	@BindView(id = R.id.lock_speed)
	private TextView mSpeed;
	@BindView(id = R.id.slider_lock_Layout)
	private SliderLockRelativeLayout sliderLockRelativeLayout;

	@SuppressLint("HandlerLeak")
	private Handler unlockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the unlock message closes the screen; other message codes are ignored.
			if (msg.what == VgoLocationTrackActivity.MSG_LOCK_SUCESS) {
				finish();
			}
		}
	};

	@Override
	public void setRootView() {
		// The window flag is added before setContentView so the window can appear above the
		// keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.vgo_lock_sport_screen);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		sliderLockRelativeLayout.setMainHandler(unlockHandler);
		// Filled once from a freshly built event, so the views hold that event's field values
		// before the first posted update.
		onEventMainThread(new SportLocationDetailEvent());
		// Registered last, after the views and handler are set, so an early event cannot reach
		// unset views.
		EventBus.getDefault().register(this);
	}

	/** 运动界面每秒发来的运动数据 */
	public void onEventMainThread(SportLocationDetailEvent event) {
		// Must stay public with this name: EventBus finds the handler by the onEventMainThread
		// name and calls it on the main thread.
		mTotalDistance.setText(event.totalDistanceStr);
		mTotalTime.setText(event.totalTimeStr);
		mSpeed.setText(event.totalSpeedStr);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super, so no event arrives at a destroyed screen.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
