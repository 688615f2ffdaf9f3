/*
 * Shows a bottom popup holding a digit keypad and a text field for entering a number to search.
 * Keypad taps become synthetic key-down events on the field, so digits and deletions go through
 * the field's own key handling and its 20-character length filter, while the on-screen keyboard is
 * suppressed. The enter key or the join button passes the field's current text to the
 * OnSearchBtnListener, and join and the close button also dismiss the popup. The inflated layout
 * is wrapped in a ViewFlipper that serves as the popup's content.
 */
package com.torletor.vgo.client.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.utils.AutoScaleTextSizeWatcher;

import java.lang.reflect.Method;

public class VgoNumberSearchDialog extends PopupWindow implements View.OnClickListener, View.OnKeyListener {
	private TextView mNumberOneBtn, mNumberTwoBtn, mNumberThreeBtn, mNumberFourBtn, mNumberFiveBtn, mNumberSixBtn, mNumberSevenBtn, mNumberEightBtn,
			mNumberNineBtn, mNumberZeroBtn;
	private EditText mNumberSearchEt;
	private ViewFlipper viewfipper;
	private LinearLayout mDeleted;
	private LinearLayout mCloseDialog;
	private TextView mJoinGroup;
	private View mMenuView;
	private AutoScaleTextSizeWatcher mAutoScaleTextSizeWatcher;
	/**
	 * An Activity rather than a plain Context, because the constructor needs its window to set the
	 * soft input mode.
	 */
	private Activity context;
	private OnSearchBtnListener onSearchBtnListener;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public VgoNumberSearchDialog(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.vgo_number_search_layout, null);
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mNumberSearchEt = (EditText) mMenuView.findViewById(R.id.number_search_et);
		final Resources r = context.getResources();
		mNumberSearchEt.setOnClickListener(this);
		mNumberSearchEt.setOnKeyListener(this);
		// Caps the field at 20 characters; the filter also applies to keypad input, since that
		// input arrives as key events on the field.
		mNumberSearchEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		// The watcher receives the minimum, default and delta text sizes and the digits width from
		// dialpad dimension resources, and it is registered for every text change.
		mAutoScaleTextSizeWatcher = new AutoScaleTextSizeWatcher(mNumberSearchEt);
		mAutoScaleTextSizeWatcher.setAutoScaleParameters(r.getDimensionPixelSize(R.dimen.dialpad_digits_text_size_min),
				r.getDimensionPixelSize(R.dimen.dialpad_digits_text_size), r.getDimensionPixelSize(R.dimen.dialpad_digits_text_size_delta),
				r.getDimensionPixelSize(R.dimen.dialpad_digits_width));
		mNumberSearchEt.addTextChangedListener(mAutoScaleTextSizeWatcher);

		// On API level 10 and below the input type is set to none. On later levels the activity
		// window hides the soft keyboard, and the field's setShowSoftInputOnFocus(false) is looked
		// up and invoked by reflection.
		if (android.os.Build.VERSION.SDK_INT <= 10) {
			mNumberSearchEt.setInputType(InputType.TYPE_NULL);
		} else {
			context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				Method setSoftInputShownOnFocus;
				setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(mNumberSearchEt, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mNumberOneBtn = (TextView) mMenuView.findViewById(R.id.key_number_1);
		mNumberTwoBtn = (TextView) mMenuView.findViewById(R.id.key_number_2);
		mNumberThreeBtn = (TextView) mMenuView.findViewById(R.id.key_number_3);
		mNumberFourBtn = (TextView) mMenuView.findViewById(R.id.key_number_4);
		mNumberFiveBtn = (TextView) mMenuView.findViewById(R.id.key_number_5);
		mNumberSixBtn = (TextView) mMenuView.findViewById(R.id.key_number_6);
		mNumberSevenBtn = (TextView) mMenuView.findViewById(R.id.key_number_7);
		mNumberEightBtn = (TextView) mMenuView.findViewById(R.id.key_number_8);
		mNumberNineBtn = (TextView) mMenuView.findViewById(R.id.key_number_9);
		mNumberZeroBtn = (TextView) mMenuView.findViewById(R.id.key_number_0);
		mDeleted = (LinearLayout) mMenuView.findViewById(R.id.vgo_search_deleted);
		mCloseDialog = (LinearLayout) mMenuView.findViewById(R.id.close_search_group);
		mJoinGroup = (TextView) mMenuView.findViewById(R.id.join_together_group);

		mNumberOneBtn.setOnClickListener(this);
		mNumberTwoBtn.setOnClickListener(this);
		mNumberThreeBtn.setOnClickListener(this);
		mNumberFourBtn.setOnClickListener(this);
		mNumberFiveBtn.setOnClickListener(this);
		mNumberSixBtn.setOnClickListener(this);
		mNumberSevenBtn.setOnClickListener(this);
		mNumberEightBtn.setOnClickListener(this);
		mNumberNineBtn.setOnClickListener(this);
		mNumberZeroBtn.setOnClickListener(this);
		mDeleted.setOnClickListener(this);
		mJoinGroup.setOnClickListener(this);
		mCloseDialog.setOnClickListener(this);

		viewfipper.addView(mMenuView);
		// Only one child is added, and the interval is 6,000,000 ms, which is 100 minutes.
		viewfipper.setFlipInterval(6000000);
		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x70000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 刷新状态
		this.update();
	}

	/**
	 * Must be called before a search is triggered: the listener starts null and
	 * searchButtonPressed calls it without a check.
	 */
	public void setOnSearchBtnListener(OnSearchBtnListener mBtnListener) {
		this.onSearchBtnListener = mBtnListener;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only the enter key on the search field is consumed; every other key returns false so the
		// field handles it normally.
		boolean handled = false;
		switch (view.getId()) {
		case R.id.number_search_et:
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				searchButtonPressed();
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	};

	@SuppressLint("NewApi")
	public void searchButtonPressed() {
		// Passes the whole field text, which may be empty.
		onSearchBtnListener.onSearchBtn(mNumberSearchEt.getText().toString());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Tapping the field makes the cursor visible only when it already holds digits; an empty
		// field leaves cursor visibility unchanged.
		case R.id.number_search_et:
			if (!this.isDigitsEmpty()) {
				mNumberSearchEt.setCursorVisible(true);
			}
			break;
		case R.id.key_number_1:
			this.pressKeyEvent(KeyEvent.KEYCODE_1);
			break;
		case R.id.key_number_2:
			this.pressKeyEvent(KeyEvent.KEYCODE_2);
			break;
		case R.id.key_number_3:
			this.pressKeyEvent(KeyEvent.KEYCODE_3);
			break;
		case R.id.key_number_4:
			this.pressKeyEvent(KeyEvent.KEYCODE_4);
			break;
		case R.id.key_number_5:
			this.pressKeyEvent(KeyEvent.KEYCODE_5);
			break;
		case R.id.key_number_6:
			this.pressKeyEvent(KeyEvent.KEYCODE_6);
			break;
		case R.id.key_number_7:
			this.pressKeyEvent(KeyEvent.KEYCODE_7);
			break;
		case R.id.key_number_8:
			this.pressKeyEvent(KeyEvent.KEYCODE_8);
			break;
		case R.id.key_number_9:
			this.pressKeyEvent(KeyEvent.KEYCODE_9);
			break;
		case R.id.key_number_0:
			this.pressKeyEvent(KeyEvent.KEYCODE_0);
			break;
		case R.id.vgo_search_deleted:
			this.pressKeyEvent(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.close_search_group:
			this.dismiss();
			break;
		case R.id.join_together_group:
			// The search runs before dismissal, so the listener is called while the popup is still
			// showing.
			this.searchButtonPressed();
			this.dismiss();
			break;
		default:
			break;
		}
	}

	private boolean isDigitsEmpty() {
		return mNumberSearchEt.length() == 0;
	}

	private void pressKeyEvent(int keyCode) {
		// Only a key-down event is built, with no matching key-up, and it is handed straight to
		// the field's onKeyDown. That bypasses normal dispatch, so onKey never sees these events;
		// for example, tapping key 7 delivers KEYCODE_7 and the delete pad delivers KEYCODE_DEL.
		KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		mNumberSearchEt.onKeyDown(keyCode, k);
	}

	public interface OnSearchBtnListener {
		public void onSearchBtn(String searchText);
	}
}
