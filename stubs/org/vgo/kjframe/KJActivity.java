// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.vgo.kjframe.ui.KJActivityStack;
import org.vgo.kjframe.ui.ViewInject;

/**
 * Base activity. onCreate runs setRootView, the @BindView injection, initData, initWidget and
 * registerBroadcast in that order, then threadDataInited on the main thread once onCreate is over.
 * onDestroy runs unRegisterBroadcast. Clicks of @BindView(click = true) views go to widgetClick.
 */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

	/** This activity. */
	protected Activity aty;

	/** Sets the layout (setContentView). */
	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	public void registerBroadcast() {
	}

	public void unRegisterBroadcast() {
	}

	/** Runs on the main thread after the activity is set up. */
	protected void threadDataInited() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aty = this;
		KJActivityStack.create().addActivity(this);
		setRootView();
		ViewInject.inject(this, KJActivity.class, getWindow().getDecorView(), this);
		initData();
		initWidget();
		registerBroadcast();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				threadDataInited();
			}
		});
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onDestroy() {
		unRegisterBroadcast();
		KJActivityStack.create().removeActivity(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T bindView(int id) {
		return (T) findViewById(id);
	}

	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	/** Starts the activity, then finishes aty. */
	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		aty.finish();
	}

	public void skipActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}
}
