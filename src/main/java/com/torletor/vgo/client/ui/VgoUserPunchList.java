/*
 * Shows a signed-in user's check-in plans for one day as a paged pull-to-refresh list, with a
 * popup calendar that marks the days of a month on which the user checked in. initData builds the
 * HTTP client, loads the user and calendar, then requests page 1 of today's plans and this month's
 * check-in days. Pull-down, the empty-layout retry and picking a calendar day reload page 1, while
 * pull-up asks for the next page using the saved timeStamp. Tapping a plan either posts a check-in
 * and updates that row in place, or opens VgoReleaseTopic, whose RESPOST result triggers a reload.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.PunchListAdapter;
import com.torletor.vgo.client.domain.CustomDate;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoSignTimeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserDynBean;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.SelectCalendarDay;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.DateUtil;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

public class VgoUserPunchList extends TitleBarActivity implements 
		PunchItemInterface, AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{
	//***********常量数据Constant**************//
	public static final int REQUSET=1;
	/**
	 * onActivityResult reloads only for the pair REQUSET (sent with the VgoReleaseTopic intent)
	 * and RESPOST (the result code expected back).
	 */
	public static final int RESPOST=2;
	//***********全局变量Globe Variable**************//
	@BindView(id = R.id.root)
	private RelativeLayout ll_root;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	private ListView punchListView;
	private VgoUserBean vgoUserBean = null;
	private List<VgoUserPlan> vgoUserPlans=null;
	private List<VgoSignTimeBean> signTims=null;
	private PunchListAdapter punchAdapter=null;
	private KJHttp kjh=null;
	private Context mContext=null;
	/**
	 * Title text: the literal for today at start, or year plus 年 plus month plus 月 after a
	 * calendar pick; onStart writes it to the title bar.
	 */
	private String currDate = null;
	/**
	 * Year-month the calendar works on, sent as "ym" when check-in days are fetched on opening the
	 * calendar.
	 */
	private String currym=null;
	private SelectCalendarDay calendar=null;
	/**
	 * Day whose plans are listed, as "yyyy-MM-dd"; every plan request sends it as "time".
	 */
	private String strcurrDate=null;
	/**
	 * 0 means the next plan response replaces the list; 1 means it is a pull-up page whose rows
	 * are appended.
	 */
	private int refType = 0;
	/**
	 * Next page to request; reset to 2 after a page-1 reload and incremented after each appended
	 * page.
	 */
	private int indexPage = 1;
	/**
	 * Paging marker returned by the server; pull-up sends it back, while page-1 reloads send "".
	 */
	private String timeStamp="";
	/**
	 * 
	 * 签到
	 * 
	 */
	public void postHttpPlanPunch(VgoUserDynBean vgoUserdyn,final int position){
		HttpParams params = new HttpParams();	
		String reqJson = JSON.toJSONString(vgoUserdyn);
		params.put("token",vgoUserBean.getToken());
		params.put("content","");
		params.put("request",reqJson);
		kjh.post("https://api.example/UserDyn/SaveUserDyn", params, new HttpCallBack() {
			
			@Override
			public void onSuccess(Map<String, String> headers,byte[] t) {
				if (t!=null) {
					String str = new String(t);
					if (str.length()>0) {
						HttpMessageData httpMessage=
								jsonUtil.getObject(str, HttpMessageData.class);
						// The toast below shows the server message whatever the status, but the
						// row changes only on status 200 with a non-null result.
						if (httpMessage.getStatus()== 200) {
							if (httpMessage.getRes()!=null) {
							   if (punchAdapter!=null) {
								// position must be a valid index into the adapter; the row's count
								// goes up by one and status 1 marks it as checked in, so the list
								// updates without reloading.
								int signnum=punchAdapter.getItem(position).getLastSignNum();
								signnum=signnum+1;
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
				ViewInject.toast("error"+strMsg);
			  }
		     });
	}
	
	/**
	 * 获取用户打卡计划列表
	 */
	public void getHttpUserPlanList(final String time,String currDate,int currpage){
		HttpParams params = new HttpParams();	
		params.put("token",vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());	
		params.put("time",currDate);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		kjh.get("https://api.example/UserPlan/GetUserPlanList", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers,byte[] t) {
				if (t!=null) {
				  String str = new String(t);
				  if (str!=null&&str.length()>0) {
					HttpMessageData httpMessage=
							jsonUtil.getObject(str, HttpMessageData.class);
					if (httpMessage.getStatus()== 200) {
						if (httpMessage.getRes()!=null) {
						   String plansJson=httpMessage.getRes().toString();
						   vgoUserPlans=jsonUtil.getObjects(plansJson, VgoUserPlan.class);	
						   timeStamp=httpMessage.getTimeStamp();
						   // First successful load: create and attach the adapter, and move
						   // indexPage from 1 to 2 so a pull-up asks for page 2.
						   if(punchAdapter==null){
							   punchAdapter = new PunchListAdapter(mContext,vgoUserPlans,VgoUserPunchList.this);
							   punchListView.setAdapter(punchAdapter);
							   indexPage++;
						   } else if (refType == 1) {
								// Pull-up path: new rows are appended to the adapter's current
								// list only when that list already holds rows; the footer is told
								// there is more data while the page was non-empty.
								List<VgoUserPlan> historyPlans = (List<VgoUserPlan>) punchAdapter.getPlanList();
								if (historyPlans != null && historyPlans.size() > 0 && vgoUserPlans != null) {
									for (VgoUserPlan vgoUserPlan : vgoUserPlans) {
										historyPlans.add(vgoUserPlan);
									}
								}
								punchAdapter.refresh(historyPlans);
								mRefreshLayout.setHasMoreData(vgoUserPlans.size() > 0);
								timeStamp=httpMessage.getTimeStamp();
								indexPage++;
							} else {
								// Page-1 reload path: the whole list is replaced and paging
								// restarts, so the next pull-up requests page 2.
								indexPage=2;
								punchAdapter.refresh(vgoUserPlans);
							}
						} else {
						   ViewInject.toast(getResources().getString(R.string.str_nopunch));
						}
					}else {
					  ViewInject.toast(httpMessage.getMsg());
				  }
			     }else {
					ViewInject.toast("无当天的打卡计划！");
				  }
				// Hides the loading/empty overlay whenever a non-null body arrives, whether plans
				// were found or not.
				mEmptyLayout.dismiss();
			  }
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The error overlay appears only when no rows are shown, so a failed page request
				// keeps the existing list visible.
				if (punchAdapter == null || punchAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the pull-down spinner always stops.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}
	
	/**
	 * 获取用户打卡时间列表
	 */
	public void getHttpUserSignTimeList(String currDate){
		HttpParams params = new HttpParams();	
		params.put("token",vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());	
		params.put("ym",currDate);
		kjh.get("https://api.example/UserDyn/GetSignList", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers,byte[] t) {
				if (t!=null) {
				  String str = new String(t);
				  HttpMessageData httpMessage=
					  jsonUtil.getObject(str, HttpMessageData.class);
				  if (httpMessage.getStatus()== 200) {
					if (httpMessage.getRes()!=null) {
					  String signJson=httpMessage.getRes().toString();	
					  signTims=jsonUtil.getObjects(signJson, VgoSignTimeBean.class);	
					  // Passes the parsed check-in days to the calendar popup to mark them;
					  // calendar must already exist, which initData ensures.
					  calendar.setSelectSignTime(signTims); 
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
				ViewInject.toast("error"+strMsg);
			   }
		    });
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.root:	
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_punchlist_layout);
	}	
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void initData() {
		super.initData();
		mContext=getApplicationContext();
		// Cache time 0 makes each request go to the network instead of reusing a cached response.
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		if (Build.VERSION.SDK_INT >9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		    .permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		// The user must be loaded before any request, since every request reads its token and uid.
		vgoUserBean = UIHelper.getVgoUser(VgoUserPunchList.this);
		// The calendar is created before getHttpUserSignTimeList runs because its callback writes
		// into the calendar.
		calendar=new SelectCalendarDay(aty,"打卡日历");
		calendar.setOnDismissListener(this);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		strcurrDate=sDateFormat.format(new Date());
		// Starts with an empty timeStamp and indexPage 1, i.e. the first page for today.
		getHttpUserPlanList(this.timeStamp,this.strcurrDate,indexPage);
		// "yyyy-MM" part of the current date
		String signTime=strcurrDate.substring(0, 7);
		getHttpUserSignTimeList(signTime);
		currDate="今天";
		// The year-month of today is kept so opening the calendar fetches check-in days for this
		// month.
		currym=signTime;
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the overlay to error type 2, then repeats a page-1 request for the
				// current day.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpUserPlanList("",strcurrDate,1);
			}
		});
		punchListView=mRefreshLayout.getRefreshView();
		punchListView.setDivider(new ColorDrawable(R.color.trawhite)); // 设置颜色
		punchListView.setSelector(new ColorDrawable(android.R.color.transparent));
		punchListView.setDividerHeight(1);
		punchListView.setOnItemClickListener(this);
		// Enables the pull-up gesture that loads further pages through onPullUpToRefresh.
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout)mRefreshLayout.getFooterLoadingLayout()).
		setNoMoreDataText("暂时还没有打卡计划");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				// Pull-down sends an empty timeStamp and page 1; success lands in the refType 0
				// branch, which resets indexPage to 2.
				getHttpUserPlanList("",strcurrDate,1);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refType =1 ;
				// Pull-up sends the saved timeStamp and the next page number; the response is
				// appended.
				getHttpUserPlanList(timeStamp,strcurrDate, indexPage);	
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(currDate);//设置当前标题
		mImgMenu.setText("日历");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==REQUSET&&resultCode==RESPOST) {
			// Triggers a pull-down refresh, which calls onPullDownToRefresh and reloads page 1 of
			// the current day.
			mRefreshLayout.doPullRefreshing(true, 0);
		}
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
	
	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		// Dims the window to half alpha while the calendar shows; onDismiss restores full alpha.
		UIHelper.backgroundAlpha(aty, 0.5f);
		calendar.showAtLocation(ll_root, Gravity.BOTTOM, 0, 0);
		calendar.setCalendarListener(new SelectCalendarDay.OnCalendarListener() {
			@Override
			public void onClick(CustomDate mClickDate, String week) {
				currDate=mClickDate.getYear()+"年"+mClickDate.getMonth()+"月";
				mTvTitle.setText(currDate);	
				// Zero-pads the month: month 3 gives "03", month 11 stays "11", so currym matches
				// the "yyyy-MM" form sent as "ym".
				currym=mClickDate.year+"-"+((mClickDate.month)>9?
					    (mClickDate.month):("0"+(mClickDate.month)));
				strcurrDate= DateUtil.getDateFromStringEx(mClickDate.getYear(),
					    mClickDate.getMonth(),mClickDate.getDay());
				    	// Picking a day resets paging and the marker so the list is replaced by
				    	// page 1 of the chosen day.
				    	refType=0;
				    	indexPage=1;
						timeStamp="";
						getHttpUserPlanList(timeStamp,strcurrDate,indexPage);	
			}
			@Override
			public void changeDate(String edate, String zdate) {
				// When the calendar moves to another month it reports that month, which becomes
				// currym and has its check-in days fetched.
				if(edate!=null){
					currym=edate;
					getHttpUserSignTimeList(edate);
				}
			}
		});
		calendar.update();
		// Each opening refreshes the marked days for the month held in currym.
		getHttpUserSignTimeList(currym);
	}
	

	@Override
	public void punchItemOnClick(View view, Object object,int position,int state) {
		VgoUserPlan planBean=(VgoUserPlan) object;
		if (planBean!=null) {
			// State 1 posts a check-in record of type 2 for this plan; any other state opens the
			// topic screen with the plan passed as JSON and enterFlag 1.
			if (state==1) {
				VgoUserDynBean vgoUserdyn = new VgoUserDynBean();
				vgoUserdyn.setType(2);	
				vgoUserdyn.setUid(vgoUserBean.getUid());
				vgoUserdyn.setPlanId(planBean.getPlanId());
				vgoUserdyn.setLikeId(planBean.getLikeId());
				vgoUserdyn.setPlanName(planBean.getPlanName());
				postHttpPlanPunch(vgoUserdyn,position);
			}else{
				String userplan = JSON.toJSONString(planBean);
				Intent inten=new Intent(aty,VgoReleaseTopic.class);
				inten.putExtra("enterFlag", 1);
				inten.putExtra("userplan", userplan); 
				startActivityForResult(inten, REQUSET);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	
	@Override
	public void onDismiss() {
		
		// Restores the full window alpha that onMenuClick lowered when the calendar opened.
		UIHelper.backgroundAlpha(aty, 1.0f);
	}
}
