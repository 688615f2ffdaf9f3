/*
 * Shows a swipeable month calendar above a pull-to-refresh list of the user's check-in plans for
 * the chosen day, and keeps both in step with the server. initData needs aty, which inflaterView
 * sets. It builds an HTTP client whose cache time depends on the hour, then loads today's plans
 * and this month's sign-in days. initWidget wires the calendar pages, the list and the refresh
 * listeners. Calendar taps reload the day's plans, and month changes reload the sign-in marks.
 * Pull-down replaces the list and pull-up appends the next page, using indexPage and timeStamp,
 * which are kept between requests.
 */
package com.torletor.vgo.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avoscloud.chat.service.event.PunchPlanEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.PunchListAdapter;
import com.torletor.vgo.client.domain.CalendarViewBuilder;
import com.torletor.vgo.client.domain.CustomDate;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoSignTimeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserDynBean;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoScheduledPlan;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.calendar.CalendarView;
import com.torletor.vgo.client.ui.widget.calendar.CalendarViewPagerLisenter;
import com.torletor.vgo.client.ui.widget.calendar.CustomViewPagerAdapter;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.DateUtil;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * Acts as the callback for three sources: list row clicks open the plan history,
 * CalendarView.CallBack reports day taps and month changes, and PunchItemInterface reports the
 * action button inside each row.
 */
public class RunPlanFragment extends KJFragment implements AdapterView.OnItemClickListener, CalendarView.CallBack, PunchItemInterface {
	
	public static final String TAG = RunPlanFragment.class.getSimpleName();
	
	private ViewPager viewPager;
	
	private Button btnSure;
	private Button btnCancel;
	private TextView tv_title;
	
	private LinearLayout date_title;
	private LinearLayout vgo_add_plane;
	
	private RelativeLayout puncher_plan_selector;

	private VgoMain aty;

	/**
	 * Calendar pages created by builder in initWidget; the same array backs the pager adapter.
	 */
	private CalendarView[] views;
	private CustomDate currdate;
	
	private String currTitleDate ;
	private String cache;
	private KJHttp kjh;
	
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	
	private ListView punchListView;
	
	private VgoUserBean vgoUserBean = null;
	/**
	 * Holds only the page most recently fetched; the rows on screen live in the adapter's own
	 * list, which grows on pull-up.
	 */
	private List<VgoUserPlan> vgoUserPlans = null;
	private List<VgoSignTimeBean> signTims = null;
	private PunchListAdapter punchAdapter = null;
	/**
	 * Month key in "yyyy-MM" form; month 3 is padded to "03", month 11 stays "11".
	 */
	private String currym = "";
	private String currweek;
	private CalendarViewBuilder builder = null;
	
	private boolean isCalendarHide = false;
	private String strcurrDate = null;
	
	/**
	 * Selects how the next plan response is applied: 0 replaces the list (first load, pull-down,
	 * retry), 1 appends it (pull-up).
	 */
	private int refType = 0;
	/**
	 * Next page number to request. A replace load from page 1 leaves it at 2, and each append then
	 * adds one.
	 */
	private int indexPage = 1;
	/**
	 * Server timestamp from the last plan response, sent back on pull-up; a day tap clears it to
	 * "".
	 */
	private String timeStamp = "";
	
	@Override
	public void onMesureCellHeight(int cellSpace) {
		
	}

	/**
	 * Must run after views is filled. The page-change listener shares the same adapter that the
	 * pager shows.
	 */
	private void setViewPager() {
		CustomViewPagerAdapter<CalendarView> adapter = new CustomViewPagerAdapter<CalendarView>(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(498);
        viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(adapter));
	}
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be VgoMain, otherwise this cast throws ClassCastException.
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.vgo_puncher_plan_layout, null);
	}
	
	
	/**
	 * Posts a punch as JSON in "request" with empty content. On status 200 with a result, it
	 * updates the row at position in place instead of reloading the list. The server message is
	 * toasted for any non-empty reply.
	 */
	public void postHttpPlanPunch(final VgoUserDynBean vgoUserdyn, final int position) {
		HttpParams params = new HttpParams();
		String reqJson = JSON.toJSONString(vgoUserdyn);
		params.put("token", vgoUserBean.getToken());
		params.put("content", "");
		params.put("request", reqJson);
		kjh.post("https://interface.example/UserDyn/SaveUserDyn", params, new HttpCallBack() {
			 @Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if(t != null) {
					String str = new String(t);
					if(str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
						if(httpMessage.getStatus() == 200) {
							if(httpMessage.getRes() != null) {
								if(punchAdapter != null) {
									// The count grows by one, for example 4 becomes 5, and status
									// 1 marks the row as punched.
									int signnum = punchAdapter.getItem(position).getLastSignNum() + 1;
									punchAdapter.getItem(position).setLastSignNum(signnum);
									punchAdapter.getItem(position).setStatus(1);
									punchAdapter.notifyDataSetChanged();
								}
							}
						}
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
	 * Fetches up to 20 plans per page. Note that the first argument is sent as "timeStamp" and the
	 * second as "time".
	 */
	public void getHttpUserPlanList(String time, String currDate,final int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("time", currDate);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		kjh.get("https://interface.example/UserPlan/GetUserPlanList", params, new HttpCallBack() {
			 @Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if(t != null) {
					String str = new String(t);
	                if(str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
						if(httpMessage.getStatus() == 200) {
							if(httpMessage.getRes() != null) {
								String json = httpMessage.getRes().toString();
								vgoUserPlans = jsonUtil.getObjects(json, VgoUserPlan.class);
								timeStamp = httpMessage.getTimeStamp();
								// The first successful load creates and binds the adapter. That
								// load starts from page 1, so indexPage becomes 2.
								if(punchAdapter == null) {
									punchAdapter = new PunchListAdapter(aty, vgoUserPlans, RunPlanFragment.this);
									punchListView.setAdapter(punchAdapter);
									indexPage++;
								}else {
									if(refType == 1) {
										// append the newly loaded page to the plans already shown
										List<VgoUserPlan> historyPlans = (List<VgoUserPlan>) punchAdapter.getPlanList();
										// New items are added only when the shown list already has
										// items; the adapter is then refreshed with that same
										// list.
										if(historyPlans != null && historyPlans.size() > 0 && vgoUserPlans != null) {
											for(VgoUserPlan plan : vgoUserPlans) {
												historyPlans.add(plan);
											}
										}
										punchAdapter.refresh(historyPlans);
										// An empty page tells the list there is no more data,
										// which stops further pull-up loads.
										mRefreshLayout.setHasMoreData(vgoUserPlans.size() > 0);
										timeStamp = httpMessage.getTimeStamp();
										indexPage++;
									}else {
										// A replace load resets paging so the next pull-up asks
										// for page 2.
										indexPage = 2;
										punchAdapter.refresh(vgoUserPlans);
									}
								}
							}else {
								ViewInject.toast(getResources().getString(R.string.str_nopunch));
							}
						}else {
							ViewInject.toast(httpMessage.getMsg());
						}
					}else {
						ViewInject.toast("无当天的打卡计划！");
					}
					// The loading layout is hidden whenever any body arrived, whatever its status.
					mEmptyLayout.dismiss();
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The error view is shown only when no rows are visible, so rows that are already
				// loaded stay on screen after a failure.
				if(punchAdapter == null || punchAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure alike, so the pull-down indicator always stops.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}
	
	/**
	 * Loads the days signed in during month currDate ("yyyy-MM"), and the builder marks those days
	 * on the calendar pages.
	 */
	public void getHttpUserSignTimeList(String currDate) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("ym", currDate);
		kjh.get("https://interface.example/UserDyn/GetSignList", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if(t != null) {
					String str = new String(t);
	                HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
					if(httpMessage.getStatus() == 200) {
						if(httpMessage.getRes() != null) {
							String json = httpMessage.getRes().toString();
							signTims = jsonUtil.getObjects(json, VgoSignTimeBean.class);
							builder.selectCalendarViews(signTims);
						}else {
							ViewInject.toast(getResources().getString(R.string.str_nopunch));
						}
					}else {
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
	public void clickDate(CustomDate date) {
		currdate = date;
		int weekDay = DateUtil.getWeekDay();
		currweek = DateUtil.weekName[weekDay-1];
		currTitleDate = currdate.getYear() + "年" +currdate.getMonth() + "月" ;
		tv_title.setText(currTitleDate);
		currym = currdate.year +"-"+ (currdate.month > 9 ? currdate.month : "0"  + currdate.month );
		strcurrDate = DateUtil.getDateFromStringEx(currdate.getYear(), currdate.getMonth(), currdate.getDay());
		refType = 0;
		indexPage = 1;
		timeStamp = "";
		getHttpUserPlanList(timeStamp, strcurrDate, indexPage);
	}

	@Override
	public void changeDate(CustomDate date) {
		String ym = date.year +"-"+ (date.month > 9 ? date.month : "0"  + date.month );
		String monthTitle = date.getYear() + "年" + date.getMonth() + "月";
		currdate = date;
		int weekDay = DateUtil.getWeekDay();
		currweek = DateUtil.weekName[weekDay-1];
		tv_title.setText(monthTitle);
		currym = ym;
		getHttpUserSignTimeList(ym);
	}

	@Override
	protected void initData() {
		super.initData();
		vgoUserBean = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// Hours 13 to 21 cache responses for 10 seconds; any other hour, for example 12 or 22,
		// uses 300.
		if(hour > 12 && hour < 22) {
			config.cacheTime = 10;
		}else {
			config.cacheTime = 60 * 5;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// Registration lets onEvent receive PunchPlanEvent; onDestroyView removes it.
		EventBus.getDefault().register(this);
		
		// Above API level 9, the thread policy is replaced by one that permits everything, so
		// StrictMode flags nothing on this thread.
		if (Build.VERSION.SDK_INT > 9) {  
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
			StrictMode.setThreadPolicy(policy);  
		} 
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
        strcurrDate = sDateFormat.format(new Date());
		// The field defaults, an empty timeStamp and page 1, make this a fresh load; refType 0
		// means replace.
		getHttpUserPlanList(timeStamp, strcurrDate, indexPage);
		// "yyyy-MM" part of the current date
		String signTime = strcurrDate.substring(0,7);
		getHttpUserSignTimeList(signTime);
		// Starts currym from today's month to match the sign-in request above.
		currym = signTime;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		viewPager = (ViewPager)bindView(R.id.viewpager);
		btnSure = (Button)bindView(R.id.submit);
		btnCancel = (Button)bindView(R.id.cancel);
		tv_title = (TextView)bindView(R.id.title_pupw);
		vgo_add_plane = (LinearLayout)bindView(R.id.vgo_add_plane);
		vgo_add_plane.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aty.showActivity(aty, VgoScheduledPlan.class);
			}
		});
		puncher_plan_selector = (RelativeLayout)bindView(R.id.puncher_plan_selector);
		puncher_plan_selector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles both the calendar pager and the month title. date_title is bound a few
				// lines later, which is before any click can arrive.
				if (!isCalendarHide) {
					viewPager.setVisibility(View.GONE);
					date_title.setVisibility(View.GONE);
					isCalendarHide = true;
				} else {
					viewPager.setVisibility(View.VISIBLE);
					date_title.setVisibility(View.VISIBLE);
					isCalendarHide = false;
				}
			}
		});
		date_title = (LinearLayout)bindView(R.id.date_title);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		tv_title.setText(strcurrDate);
		
		builder = new CalendarViewBuilder();
		views = builder.createMassCalendarViews(aty, 5,this);
		setViewPager();
		// Tapping the empty layout switches it back to its loading type and reloads page 1 of the
		// current day as a replace.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpUserPlanList("", strcurrDate, 1);
			}
		});
		punchListView = mRefreshLayout.getRefreshView();
		punchListView.setDivider(new ColorDrawable(R.color.trawhite));
		punchListView.setSelector(new ColorDrawable(android.R.color.transparent));
		punchListView.setDividerHeight(1);
		punchListView.setOnItemClickListener(this);
		
		// Enables pull-up paging; the footer text shows once setHasMoreData(false) is called.
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footer = (FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout();
		footer.setNoMoreDataText("暂时还没有打卡计划");
		
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1 with no timestamp.
				refType = 0;
				getHttpUserPlanList("", strcurrDate ,1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up continues from the stored page and timestamp and appends the result.
				refType = 1;
				getHttpUserPlanList(timeStamp, strcurrDate , indexPage);
			}
		});
		
		new Handler().postDelayed(new Runnable() {
			@Override
            public void run() {
				threadHandle.sendEmptyMessage(225809);
            }
        }, 500);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler threadHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 225809) {

			}
		};
	};
	
	
	@Override
	public void punchItemOnClick(View view, Object object, int position, int state) {
		VgoUserPlan planBean = (VgoUserPlan) object; 
		if(planBean != null) {
			if(state == 1) {
				// 发起打卡
				VgoUserDynBean vgoUserdyn = new VgoUserDynBean();
				vgoUserdyn.setType(2);
				vgoUserdyn.setUid(vgoUserBean.getUid());
				vgoUserdyn.setPlanId(planBean.getPlanId());
				vgoUserdyn.setLikeId(planBean.getLikeId());
				vgoUserdyn.setPlanName(planBean.getPlanName());
				postHttpPlanPunch(vgoUserdyn,position);
			}else {
				// 发话题
				String userplan = JSON.toJSONString(planBean);
				Intent inten = new Intent(aty,VgoReleaseTopic.class);
				inten.putExtra("enterFlag",1);
				inten.putExtra("userplan",userplan);
				startActivity(inten);
			}
		}
	}
	
	/**
	 * Handles PunchPlanEvent posted through EventBus. It starts a pull-down refresh, which runs
	 * onPullDownToRefresh and reloads page 1 of the current day.
	 */
	public void onEvent(PunchPlanEvent event) {
		mRefreshLayout.doPullRefreshing(true, 0);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 历史打卡信息
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VgoUserPlan plan = punchAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("enterFlag", 0);
		intent.putExtra("planId", plan.getPlanId());
		intent.putExtra("planName", plan.getPlanName());
		intent.setClass(aty, VgoUserHistoryPlanList.class);
		aty.showActivity(aty,intent);
	}
	
}
