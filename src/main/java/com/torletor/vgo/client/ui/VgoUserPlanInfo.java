/*
 * Shows one user's plan as a list header (icon, name, date range, highlighted weeks, and buttons
 * for the push and pree actions) above a paged list of that plan's together records. initData
 * reads uid and planId from the intent, builds the HTTP client and requests the plan detail;
 * showUserPlanInfo fills the header and stores the bean that getHttpPlanParams later reads.
 * initWidget builds the header and the pull-to-refresh list and sends the first list request;
 * refType, indexPage, timeStamp and recordCount are shared between the list request, its callback
 * and ShowTogetherList to tell refresh from load-more. Row buttons report back through
 * punchItemOnClick.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoPlanInfoListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoPlanInfoBean;
import com.torletor.vgo.client.domain.VgoTogetherBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPlan;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

/**
 * 用户点击计划的用户计划详情List
 * 
 */
public class VgoUserPlanInfo extends TitleBarActivity implements
		PunchItemInterface, AdapterView.OnItemClickListener {

	/**
	 * The pull-to-refresh wrapper; its inner ListView (preeListView) carries mViewHeader as its
	 * single header and the together records as rows.
	 */
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	/**
	 * Loads the plan icon into vgo_sport_ico with a placeholder while it downloads.
	 */
	private final KJBitmap kjb = new KJBitmap();

	private ListView preeListView;

	private View mViewHeader;

	private ImageView vgo_bt_push, vgo_bt_pree;

	private ImageView vgo_sport_ico;

	private TextView vgo_tv_planname, vgo_tv_plantime, tv_title_planname;

	private TextView vgo_week1, vgo_week2, vgo_week3, vgo_week4, vgo_week5,
			vgo_week6, vgo_week7;

	/**
	 * Filled in week order 1 to 7, so a week number n maps to index n - 1 here and in
	 * drawableBagIds.
	 */
	private List<TextView> weekViews = null;

	private VgoUserBean vgoUserBean = null;

	private VgoPlanInfoBean vgoUserPlanBean = null;

	/**
	 * The row item from the last adapter callback; only its planId and planName are read, when
	 * opening the history list.
	 */
	private VgoTogetherBean vgoPree = null;

	/**
	 * Created in initData with a zero cache time, so every request goes to the network; all
	 * request methods need it.
	 */
	private KJHttp kjh = null;

	/**
	 * 传递过来的用户UID
	 */
	private int uid;

	/**
	 * 传递过来的计划ID
	 */
	private int planId;

	/**
	 * 用户昵称
	 */
	private String nickName;

	/**
	 * 计划数据Adapter
	 */
	private VgoPlanInfoListAdapter vgoPlanInfoListAdapter = null;

	/*** 0：刷新 / 1：上拉加载更多 */
	private int refType = 0;

	/**
	 * Page number sent on pull-up; it starts at 1 and becomes 2 once the first page is shown,
	 * after a refresh or after the adapter is created.
	 */
	private int indexPage = 1;

	/**
	 * Server timestamp from the last list response, sent back on pull-up; pull-down and retry send
	 * "" instead.
	 */
	private String timeStamp = "";

	/**
	 * Total record count from the last list response, appended to the header title in
	 * ShowTogetherList.
	 */
	private int recordCount = 0;

	/**
	 * REQUSET is the request code used to start VgoReleaseTopic; onActivityResult only acts when
	 * the result code equals RESPOST.
	 */
	public static final int REQUSET = 1;
	public static final int RESPOST = 2;

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only the vgo_bt_mybirthday view is handled here; any other id is ignored after the base
		// class has seen it.
		switch (v.getId()) {
		case R.id.vgo_bt_mybirthday:
			skipActivity(this, VgoEnterPage.class);
			break;

		default:
			break;
		}

	}

	/**
	 * 每周的背景图片
	 */
	private int drawableBagIds[] = new int[] {

	R.drawable.vgo_design_plan_week1, R.drawable.vgo_design_plan_week2,
			R.drawable.vgo_design_plan_week3, R.drawable.vgo_design_plan_week4,
			R.drawable.vgo_design_plan_week5, R.drawable.vgo_design_plan_week6,
			R.drawable.vgo_design_plan_week7

	};

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_userdynamicinfo);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		// Rebuilt each time initWidget runs, so it holds exactly the seven week views of the
		// header inflated just below.
		weekViews = new ArrayList<TextView>();

		// Inflated with no parent because it is attached to the list as a header view further
		// down.
		mViewHeader = getLayoutInflater()
				.inflate(R.layout.vgo_userplaninfo, null);

		vgo_bt_push = (ImageView) mViewHeader.findViewById(R.id.vgo_bt_push);
		vgo_bt_pree = (ImageView) mViewHeader.findViewById(R.id.vgo_bt_pree);
		vgo_sport_ico = (ImageView) mViewHeader
				.findViewById(R.id.vgo_sport_ico);

		vgo_tv_planname = (TextView) mViewHeader
				.findViewById(R.id.vgo_tv_planname);

		vgo_tv_plantime = (TextView) mViewHeader
				.findViewById(R.id.vgo_tv_plantime);

		tv_title_planname = (TextView) mViewHeader
				.findViewById(R.id.tv_title_planname);

		vgo_week1 = (TextView) mViewHeader.findViewById(R.id.vgo_week1);
		weekViews.add(vgo_week1);
		vgo_week2 = (TextView) mViewHeader.findViewById(R.id.vgo_week2);
		weekViews.add(vgo_week2);
		vgo_week3 = (TextView) mViewHeader.findViewById(R.id.vgo_week3);
		weekViews.add(vgo_week3);
		vgo_week4 = (TextView) mViewHeader.findViewById(R.id.vgo_week4);
		weekViews.add(vgo_week4);
		vgo_week5 = (TextView) mViewHeader.findViewById(R.id.vgo_week5);
		weekViews.add(vgo_week5);
		vgo_week6 = (TextView) mViewHeader.findViewById(R.id.vgo_week6);
		weekViews.add(vgo_week6);
		vgo_week7 = (TextView) mViewHeader.findViewById(R.id.vgo_week7);
		weekViews.add(vgo_week7);

		// Tapping the empty layout retries as a refresh: it sets error type 2, resets refType to 0
		// and requests page 1 with an empty timestamp.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpGetTogetherList(
						"https://interface.example/UserPlan/GetTogetherList", "", 1);
			}
		});

		preeListView = mRefreshLayout.getRefreshView();
		preeListView.setDivider(new ColorDrawable(
				getResources().getColor(R.color.black_7)));
		preeListView.setSelector(new ColorDrawable(
				android.R.color.transparent));
		preeListView.setOnItemClickListener(VgoUserPlanInfo.this);
		mRefreshLayout.setPullLoadEnabled(true);

		// Converts 0.5dp to pixels and truncates to int; for example, a density of 2.0 gives 1px
		// and a density of 1.5 gives 0.75, which truncates to 0.
		preeListView.setDividerHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources()
						.getDisplayMetrics()));

		// Ensures the header is added only once, even if initWidget runs again on the same list.
		if (preeListView.getHeaderViewsCount() < 1) {

			preeListView.addHeaderView(mViewHeader);
		}

		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有打卡计划");

		// Pull-down restarts from page 1 with an empty timestamp; pull-up continues from the
		// stored timeStamp and indexPage, and refType tells ShowTogetherList whether to replace or
		// append.
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

						refType = 0;

						getHttpGetTogetherList(
								"https://interface.example/UserPlan/GetTogetherList", "", 1);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						refType = 1;

						getHttpGetTogetherList(
								"https://interface.example/UserPlan/GetTogetherList", timeStamp,
								indexPage);

					}
				});

		// The first load sends the initial values ("" and page 1) with refType still 0. It needs
		// vgoUserBean and planId, which initData sets.
		getHttpGetTogetherList(
				"https://interface.example/UserPlan/GetTogetherList", timeStamp, indexPage);

	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText("计划详情");
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		/* 允许在主线程中进行联网操作 */
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Every parameter builder reads the token from this bean, so it must be non-null before
		// any request is sent.
		vgoUserBean = UIHelper.getVgoUser(VgoUserPlanInfo.this);

		// A missing extra gives 0 for uid and planId; uid is also compared with the signed-in
		// user's uid to decide which buttons to show.
		uid = getIntent().getIntExtra("uid", 0);
		planId = getIntent().getIntExtra("planId", 0);
		nickName = getIntent().getStringExtra("nickName");

		// vgoUserPlanBean stays null until this request succeeds with status 200.
		postHttpUserPlanInfo();

	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onMenuClick() {
		super.onBackClick();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Request Post Http 加载计划详情详情数据
	 */
	public void postHttpUserPlanInfo() {

		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", uid);
		params.put("planId", planId);

		kjh.post("https://interface.example/UserPlan/GetUserPlanDetails", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers,
							byte[] t) {
						// The body is decoded with the platform default charset; a null body is
						// ignored and shows no message.
						if (t != null) {
							String jsonstr = new String(t);
							HttpMessageData httpMessage = jsonUtil
									.getObject(jsonstr, HttpMessageData.class);
							// Only status 200 counts as success; any other status shows the
							// server's message and leaves the header unfilled.
							if (httpMessage.getStatus() == 200) {
								String json = httpMessage.getRes().toString();
								vgoUserPlanBean = jsonUtil
										.getObject(json, VgoPlanInfoBean.class);

								// Set Data
								showUserPlanInfo(vgoUserPlanBean);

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
	 * Request Post Http 是否预订计划状态
	 */
	private void getHttpPreeState(String httpUrl) {

		// Posts the plan parameters. On status 200 the pree image is chosen from the
		// togetherStatus loaded earlier: 0 gives the clicked image, anything else the plain one.
		// The server message is shown whenever a body arrives, whatever the status.
		kjh.post(httpUrl, getHttpPlanParams(), false, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				if (t != null) {

					HttpMessageData httpMessage = jsonUtil.getObject(t,
							HttpMessageData.class);

					if (httpMessage.getStatus() == 200) {

						if (vgoUserPlanBean.getTogetherStatus() == 0) {

							vgo_bt_pree
									.setImageResource(R.drawable.vgo_bt_pree_clk);
						} else {

							vgo_bt_pree
									.setImageResource(R.drawable.vgo_bt_pree);
						}
					}
					ViewInject.toast(httpMessage.getMsg());

				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

		});
	}

	/**
	 * 请求计划打卡详情数据
	 */
	public void getHttpGetTogetherList(String url, String currDate, int currpage) {
		kjh.post(url, getHttpGetTogetherListParams(currDate, currpage),
				new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers,
							byte[] t) {
						if (t != null) {
							String jsonstr = new String(t);
							// An empty body shows error type 3 and returns before dismiss, so the
							// empty layout stays visible.
							if (jsonstr == null || jsonstr.length() <= 0) {
								mEmptyLayout.setErrorType(3);
								return;
							}

							HttpMessageData httpMessage = jsonUtil
									.getObject(jsonstr, HttpMessageData.class);
							// Both values are overwritten before the status check, so even a
							// failed response replaces the paging timestamp and the count.
							timeStamp = httpMessage.getTimeStamp();
							recordCount = httpMessage.getRecordCount();
							if (httpMessage.getStatus() == 200) {

								// A successful response with no res leaves the list as it was and
								// shows the "no punch" string.
								if (httpMessage.getRes() != null) {
									String json = httpMessage.getRes()
											.toString();
									ShowTogetherList(json);

								} else {
									ViewInject.toast(getResources().getString(R.string.str_nopunch));

								}

							} else {

								ViewInject.toast(httpMessage.getMsg());
							}

							// Hides the empty layout after any response that could be parsed,
							// whether or not it succeeded.
							mEmptyLayout.dismiss();
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);

						// Error type 3 is shown only when nothing is listed yet, so rows already
						// loaded stay visible after a failed page.
						if (vgoPlanInfoListAdapter == null
								|| vgoPlanInfoListAdapter.getCount() <= 0) {

							mEmptyLayout.setErrorType(3);
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after success and after failure alike, so the pull-down indicator
						// is always reset.
						mRefreshLayout.onPullDownRefreshComplete();
					}

				});
	}

	/**
	 * 显示打卡列表数据
	 * 
	 * @param json
	 */
	private void ShowTogetherList(String json) {
		// Parses the res array into beans, updates the title count, then replaces or appends rows
		// depending on whether the adapter exists and on refType, keeping the scroll position.
		List<VgoTogetherBean> vgoTogethers = jsonUtil
				.getObjects(json, VgoTogetherBean.class);

		// Strips a trailing "(digits)" before appending the new count, so it never stacks:
		// "Run(12)" with recordCount 20 becomes "Run(20)".
		String strCount = tv_title_planname.getText()
				.toString().replaceAll("\\(\\d+\\)$", "") + "(" + recordCount + ")";
		tv_title_planname.setText(strCount);

		// 保存记录滚动条位置
		int pos = preeListView.getFirstVisiblePosition();
		Point point = new Point();
		// point stays (0,0) when the list has no children, so fromTop is then 0.
		if (preeListView.getChildCount() > 0) {
			View childView = preeListView.getChildAt(0);
			if (childView != null) {
				preeListView.getChildVisibleRect(childView,
						new Rect(), point);
			}
		}
		int fromTop = point.y;

		// The first page creates the adapter; when the viewed uid is the signed-in user, the row
		// buttons are hidden.
		if (vgoPlanInfoListAdapter == null) {
			vgoPlanInfoListAdapter = new VgoPlanInfoListAdapter(
					aty, vgoTogethers, 0);
			vgoPlanInfoListAdapter.setCallback(VgoUserPlanInfo.this);

			// 当前登录的用户是否为自己，如果是不显示鼓励和预订
			if (uid == vgoUserBean.getUid()) {
				vgoPlanInfoListAdapter.setShowButton(false);
			}

			preeListView.setAdapter(vgoPlanInfoListAdapter);
			indexPage++;
		} else if (refType == 1) {

			List<VgoTogetherBean> historyTogethers = vgoPlanInfoListAdapter
					.getTogetherList();

			if (historyTogethers != null
					&& historyTogethers.size() > 0) {

				for (VgoTogetherBean togetherBean : vgoTogethers) {

					historyTogethers.add(togetherBean);
				}

				vgoPlanInfoListAdapter.refresh(historyTogethers);
				mRefreshLayout.setHasMoreData(vgoTogethers.size() > 0);
				indexPage++;
			}

		} else {
			// A refresh has just reloaded page 1, so the next pull-up asks for page 2.
			indexPage = 2;
			vgoPlanInfoListAdapter.refresh(vgoTogethers);
		}

		// Scrolls back to one position before the saved first visible position, at the saved top
		// offset.
		preeListView.setSelectionFromTop(pos - 1, fromTop);

	}

	/**
	 * 请求Http Post 鼓励或预订数据
	 * 
	 * @param httpUrl
	 */
	private void getHttpPreeOrEncourage(String httpUrl, int currposition,
			int state) {

		// Sends the same plan-level parameters as getHttpPlanParams, shows the server message,
		// then redraws the rows whatever the status.
		kjh.post(httpUrl, getHttpPlanParams(), false, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (t != null) {

					HttpMessageData httpMessage = jsonUtil.getObject(t,
							HttpMessageData.class);

					ViewInject.toast(httpMessage.getMsg());

					if (vgoPlanInfoListAdapter != null) {
						vgoPlanInfoListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		});
	}

	/**
	 * 设置预定鼓励,数据显示
	 * 
	 * @param planInfoBean
	 */
	public void showUserPlanInfo(final VgoPlanInfoBean planInfoBean) {
		// A null bean leaves the header untouched.
		if (planInfoBean != null) {

			if (planInfoBean.getIcon() != null
					&& planInfoBean.getIcon().length() > 0) {

				// An empty or null icon skips loading, so the layout's own image stays.
				kjb.display(vgo_sport_ico, planInfoBean.getIcon(), 78, 78,
						R.drawable.pic_bg);

			}

			vgo_tv_planname.setText(planInfoBean.getPlanName());
			vgo_tv_plantime.setText(planInfoBean.getStartTime() + "-"
					+ planInfoBean.getEndTime());

			// 当前登录的用户是否为自己，如果是不显示预订
			if (uid == vgoUserBean.getUid()) {

				vgo_bt_push.setVisibility(View.VISIBLE);
				vgo_bt_pree.setVisibility(View.GONE);
			} else {
				vgo_bt_push.setVisibility(View.GONE);
				vgo_bt_pree.setVisibility(View.VISIBLE);
			}

			// signStatus 1 gives the clicked image and attaches no listener. Otherwise a tap sends
			// this plan as JSON to VgoReleaseTopic with enterFlag 1 and the REQUSET code.
			if (planInfoBean.getSignStatus() == 1) {
				vgo_bt_push.setImageResource(R.drawable.vgo_bt_push_clk);
				vgo_bt_push.setEnabled(true);
			} else {
				vgo_bt_push.setImageResource(R.drawable.vgo_bt_push);
				vgo_bt_push.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						VgoUserPlan planBean = new VgoUserPlan();
						planBean.setPlanId(planInfoBean.getPlanId());
						planBean.setLikeId(planInfoBean.getLikeId());
						planBean.setIcon(planInfoBean.getIcon());
						planBean.setPlanName(planInfoBean.getPlanName());
						planBean.setStatus(planInfoBean.getSignStatus());

						String userplan = JSON.toJSONString(planBean);

						Intent inten = new Intent(aty, VgoReleaseTopic.class);
						inten.putExtra("enterFlag", 1);
						inten.putExtra("userplan", userplan);
						startActivityForResult(inten, REQUSET);

					}
				});

			}

			// togetherStatus 1 gives the clicked image and no listener. Otherwise a tap posts
			// SaveTogether through getHttpPreeState, which needs vgoUserPlanBean; that bean is
			// already set when this method runs after a successful load.
			if (planInfoBean.getTogetherStatus() == 1) {

				vgo_bt_pree.setImageResource(R.drawable.vgo_bt_pree_clk);
			} else {
				vgo_bt_pree.setImageResource(R.drawable.vgo_bt_pree);
				vgo_bt_pree.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getHttpPreeState(
								"https://interface.example/UserPlan/SaveTogether");

					}
				});
			}

			// Highlights the weeks that the plan lists.
			initChildViews(planInfoBean.getWeekList());

		}
	}

	/**
	 * 设置周的背景
	 */
	@SuppressLint("NewApi")
	private void initChildViews(List<VgoPlanInfoBean.WeekListEntity> weekList) {

		// Each listed week n sets the background of weekViews[n - 1] from drawableBagIds[n - 1];
		// for example, week 3 uses index 2. Weeks not listed keep their layout background, and a
		// week outside 1 to 7 throws an index exception.
		if (weekList != null && weekList.size() > 0) {

			for (int i = 0; i < weekList.size(); i++) {

				VgoPlanInfoBean.WeekListEntity week = weekList.get(i);
				if (week != null) {

					int pos = week.getWeek();
					TextView textView = weekViews.get(pos - 1);
					textView.setBackground(getResources().getDrawable(
							drawableBagIds[pos - 1]));
				}
			}

		}

	}

	/**
	 * state 0 posts SaveEncourage, 1 posts SaveTogether, and any other value opens
	 * VgoUserHistoryPlanList with enterFlag 0 and the clicked item's plan id and name.
	 */
	@Override
	public void punchItemOnClick(View view, Object object, int currposition,
			int state) {

		vgoPree = (VgoTogetherBean) object;

		if (state == 0) {

			// 鼓励 HttpPost
			getHttpPreeOrEncourage(
					"https://interface.example/UserPlan/SaveEncourage", currposition, state);

		} else if (state == 1) {

			// 预订 HttpPost
			getHttpPreeOrEncourage(
					"https://interface.example/UserPlan/SaveTogether", currposition, state);
		} else {

			// 跳转至用户历史计划列表
			Intent intent = new Intent();
			intent.putExtra("enterFlag", 0);
			intent.putExtra("planId", vgoPree.getPlanId());
			intent.putExtra("planName", vgoPree.getPlanName());
			intent.setClass(aty, VgoUserHistoryPlanList.class);
			showActivity(aty, intent);

		}

	}

	/**
	 * Http Special SetParams
	 */
	private HttpParams getHttpPlanParams() {

		// Needs vgoUserPlanBean to be non-null; a null plan name is sent as an empty string.
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", uid);
		params.put("myUid", vgoUserBean.getUid());

		params.put("planId", planId);

		if (vgoUserPlanBean.getPlanName() == null) {

			params.put("planName", "");

		} else {

			params.put("planName", vgoUserPlanBean.getPlanName());
		}

		return params;

	}

	/**
	 * @return HttpParams
	 */
	private HttpParams getHttpGetTogetherListParams(String time, int currpage) {

		// Page size 20 and type 3 are fixed here; the page and timestamp come from the caller.
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("planId", planId);
		params.put("uid", uid);
		params.put("type", 3);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);

		return params;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The push image is set from the signStatus loaded with the plan, which is not reloaded
		// here: 0 gives the clicked image, anything else the plain one.
		if (requestCode == REQUSET && resultCode == RESPOST) {
			if (vgoUserPlanBean.getSignStatus() == 0) {
				vgo_bt_push.setImageResource(R.drawable.vgo_bt_push_clk);
				vgo_bt_push.setEnabled(true);
			} else {
				vgo_bt_push.setImageResource(R.drawable.vgo_bt_push);
			}
		}
	}
}
