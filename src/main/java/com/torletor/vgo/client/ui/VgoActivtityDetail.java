/*
 * Shows one activity's details loaded from the server and sets the bottom action button from the
 * returned state. initData builds the HTTP client and calls postHttpActivityDetail. That call's
 * success callback fills the text views, builds the two-page ViewPager, stores the model and its
 * flags, and picks the button's text and enabled state. widgetClick later reads those same fields
 * to decide between opening the sign-up dialog, confirming a cancellation, or doing nothing. A
 * CheckInEvent from the event bus switches the stored state to signed-up, and the menu popup sends
 * its item ids back to open the sign-up list, open the edit screen or send a report.
 */
package com.torletor.vgo.client.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.chat.service.event.CheckInEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityDetailModul;
import com.torletor.vgo.client.fragment.adapter.MyFragmentPagerAdapter;
import com.torletor.vgo.client.ui.fragment.CommonDialog;
import com.torletor.vgo.client.ui.fragment.DialogHelper;
import com.torletor.vgo.client.ui.fragment.VgoActivityCheckInDialogFragment;
import com.torletor.vgo.client.ui.fragment.VgoActivityCheckInFragment;
import com.torletor.vgo.client.ui.fragment.VgoActivityDetailFragment;
import com.torletor.vgo.client.ui.widget.MenuPopWindow;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class VgoActivtityDetail extends KJActivity implements PopupWindow.OnDismissListener {
	@BindView(id = R.id.vPager)
	private ViewPager mPager;
	@BindView(id = R.id.v_buttom)
	private View buttomView;
	@BindView(id = R.id.activity_detail_address)
	private TextView activity_detail_address;// 活动地址
	@BindView(id = R.id.activity_detail_startTime)
	private TextView activity_detail_startTime;// 开始时间
	@BindView(id = R.id.activity_title)
	private TextView activity_title; // 活动标题

	@BindView(id = R.id.activity_user_name)
	private TextView activity_user_name;
	@BindView(id = R.id.activity_detail_time_end)
	private TextView activity_detail_time_end;
	@BindView(id = R.id.cost_money)
	private TextView costMoney;
	@BindView(id = R.id.activity_detail_StopTime)
	private TextView activity_detail_StopTime;// 截止时间
	@BindView(id = R.id.activity_detail_addtime)
	private TextView activity_detail_addtime;// 更新时间
	@BindView(id = R.id.activity_detail_type)
	private TextView activity_detail_type;// 活动類型
	@BindView(id = R.id.check_in_nuber)
	private TextView checkInNuber;// 活动報名人數
	@BindView(click = true, id = R.id.menu_btn)
	private LinearLayout menuBtn; // 菜單按鈕

	@BindView(click = true, id = R.id.send_message_button)
	private LinearLayout sendMessageButton; // 底部發送按鈕

	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout backBtn; // 返回按鈕
	@BindView(id = R.id.message_title)
	private TextView message_title;
	@BindView(click = true, id = R.id.tv_menu_detail_activity)
	private LinearLayout detailTab; // 详情

	@BindView(click = true, id = R.id.tv_menu_activity_detail)
	private LinearLayout checkInTab; // 报名

	@BindView(id = R.id.send_message_string)
	private TextView send_message_string;

	@BindView(id = R.id.ll_root)
	private RelativeLayout ll_root;

	/**
	 * Rebuilt on every successful detail load; index 0 is the detail page and index 1 the sign-up
	 * page.
	 */
	private ArrayList<Fragment> fragmentList;

	/**
	 * Page selected last; slideView reads it as the animation's start, so it must still hold the
	 * old page when slideView runs.
	 */
	private int currIndex = 0;

	private int screenWidth; // 屏幕的宽度

	private int activityId = 0;

	private ActivityDetailModul mActivityDetailModul;

	/**
	 * Copied from the model on each detail load; onEvent also sets it to 1 without a reload.
	 */
	private int isCheck; // 0表示没有报名，1表示已经报名

	private int isActivityFinsih; // 0表示活动沒有結束 1表示 活动结束

	private int isActivityClose; // 0表示活动沒有到截止時間

	private KJHttp kjh = null;

	private VgoUserBean vgoUserBean = null;

	private VgoActivityCheckInDialogFragment mCheckInDialog;

	private EventBus eventBus;

	/**
	 * Stays 0 until the detail loads, then becomes 1 only when the activity's uid equals the
	 * logged-in user's uid; it is handed to MenuPopWindow.
	 */
	private int enterFlag = 0; // 0: 标识用户进入活动详情 1:标识创建者进入活动详情

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_check_in_layout);
	}

	@Override
	public void initData() {
		super.initData();
		WindowManager wm = (WindowManager) aty
				.getSystemService(Context.WINDOW_SERVICE);
		// Used to size the tab indicator to half the screen and to compute its slide offsets.
		screenWidth = wm.getDefaultDisplay().getWidth();
		activityId = getIntent().getIntExtra(
				UIntentKeys.CheckInSportActivityId, 0);

		HttpConfig config = new HttpConfig();
		// 判断当前的时间是不是大于12点，小于22点，如果是再缓存
		// 如果不是，更新缓存
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// Hours 13 through 21 get a cache time of 10, every other hour, including 12 and 22, gets
		// 300.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}

		// 设置延迟缓存
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// Relaxes every StrictMode thread rule for the calling thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// registerBroadcast and unRegisterBroadcast dereference eventBus, so they depend on this
		// assignment having run first.
		eventBus = EventBus.getDefault();
		vgoUserBean = UIHelper.getVgoUser(this);
		// Runs last because the request needs both kjh and vgoUserBean set above.
		postHttpActivityDetail();
	}

	/**
	 * Called by EventBus while this activity is registered; it dereferences mActivityDetailModul,
	 * so it requires the detail to have loaded. A creator who signs up gets a grey disabled
	 * button, anyone else gets a white enabled cancel button.
	 */
	public void onEvent(CheckInEvent checkInEvent) {
		send_message_string.setText("取消报名");
		mActivityDetailModul.setIsCheckIn(1);
		isCheck = 1;
		if (vgoUserBean.getUid() == mActivityDetailModul.getUid()) {
			// 报名人是创建者
			send_message_string
					.setTextColor(getResources().getColor(R.color.dark26));
			sendMessageButton.setEnabled(false);
		} else {
			send_message_string.setTextColor(getResources().getColor(
					R.color.white));
			sendMessageButton.setEnabled(true);
		}
	}

	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		eventBus.register(this);
	}

	@Override
	public void unRegisterBroadcast() {
		super.unRegisterBroadcast();
		eventBus.unregister(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();

	}

	/**
	 * Sends token, activityId and uid; all screen state depends on this response.
	 */
	public void postHttpActivityDetail() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("activityId", activityId);
		params.put("uid", vgoUserBean.getUid());
		kjh.post("https://interface.vgo.example/Activity/Details", params, false,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						// A null body is ignored without any message.
						if (t != null) {
							String str = new String(t);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							// Only status 200 fills the screen; any other status just toasts the
							// server's message.
							if (httpMessage.getStatus() == 200) {
								String json = httpMessage.getRes().toString();
								mActivityDetailModul = jsonUtil.getObject(json,
										ActivityDetailModul.class);
								isCheck = mActivityDetailModul.getIsCheckIn();
								isActivityFinsih = mActivityDetailModul
										.getIsFinished();
								isActivityClose = mActivityDetailModul
										.getIsClose();
								activity_title.setText(mActivityDetailModul
										.getTitle());
								activity_user_name.setText(mActivityDetailModul
										.getNickName());
								activity_detail_startTime
										.setText(mActivityDetailModul
												.getStartTime());
								activity_detail_StopTime
										.setText(mActivityDetailModul
												.getStopTime());

								activity_detail_address
										.setText(mActivityDetailModul
												.getAddress());
								activity_detail_time_end
										.setText(mActivityDetailModul
												.getEndTime());
								activity_detail_addtime.setText(StringUtils
										.friendlyTime(mActivityDetailModul
												.getAddTime()));

								activity_detail_type
										.setText(mActivityDetailModul
												.getLikeName());

								// The format string receives num first and count second.
								checkInNuber
										.setText(String.format(
												getResources()
														.getString(
																R.string.checkInNumber),
												mActivityDetailModul.getNum(),
												mActivityDetailModul
														.getCount()));
								costMoney.setText("￥:"
										+ mActivityDetailModul.getCost());
								// The indicator is sized before the pager and its page listener
								// are set up.
								initLineView();
								InitViewPager(
										mActivityDetailModul.getActivityId(),
										mActivityDetailModul.getContent());

								// Button state is chosen by priority: finished, then signed-up
								// (closed or cancel), then closed, then full, then sign-up. For
								// example, with isCheck 0, isActivityClose 0, num 20 and count 20,
								// the button shows the full text and is disabled.
								if (isActivityFinsih == 1) {
									// 活动结束
									send_message_string.setText("已结束");

									send_message_string
											.setTextColor(getResources()
													.getColor(R.color.dark26));
									sendMessageButton.setEnabled(false);
								} else if (isCheck == 1) {
									// 已经报名 查看活动当前状态是不是可以报名
									// 活动是不是到达截止时间
									if (isActivityClose == 1) {
										send_message_string.setText("已截止");
										send_message_string
												.setTextColor(getResources()
														.getColor(R.color.dark26));
										sendMessageButton.setEnabled(false);
									} else {
										send_message_string.setText("取消报名");
										// 报名人是创建者

										if (vgoUserBean.getUid() == mActivityDetailModul
												.getUid()) {
											send_message_string
													.setTextColor(getResources()
															.getColor(
																	R.color.dark26));
											sendMessageButton.setEnabled(false);
										} else {
											send_message_string
													.setTextColor(getResources()
															.getColor(
																	R.color.white));
											sendMessageButton.setEnabled(true);
										}

									}
								} else if (isActivityClose == 1) {
									// 活动到达截止时间
									send_message_string.setText("已截止");

									send_message_string
											.setTextColor(getResources()
													.getColor(R.color.dark26));
									sendMessageButton.setEnabled(false);
								} else {
									if (mActivityDetailModul.getNum() == mActivityDetailModul
											.getCount()) {
										send_message_string.setText("报名已满");
										send_message_string
												.setTextColor(getResources()
														.getColor(R.color.dark26));
										sendMessageButton.setEnabled(false);
									} else {
										send_message_string.setText("我要报名");
										send_message_string
												.setTextColor(getResources()
														.getColor(R.color.white));
										sendMessageButton.setEnabled(true);
									}

								}

								// Recomputed on every load, so the menu reflects the latest owner
								// comparison.
								if (mActivityDetailModul.getUid() == vgoUserBean
										.getUid()) {
									enterFlag = 1;
								} else {
									enterFlag = 0;
								}

							} else {
								ViewInject.toast(httpMessage.getMsg());
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("error" + strMsg);
					}
				});
	}

	@Override
	public void onDismiss() {
		UIHelper.backgroundAlpha(aty, 1.0f);
	}

	/**
	 * Page order matters because the tab clicks select items 0 and 1 and calcPosition offsets the
	 * indicator by index.
	 */
	public void InitViewPager(int activityId, String content) {
		fragmentList = new ArrayList<Fragment>();
		VgoActivityDetailFragment mDetailFragment = new VgoActivityDetailFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString(UIntentKeys.ActivityGroupContent, content);
		mDetailFragment.setArguments(mBundle);
		VgoActivityCheckInFragment mActivityCheckInfragment = new VgoActivityCheckInFragment();
		Bundle mCheckBundle = new Bundle();
		mCheckBundle.putInt(UIntentKeys.CheckInActivityId, activityId);
		mActivityCheckInfragment.setArguments(mCheckBundle);
		fragmentList.add(mDetailFragment);
		fragmentList.add(mActivityCheckInfragment);
		// 给ViewPager设置适配器
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// 设置当前页面
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// slideView must run before currIndex is updated so the animation starts from the
				// previous tab.
				slideView(position);
				currIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	/**
	 * Moves the indicator horizontally between the two offsets over 300 ms; setFillAfter keeps it
	 * at the end position afterwards.
	 */
	private void slideView(int pagerIndex) {
		TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex),
				calcPosition(pagerIndex), 0, 0);
		tran.setDuration(300);
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * Returns index times half the screen width; with a width of 1080, index 0 gives 0 and index 1
	 * gives 540. A negative index also gives 0.
	 */
	private int calcPosition(int index) {
		int position = 0;
		int eachPosition = screenWidth / 2; // 设置控件占得比例
		position = 0;
		for (int i = 0; i < index; i++) {
			position += eachPosition;
		}
		return position;
	}

	/**
	 * Width is half the screen in pixels and height is 5 pixels, matching the two tabs.
	 */
	private void initLineView() {
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				screenWidth / 2, 5);
		buttomView.setLayoutParams(params);
		buttomView.setBackgroundColor(getResources().getColor(
				R.color.tv_tab_select));
	}

	/**
	 * Reuses a single dialog instance and shows it only when it is neither added nor visible, so
	 * repeated taps do not stack dialogs; arguments are set only in that state, before show.
	 */
	public void checkInActivity() {
		if (mCheckInDialog == null) {
			mCheckInDialog = new VgoActivityCheckInDialogFragment(this);
		}
		if (!mCheckInDialog.isAdded() && !mCheckInDialog.isVisible()) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Bundle mBundle = new Bundle();
			mBundle.putInt(UIntentKeys.CheckInActivityId, activityId);
			mCheckInDialog.setArguments(mBundle);
			mCheckInDialog.show(ft, "mCheckInDialog");
		}
	}

	/**
	 * Both status branches toast the server message; nothing else changes on screen.
	 */
	public void postHttpActivityReport() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("activityId", activityId);
		params.put("type", 1); // 1为举报
		kjh.post("https://interface.vgo.example/User/Report", params, false,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							if (httpMessage.getStatus() == 200) {
								ViewInject.toast(httpMessage.getMsg());
							} else {
								ViewInject.toast(httpMessage.getMsg());
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("error" + strMsg);
					}
				});
	}

	/**
	 * On status 200 the activity closes after the toast; on any other status it stays open.
	 */
	public void postHttpActivityUnCheckIn() {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("activityId", activityId);
		kjh.post("https://interface.vgo.example/Activity/UndoCheckIn", params, false,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							if (httpMessage.getStatus() == 200) {
								ViewInject.toast(httpMessage.getMsg());
								finish();
							} else {
								ViewInject.toast(httpMessage.getMsg());
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("error" + strMsg);
					}
				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.menu_btn:
			// A new popup is built on each tap; the background is dimmed to 0.5 here and restored
			// to 1.0 in onDismiss, because this activity is registered as the dismiss listener.
			MenuPopWindow menuPopWindow = new MenuPopWindow(this, enterFlag);
			menuPopWindow.showPopupWindow(menuBtn);
			menuPopWindow
					.setActivityMenuListener(new MenuPopWindow.OnActivityMenuListener() {
						@Override
						public void onActivityMenuClick(int id) {
							switch (id) {
							case 1:
								// 进入报名人信息
								Intent intent = new Intent();
								intent.putExtra("activityId", activityId);
								intent.setClass(VgoActivtityDetail.this,
										VgoCheckInListActivity.class);
								startActivity(intent);
								break;
							case 2:
								// 进入编辑界面
								Intent i = new Intent();
								Bundle mBundle = new Bundle();
								// mActivityDetailModul is null here if the menu is used before the
								// detail loads.
								mBundle.putSerializable("ActivityDetailModul",
										mActivityDetailModul);
								i.putExtras(mBundle);
								i.setClass(VgoActivtityDetail.this,
										VgoCreatActivity.class);
								VgoActivtityDetail.this.startActivity(i);

								break;
							case 3:
								// 添加举报
								postHttpActivityReport();
								break;
							default:
								break;
							}
						}
					});
			menuPopWindow.setOnDismissListener(this);
			UIHelper.backgroundAlpha(aty, 0.5f);
			break;
		case R.id.tv_menu_detail_activity:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_menu_activity_detail:
			mPager.setCurrentItem(1);
			break;
		case R.id.send_message_button:
			// 详情尚未加载完成
			if (mActivityDetailModul == null) {
				return;
			}
			// 立即报名
			if (isCheck == 0 && mActivityDetailModul.getNum() == mActivityDetailModul.getCount()) {
				ViewInject.toast("报名人数已满,无法报名");
				return;
			}
			// Sign-up opens only when the user is not signed up and the activity is neither closed
			// nor finished; cancellation additionally requires the user not to be the creator.
			if (isCheck == 0 && isActivityClose == 0 && isActivityFinsih == 0) {
				// 如果活动可以继续报名
				checkInActivity();
			} else if (isCheck == 1 && isActivityClose == 0
					&& isActivityFinsih == 0) {
				// 已经报名情况,定要是参与人,不是创建者
				if (vgoUserBean.getUid() != mActivityDetailModul.getUid()) {
					confirmUndoCheckIn();
				}

			}
			break;
		}
	}

	/**
	 * The positive button posts the un-sign-up request, which closes this screen on success; the
	 * negative button only dismisses.
	 */
	public void confirmUndoCheckIn() {
		CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
		dialog.setMessage("确定取消报名?");
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				postHttpActivityUnCheckIn();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
