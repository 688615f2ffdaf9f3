/*
 * Sex picker popup that relabels the two buttons of its parent popup window and, on a pick,
 * reports a numeric id and the button's text to the listener set by setSexListener.
 */
package com.torletor.vgo.client.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.torletor.vgo.client.R;

/**
 * 选择性别：0 男，1 女
 */
public class SelectSex extends SelectPopupWindow {
	private OnSexCListener onSexCListener;

	public SelectSex(Activity context) {
		super(context, true);
		tv_title.setText("选择性别");
		((Button) mMenuView.findViewById(R.id.item_first)).setText("男");
		((Button) mMenuView.findViewById(R.id.item_second)).setText("女");
	}

	public void setSexListener(OnSexCListener onSexCListener) {
		this.onSexCListener = onSexCListener;
	}

	@Override
	protected void onSelect(View v) {
		if (onSexCListener != null) {
			// The first button maps to 0 and any other clicked view to 1; the view must be a
			// Button, since its label is read back as the second argument.
			onSexCListener.onClick(v.getId() == R.id.item_first ? 0 : 1, ((Button) v).getText().toString());
		}
	}

	public interface OnSexCListener {
		public void onClick(int sexid, String sex);
	}
}
