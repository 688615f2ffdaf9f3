/*
 * Lets the user build a weekly exercise plan and save it to the server. initData creates the
 * uncached client and the VgoUserPlanInfo to be filled (uid of the cached user, planId 0),
 * collects the seven day buttons in order, and starts fetching the sport categories. Each picker
 * popup writes its choice into a label and into vgoUserPlan. Reminder times live in weekplans,
 * built either from the default reminder label for the checked days or from the
 * VgoSelectCustomTime result. The menu button checks the form, sets the title and posts the whole
 * plan as JSON.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPlanInfo;
import com.torletor.vgo.client.domain.VgoWeekPlan;
import com.torletor.vgo.client.ui.widget.SelectTimeLenth;
import com.torletor.vgo.client.ui.widget.SelectTxTimeLenth;
import com.torletor.vgo.client.ui.widget.calendar.SwitchButton;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * Vgo计划任务
 */
public class VgoScheduledPlan extends TitleBarActivity implements
		PopupWindow.OnDismissListener {
	public final static String TAG = "VgoScheduledPlan";
	@BindView(id = R.id.root)
	private LinearLayout ll_root;

	@BindView(id = R.id.vgo_week1, click = true)
	private CheckedTextView vgo_week1;

	@BindView(id = R.id.vgo_week2, click = true)
	private CheckedTextView vgo_week2;

	@BindView(id = R.id.vgo_week3, click = true)
	private CheckedTextView vgo_week3;

	@BindView(id = R.id.vgo_week4, click = true)
	private CheckedTextView vgo_week4;

	@BindView(id = R.id.vgo_week5, click = true)
	private CheckedTextView vgo_week5;

	@BindView(id = R.id.vgo_week6, click = true)
	private CheckedTextView vgo_week6;

	@BindView(id = R.id.vgo_week7, click = true)
	private CheckedTextView vgo_week7;

	@BindView(id = R.id.vgo_bt_remindertime, click = true)
	private SwitchButton vgo_bt_remindertime;

	@BindView(id = R.id.vgo_bt_customtime, click = true)
	private SwitchButton vgo_bt_customtime;

	@BindView(id = R.id.vgo_tv_txtime)
	private TextView vgo_tv_txtime;

	@BindView(id = R.id.vgo_ll_arrangementdate, click = true)
	private LinearLayout vgo_ll_arrangementdate;

	@BindView(id = R.id.vgo_tv_arrangementdate)
	private TextView vgo_tv_arrangementdate;

	@BindView(id = R.id.vgo_tv_category)
	private TextView vgo_tv_category;

	@BindView(id = R.id.vgo_ll_category, click = true)
	private LinearLayout vgo_ll_category;

	@BindView(id = R.id.vgo_ll_txtime, click = true)
	private LinearLayout vgo_ll_txtime;

	@BindView(id = R.id.vgo_ll_customtxtime, click = true)
	private LinearLayout vgo_ll_customtxtime;

	@BindView(id = R.id.vgo_edit_planname)
	private EditText vgo_edit_planname;

	/**
	 * Zero-based indices of the checked days, rebuilt by selectCustomTxtime and handed to
	 * VgoSelectCustomTime.
	 */
	private ArrayList<Integer> weeks = new ArrayList<Integer>();// 选中星期集合
	/**
	 * The seven day buttons in Monday-to-Sunday order as filled in initData; a button's position
	 * here selects its drawable, its week number and the index sent to the custom-time screen.
	 */
	private List<CheckedTextView> selectWeeks = new ArrayList<CheckedTextView>();// 选中星期集合

	private KJHttp kjh = null;
	private VgoUserBean vgoUser = null;
	private VgoUserPlanInfo vgoUserPlan = null;
	private SelectTxTimeLenth txTimeLen = null;// 提醒时间
	private SelectTimeLenth sportSelect = null;// 选择运动类别
	private SelectTimeLenth timeLen = null;// 安排日期
	/**
	 * Category titles in the same order as vgoLikes; stays null until the like request succeeds,
	 * which selectCategory checks.
	 */
	private ArrayList<String> arrSports;
	private List<VgoLikeBean> vgoLikes = null;

	/**
	 * Per-day reminder entries for the plan; replaced wholesale by the custom-time result, and
	 * cleared and rebuilt by defaultTxtime.
	 */
	private List<VgoWeekPlan> weekplans = new ArrayList<VgoWeekPlan>();

	/**
	 * Checked-state backgrounds, indexed like selectWeeks.
	 */
	private int[] drawableBagIds = { R.drawable.vgo_design_week1,
			R.drawable.vgo_design_week2, R.drawable.vgo_design_week3,
			R.drawable.vgo_design_week4, R.drawable.vgo_design_week5,
			R.drawable.vgo_design_week6, R.drawable.vgo_design_week7, };

	/**
	 * 获取喜好
	 */
	public void getHttpLike() {
		// Posts the user token with dataType 0. On a parsed reply the res field is read as a list
		// of VgoLikeBean and their titles are copied into arrSports. A null body or an unparsed
		// reply only toasts, leaving arrSports null so the category picker refuses to open.
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("dataType", 0);
		kjh.post("https://interface.app.example/User/GetLike", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String jsonStr = new String(t);
					HttpMessageData<Object> reshttp = jsonUtil.getObject(
							jsonStr, HttpMessageData.class);

					if (reshttp != null) {

						String jsonvgoLike = reshttp.getRes().toString();

						vgoLikes = jsonUtil.getObjects(jsonvgoLike,
								VgoLikeBean.class);
						arrSports = new ArrayList<String>();
						for (int i = 0; i < vgoLikes.size(); i++) {
							arrSports.add(vgoLikes.get(i).getTitle());
						}
					} else {
						ViewInject.toast(aty, "数据异常出错！");
					}
				} else {
					ViewInject.toast(aty, "获取喜好失败！");
				}
			}
		});
	}

	/**
	 * Serializes the entire vgoUserPlan with fastjson into the request parameter alongside the
	 * token. A 200 status toasts the server message and closes the screen; any other status toasts
	 * the message and keeps the form open for another try.
	 */
	private void postHttpPlan() {
		HttpParams params = new HttpParams();
		String reqJson = JSON.toJSONString(vgoUserPlan);
		params.put("token", vgoUser.getToken());
		params.put("request", reqJson);
		kjh.post("https://interface.app.example/UserPlan/SaveUserPlan", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String jsonStr = new String(t);
					HttpMessageData reshttp = jsonUtil.getObject(jsonStr,
							HttpMessageData.class);
					if (reshttp.getStatus() == 200) {
						ViewInject.toast(reshttp.getMsg());
						finish();
					} else {
						ViewInject.toast(reshttp.getMsg());
					}
				}
			}
		});
	}

	/**
	 * Request code for VgoSelectCustomTime, and the result code that screen must return for its
	 * week plans to be taken.
	 */
	public final static int REQUSET = 0x1;
	public final static int RESPOST = 0x2;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_scheduled_plan);
	}

	@Override
	public void initData() {
		super.initData();

		HttpConfig config = new HttpConfig();
		config.cacheTime = 0; // 不缓存
		kjh = new KJHttp(config);

		vgoUser = UIHelper.getVgoUser(aty);
		vgoUserPlan = new VgoUserPlanInfo();

		selectWeeks.add(vgo_week1);
		selectWeeks.add(vgo_week2);
		selectWeeks.add(vgo_week3);
		selectWeeks.add(vgo_week4);
		selectWeeks.add(vgo_week5);
		selectWeeks.add(vgo_week6);
		selectWeeks.add(vgo_week7);

		vgoUserPlan.setUid(vgoUser.getUid());
		vgoUserPlan.setPlanId(0);

		// Category titles arrive asynchronously; until they do, choosing a category only shows a
		// toast.
		getHttpLike();

	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Both reminder switches start disabled; selectCurrWeekShow enables them once any day is
		// checked.
		vgo_bt_remindertime.setEnabled(false);
		// Turning the default reminder on shows its row, turns the custom switch off and builds
		// weekplans from the current label. Turning it off only hides the row, and weekplans keeps
		// its entries.
		vgo_bt_remindertime
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							vgo_ll_txtime.setVisibility(View.VISIBLE);
							vgo_bt_customtime.setChecked(false);
							defaultTxtime();
						} else {
							vgo_ll_txtime.setVisibility(View.GONE);
						}
					}
				});

		vgo_bt_customtime.setEnabled(false);
		// The two switches exclude each other: checking either one unchecks the other through the
		// other's own listener.
		vgo_bt_customtime
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							vgo_ll_customtxtime.setVisibility(View.VISIBLE);
							vgo_bt_remindertime.setChecked(false);

						} else {
							vgo_ll_customtxtime.setVisibility(View.GONE);
						}
					}
				});

		sportSelect = new SelectTimeLenth(this);
		sportSelect.setOnDismissListener(this);

		ArrayList<String> arrTimes = new ArrayList<String>();
		// Duration choices run from 2 to 52 inclusive, which is 51 entries, with 2 shown as the
		// current value.
		for (int i = 2; i < 53; i++) {
			arrTimes.add(i + "");
		}
		timeLen = new SelectTimeLenth(this);

		// 弹出的时间选择条
		timeLen.CreateSelectItem(arrTimes, 3);
		timeLen.setStrCurrTime(arrTimes.get(0));
		timeLen.setOnDismissListener(this);

		txTimeLen = new SelectTxTimeLenth(this);
		txTimeLen.CreateSelectItem(3);
		txTimeLen.setOnDismissListener(this);
		// Default label that defaultTxtime parses; its last five characters must be HH:mm.
		String timeStr = "当天" + "  " + "09:00";
		vgo_tv_txtime.setText(timeStr);
	}

	/**
	 * 选择运动类别
	 */
	private void selectCategory(View v) {
		// Refuses to open while the category list is null or empty. Otherwise the items are
		// rebuilt from arrSports on each open. A pick sets the label and the likeId of the first
		// VgoLikeBean whose title matches, so with duplicate titles the first id wins.
		if (arrSports == null || arrSports.size() <= 0) {
			ViewInject.toast("无项目类别选择！");
		} else {
			UIHelper.hideSoftInput(aty, v);
			UIHelper.backgroundAlpha(aty, 0.5f); // 背景半透明
			sportSelect.CreateSelectItem(arrSports,
					3);
			sportSelect.setStrTitle("选择项目类别");
			sportSelect.setStrCurrTime(arrSports.get(0));
			sportSelect.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);

			sportSelect
					.setTimeListener(new SelectTimeLenth.OnTimeCListener() {
						@Override
						public void onClick(String time, View timeView) {
							vgo_tv_category.setText(time);
							for (VgoLikeBean vlike : vgoLikes) {
								if (time.equals(vlike.getTitle())) {
									vgoUserPlan.setLikeId(vlike.getId());
									break;
								}
							}
						}
					});
			sportSelect.update();
		}
	}

	/**
	 * 选择安排日期
	 */
	private void selectArrangementdate(View v) {
		// The chosen value is a number string from 2 to 52. It is shown with a week suffix and
		// parsed into weekNum; for example, picking 8 shows 8周 and sets weekNum 8.
		UIHelper.hideSoftInput(aty, v);
		UIHelper.backgroundAlpha(aty, 0.5f); // 背景半透明
		timeLen.setStrTitle("选择日程安排时长");
		timeLen.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		timeLen.setTimeListener(new SelectTimeLenth.OnTimeCListener() {
			@Override
			public void onClick(String time, View timeView) {
				vgo_tv_arrangementdate.setText(time + "周");
				vgoUserPlan.setWeekNum(Integer.parseInt(time));
			}
		});
		timeLen.update();
	}

	private void defaultTxtime() {
		// Rebuilds weekplans for each checked day from the reminder label. For "当天  09:00" with
		// the first and third buttons checked, each entry gets isSameDay 1 and pushTime 09:00 plus
		// ":00", giving 09:00:00, and the weeks are 1 and 3 (index plus one). A label not starting
		// with 当天 gives isSameDay 0.
		int i = 0;
		String txtime = vgo_tv_txtime.getText().toString();// 如 "当天  09:00"
		weekplans.clear();
		for (CheckedTextView weekbt : selectWeeks) {
			if (weekbt.isChecked()) {
				VgoWeekPlan weekplan = new VgoWeekPlan();
				weekplan.setIsSameDay(txtime.startsWith("当天") ? 1 : 0);
				weekplan.setPushTime(txtime.substring(txtime.length() - 5) + ":00");
				weekplan.setWeek(i + 1);
				weekplans.add(weekplan);
			}
			i++;
		}
		vgoUserPlan.setWeeks(weekplans);
	}

	/**
	 * 选择提醒时间
	 */
	private void selectTxtime() {
		// Starts the picker at 09:00. A pick rewrites the label and updates every existing
		// weekplans entry in place; it adds no entries, so days are only added when defaultTxtime
		// runs.
		UIHelper.backgroundAlpha(aty, 0.5f); // 背景半透明
		txTimeLen.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		txTimeLen.setCurrSelectTime("09", "00");
		txTimeLen
				.setTxTimeListener(new SelectTxTimeLenth.OnTxTimeCListener() {
					@Override
					public void onClick(String day, String hour, String minute) {
						String timeStr = day + "  " + hour + ":" + minute;
						vgo_tv_txtime.setText(timeStr);

						for (VgoWeekPlan weekplan : weekplans) {
							if (day.equals("当天")) {
								weekplan.setIsSameDay(1);
							} else {
								weekplan.setIsSameDay(0);
							}
							weekplan.setPushTime(hour + ":" + minute + ":00");
						}
					}
				});
		txTimeLen.update();
	}

	/**
	 * 是否选中了任一星期
	 * 
	 * @return
	 */
	private boolean switchButtonEnable() {
		// True as soon as any day button is checked; false when none is.
		boolean flag = false;
		for (CheckedTextView weekbt : selectWeeks) {
			if (weekbt.isChecked()) {
				flag = true;
				break;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 选择星期，重复提醒
	 */
	@SuppressLint("NewApi")
	private void selectCurrWeekShow(int i) {
		// Toggles the day and swaps its background between its own drawable and the plain point
		// one, then enables or disables both switches by whether any day remains checked. With the
		// default reminder on, weekplans is rebuilt so the toggled day is added or dropped;
		// custom-time entries are not touched here.
		if (!selectWeeks.get(i).isChecked()) {
			selectWeeks.get(i).setChecked(true);
			selectWeeks.get(i)
					.setBackground(
							getResources().getDrawable(drawableBagIds[i]));

		} else {
			selectWeeks.get(i).setChecked(false);
			selectWeeks.get(i).setBackground(
					getResources().getDrawable(R.drawable.vgo_design_point));

		}
		if (switchButtonEnable()) {
			vgo_bt_remindertime.setEnabled(true);
			vgo_bt_customtime.setEnabled(true);

		} else {
			vgo_bt_remindertime.setEnabled(false);
			vgo_bt_customtime.setEnabled(false);
		}
		if (vgo_bt_remindertime.isChecked()) {
			defaultTxtime();
		}
	}

	/**
	 * 自定义提醒时间
	 */
	private void selectCustomTxtime() {
		// Collects the checked days as zero-based indices, so Tuesday and Friday give 1 and 4, and
		// opens the custom-time screen expecting a result for REQUSET.
		int i = 0;
		weeks.clear();
		for (CheckedTextView weekbt : selectWeeks) {
			if (weekbt.isChecked()) {
				weeks.add(i);
			}
			i++;
		}
		Intent intent = new Intent(aty, VgoSelectCustomTime.class);

		intent.putIntegerArrayListExtra("selectweeks", weeks);
		startActivityForResult(intent, REQUSET);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair REQUSET and RESPOST is taken; the returned JSON list replaces weekplans
		// and the plan's weeks outright.
		if (requestCode == REQUSET && resultCode == RESPOST) {
			String jsonData = data.getStringExtra("weekplans");
			Log.v(TAG, "jsonData =" + jsonData);
			weekplans = jsonUtil.getObjects(jsonData, VgoWeekPlan.class);
			vgoUserPlan.setWeeks(weekplans);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.vgo_ll_category:// 选择项目
			selectCategory(v);
			break;
		case R.id.vgo_ll_arrangementdate:// 日程安排时长
			selectArrangementdate(v);
			break;
		case R.id.vgo_week1:// 周一
			selectCurrWeekShow(0);
			break;
		case R.id.vgo_week2:// 周二
			selectCurrWeekShow(1);
			break;
		case R.id.vgo_week3:// 周三
			selectCurrWeekShow(2);
			break;
		case R.id.vgo_week4:// 周四
			selectCurrWeekShow(3);
			break;
		case R.id.vgo_week5:// 周五
			selectCurrWeekShow(4);
			break;
		case R.id.vgo_week6:// 周六
			selectCurrWeekShow(5);
			break;
		case R.id.vgo_week7:// 周日
			selectCurrWeekShow(6);
			break;
		case R.id.vgo_ll_txtime:// 选择提醒时间
			selectTxtime();
			break;
		case R.id.vgo_ll_customtxtime:// 自定义提醒提醒
			selectCustomTxtime();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getResources().getText(R.string.str_scheduledplan));
	}

	private boolean inputCheck() {
		// Checks in order and toasts only the first failure: plan name, category label, duration
		// label, at least one checked day, then at least one weekplans entry.
		boolean result = false;
		if (StringUtils.isEmpty(vgo_edit_planname.getText().toString())) {
			ViewInject.toast(getString(R.string.str_noplan));
		} else if (StringUtils.isEmpty(vgo_tv_category.getText().toString())) {
			ViewInject.toast(getString(R.string.str_nocatory));
		} else if (StringUtils.isEmpty(vgo_tv_arrangementdate.getText()
				.toString())) {
			ViewInject.toast(getString(R.string.str_noarrangementdate));
		} else if (!switchButtonEnable()) {
			ViewInject.toast(getString(R.string.str_noweek));
		} else if (weekplans.size() <= 0) {
			ViewInject.toast(getString(R.string.str_noremindertime));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 完成按钮
	 */
	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		// The title is the one field not written into the plan as the user edits, so it is copied
		// just before posting.
		if (inputCheck()) {
			vgoUserPlan.setTitle(vgo_edit_planname.getText().toString());
			postHttpPlan();
		}
	}

	/**
	 * 取消按钮
	 */
	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	public void onDismiss() {
		// Each picker popup dims the background to 0.5 when shown; restoring it here covers all
		// three because each one registers this activity as its dismiss listener.
		UIHelper.backgroundAlpha(aty, 1.0f); // 恢复背景
	}
}
