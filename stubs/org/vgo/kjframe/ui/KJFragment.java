// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment. onCreateView runs inflaterView, the @BindView injection on its root, initData and
 * initWidget, then initDataFromThread on a background thread. Clicks of @BindView(click = true)
 * views go to widgetClick.
 */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

	private View fragmentRootView;

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle);

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	/** Runs on a background thread after initWidget. */
	protected void initDataFromThread() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentRootView = inflaterView(inflater, container, savedInstanceState);
		ViewInject.inject(this, KJFragment.class, fragmentRootView, this);
		initData();
		initWidget(fragmentRootView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDataFromThread();
			}
		}, "KJFragment").start();
		return fragmentRootView;
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	protected <T extends View> T bindView(int id) {
		return bindView(id, false);
	}

	/** The view with this id under the root; with click, its clicks go to widgetClick. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T bindView(int id, boolean click) {
		View view = fragmentRootView.findViewById(id);
		if (click) {
			view.setOnClickListener(this);
		}
		return (T) view;
	}
}
