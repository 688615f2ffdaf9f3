/*
 * Lets the user set a reminder time for each weekday picked on the calling screen, and returns
 * those settings as JSON. initData reads the chosen day indices from the selectweeks extra and
 * gathers the seven row, line and text views into parallel lists. initWidget then makes a
 * VgoWeekPlan for each chosen day, defaulting to the same day at 09:00, and reveals the matching
 * rows. Tapping a row opens a time popup that dims the window and writes the pick into both the
 * row text and that day's plan, and onDismiss restores full opacity. The menu action sends the
 * plans back as the result; going back finishes with no result set.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoWeekPlan;
import com.torletor.vgo.client.ui.widget.SelectTxTimeLenth;
import com.torletor.vgo.client.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.vgo.kjframe.ui.BindView;

/**
 * 设置默认提醒时间
 */
public class VgoSelectCustomTime extends TitleBarActivity implements
		PopupWindow.OnDismissListener {

	public static final String TAG = "VgoSelectCustomTime";
	/**
	 * Result code set on the returned intent when the plans are confirmed.
	 */
	public static final int RESPOST = 2;

	@BindView(id = R.id.vgo_tv_week1)
	private TextView vgo_tv_week1;
	@BindView(id = R.id.vgo_tv_week2)
	private TextView vgo_tv_week2;
	@BindView(id = R.id.vgo_tv_week3)
	private TextView vgo_tv_week3;
	@BindView(id = R.id.vgo_tv_week4)
	private TextView vgo_tv_week4;
	@BindView(id = R.id.vgo_tv_week5)
	private TextView vgo_tv_week5;
	@BindView(id = R.id.vgo_tv_week6)
	private TextView vgo_tv_week6;
	@BindView(id = R.id.vgo_tv_week7)
	private TextView vgo_tv_week7;

	@BindView(id = R.id.v_line_week1)
	private View v_line_week1;
	@BindView(id = R.id.v_line_week2)
	private View v_line_week2;
	@BindView(id = R.id.v_line_week3)
	private View v_line_week3;
	@BindView(id = R.id.v_line_week4)
	private View v_line_week4;
	@BindView(id = R.id.v_line_week5)
	private View v_line_week5;
	@BindView(id = R.id.v_line_week6)
	private View v_line_week6;
	@BindView(id = R.id.v_line_week7)
	private View v_line_week7;

	@BindView(id = R.id.vgo_ll_week1, click = true)
	private LinearLayout vgo_ll_week1;
	@BindView(id = R.id.vgo_ll_week2, click = true)
	private LinearLayout vgo_ll_week2;
	@BindView(id = R.id.vgo_ll_week3, click = true)
	private LinearLayout vgo_ll_week3;
	@BindView(id = R.id.vgo_ll_week4, click = true)
	private LinearLayout vgo_ll_week4;
	@BindView(id = R.id.vgo_ll_week5, click = true)
	private LinearLayout vgo_ll_week5;
	@BindView(id = R.id.vgo_ll_week6, click = true)
	private LinearLayout vgo_ll_week6;
	@BindView(id = R.id.vgo_ll_week7, click = true)
	private LinearLayout vgo_ll_week7;

	@BindView(id = R.id.root)
	private LinearLayout ll_root;

	/**
	 * Indexed by day position 0 to 6, matching the order in which initData adds the views.
	 */
	private List<TextView> showTimeView = new ArrayList<TextView>();
	private List<View> showLineView = new ArrayList<View>();
	private List<LinearLayout> showLlView = new ArrayList<LinearLayout>();

	private ArrayList<Integer> weeks = null;
	private SelectTxTimeLenth txTimeLen = null;
	/**
	 * One plan per selected day, in selection order; each plan's id equals its index in this list.
	 */
	private List<VgoWeekPlan> weekplans = new ArrayList<VgoWeekPlan>();

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_customtime_layout);
	}

	@Override
	public void initData() {
		super.initData();
		// Each value must lie in 0 to 6, since it indexes the seven-view lists in initWidget.
		weeks = getIntent().getIntegerArrayListExtra("selectweeks");
		showTimeView.add(vgo_tv_week1);
		showTimeView.add(vgo_tv_week2);
		showTimeView.add(vgo_tv_week3);
		showTimeView.add(vgo_tv_week4);
		showTimeView.add(vgo_tv_week5);
		showTimeView.add(vgo_tv_week6);
		showTimeView.add(vgo_tv_week7);
		showLineView.add(v_line_week1);
		showLineView.add(v_line_week2);
		showLineView.add(v_line_week3);
		showLineView.add(v_line_week4);
		showLineView.add(v_line_week5);
		showLineView.add(v_line_week6);
		showLineView.add(v_line_week7);
		showLlView.add(vgo_ll_week1);
		showLlView.add(vgo_ll_week2);
		showLlView.add(vgo_ll_week3);
		showLlView.add(vgo_ll_week4);
		showLlView.add(vgo_ll_week5);
		showLlView.add(vgo_ll_week6);
		showLlView.add(vgo_ll_week7);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		if (weeks != null && weeks.size() > 0) {
			// Counts plans so that each id equals its position in weekplans, which getWeekId
			// relies on.
			int id = 0;
			for (Integer i : weeks) {
				VgoWeekPlan weekPlan = new VgoWeekPlan();
				weekPlan.setIsSameDay(1);
				weekPlan.setPushTime("09:00:00");
				// The week is stored one-based, so index 0 becomes week 1.
				weekPlan.setWeek(i + 1);
				weekPlan.setId(id);
				weekplans.add(weekPlan);
				// The row text shows the same-day label and 09:00, matching the defaults set on
				// the plan.
				String timeStr = "当天" + "  09" + ":" + "00";
				showLlView.get(i).setVisibility(View.VISIBLE);
				showLineView.get(i).setVisibility(View.VISIBLE);
				showTimeView.get(i).setText(timeStr);
				id++;
			}
		}
		txTimeLen = new SelectTxTimeLenth(this);
		txTimeLen.setOnDismissListener(this);
		txTimeLen.CreateSelectItem(3);

	}

	// 按行下标查找对应周计划在列表中的位置（周计划的 week 为下标加一）
	private int getWeekId(int id) {
		// Example: selected indices [1, 4] give plans with week 2 and id 0 and with week 5 and id
		// 1, so getWeekId(4) returns 1; with no match it returns 0, the first plan's position.
		for (VgoWeekPlan week : weekplans) {
			if (week.getWeek() == (id + 1)) {
				return week.getId();
			}
		}
		return 0;
	}

	private void selectTxtime(final int id) {
		UIHelper.backgroundAlpha(aty, 0.5f);
		txTimeLen.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		// Preset to 09:00 on each opening, whatever time the row already shows.
		txTimeLen.setCurrSelectTime("09", "00");
		// A new listener replaces the previous one on each opening and binds the picked time to
		// row index id.
		txTimeLen
				.setTxTimeListener(new SelectTxTimeLenth.OnTxTimeCListener() {
					@Override
					public void onClick(String day, String hour, String minute) {
						// The row text includes the day label and seconds, for example the label
						// followed by 08:30:00, while the plan keeps only hour, minute and :00.
						String timeStr = day + hour + ":" + minute + ":00";
						showTimeView.get(id).setText(timeStr);
						// Only the same-day label sets isSameDay to 1; any other day label sets it
						// to 0.
						if (day.equals("当天")) {
							weekplans.get(getWeekId(id)).setIsSameDay(1);
						} else {
							weekplans.get(getWeekId(id)).setIsSameDay(0);
						}
						weekplans.get(getWeekId(id)).setPushTime(
								hour + ":" + minute + ":00");
					}
				});
		txTimeLen.update();
	}

	@SuppressLint("NewApi")
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.vgo_ll_week1:
			selectTxtime(0);
			break;
		case R.id.vgo_ll_week2:
			selectTxtime(1);
			break;
		case R.id.vgo_ll_week3:
			selectTxtime(2);
			break;
		case R.id.vgo_ll_week4:
			selectTxtime(3);
			break;
		case R.id.vgo_ll_week5:
			selectTxtime(4);
			break;
		case R.id.vgo_ll_week6:
			selectTxtime(5);
			break;
		case R.id.vgo_ll_week7:
			selectTxtime(6);
			break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getResources().getText(R.string.str_customtxtime));
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		// Serialises every plan, including untouched defaults, under the weekplans extra.
		String strweekplans = JSON.toJSONString(weekplans);
		Intent intent = new Intent();
		intent.putExtra("weekplans", strweekplans);
		setResult(RESPOST, intent);

		finish();
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void onDismiss() {
		// Restores the window opacity that was lowered to 0.5 when the popup opened.
		UIHelper.backgroundAlpha(aty, 1f);
	}
}
