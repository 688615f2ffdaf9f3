/*
 * Shows a pull-to-refresh list of activities under a header that holds a banner pager, its
 * indicator and a link to the full list, plus an arc menu and a create button. initData builds a
 * KJHttp client whose cache time depends on the hour, then requests the first list page and the
 * banner. getHttpTogetherList shares refType, indexPage and timeStamp with the refresh listener: a
 * pull-down reloads page 1 and replaces the data, while a pull-up fetches the next page and
 * appends it. A row tap or the adapter's punch callback opens the detail screen with the activity
 * id.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.TogetherActivityListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityListModul;
import com.torletor.vgo.client.domain.module.HotBannerModul;
import com.torletor.vgo.client.fragment.adapter.BannerAdapter;
import com.torletor.vgo.client.ui.VgoActivtityDetail;
import com.torletor.vgo.client.ui.VgoCreatActivity;
import com.torletor.vgo.client.ui.VgoLocationTrackActivity;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoMoreActivityList;
import com.torletor.vgo.client.ui.VgoReleaseTopic;
import com.torletor.vgo.client.ui.VgoSearch;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.IconPageIndicator;
import com.torletor.vgo.client.ui.widget.XCArcMenuView;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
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
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.widget.RoundImageView;

public class TogetherActivityFragment extends KJFragment implements AdapterView.OnItemClickListener, PunchItemInterface {
	
	@BindView(id = R.id.creat_activity)
	private LinearLayout creat_activity;
	

	private KJHttp kjh;
	private TogetherActivityListAdapter mTogetherAdapter;
	private ListView togetherListView;

	private View mViewHeader;
	private ViewPager mViewPager;
	private TextView moreActivityTx;

	private VgoMain aty;
	private String cache;

	private VgoUserBean vgoUserBean = null;
	private IconPageIndicator mIndicator;

	private List<HotBannerModul> mHotBannerLists = new ArrayList<HotBannerModul>();
	/**
	 * 0 means the next list reply replaces the data and 1 means it is appended. The refresh
	 * listener and the empty-layout click set it before each request.
	 */
	private int refType = 0;
	/**
	 * The page to request on the next pull-up. It starts at 1, becomes 2 after the first page or
	 * after a pull-down reload, and grows by one for each appended page.
	 */
	private int indexPage = 1;
	/**
	 * Server time stamp from the last banner or list reply, sent with pull-up requests; a
	 * pull-down sends an empty string instead.
	 */
	private String timeStamp = "";
	private KJBitmap kjb = new KJBitmap();
	/**
	 * Holds only the page parsed from the latest list reply; the adapter owns the accumulated
	 * list.
	 */
	private List<ActivityListModul> vgoUserActivitys = null;
	@BindView(id = R.id.arcmenu)
	private XCArcMenuView menu;

	@BindView(id = R.id.id_button)
	private RoundImageView mCButton;
	
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;


	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host is cast to VgoMain, which the later methods use to start activities and inflate
		// the header, so this fragment works only inside VgoMain.
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.together_activity_layout, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		initSatelliteMenu();
		mViewHeader = aty.getLayoutInflater().inflate(
				R.layout.together_activity_heard, null);
		mViewPager = (ViewPager) mViewHeader.findViewById(R.id.viewpager);
		mIndicator = (IconPageIndicator) mViewHeader
				.findViewById(R.id.detail_indicator);
		moreActivityTx = (TextView) mViewHeader.findViewById(R.id.more_activity_id);
		
		
		creat_activity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			CreatActivity();
				
			}
		});
		
		moreActivityTx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(aty, VgoMoreActivityList.class);
				aty.startActivity(i);
				
			}
		});
		
		
		// Tapping the empty layout sets its error type to 2 and retries with a full reload of page
		// 1.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpTogetherList("",1);
				
			}
		});
		
		
		
		
		togetherListView = mRefreshLayout.getRefreshView();
		
		togetherListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.trawhite)));
		togetherListView.setSelector(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		togetherListView.setOnItemClickListener(this);

		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没更多");
		// 分割线高度为0.5dp
		togetherListView.setDividerHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.5F, getResources().getDisplayMetrics()));
		
		// The header is added only when none exists, so a repeated initWidget does not add the
		// banner header twice.
		if (togetherListView.getHeaderViewsCount() < 1) {
			togetherListView.addHeaderView(mViewHeader);
		}
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts a fresh reload with an empty time stamp and page 1;
						// refType 0 makes the reply replace the list.
						refType = 0;
						getHttpTogetherList("",1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up continues from the stored time stamp and page; refType 1 makes
						// the reply append.
						refType = 1;
						getHttpTogetherList(timeStamp, indexPage);
					}
				});

	}

	
	public void CreatActivity() {
		Intent intent = new Intent();
		intent.setClass(aty, VgoCreatActivity.class);
		aty.showActivity(aty, intent);
	}

	private void initSatelliteMenu() {
		mCButton.setBorderThickness(4);
		mCButton.setBorderOutsideColor(getResources().getColor(
				R.color.bt_login_press_bg));
		// Reads vgoUserBean, which initData loads, to show the user's photo in the round centre
		// button.
		kjb.display(mCButton, vgoUserBean.getPhoto());
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				// Position 0 does nothing, 1 opens search, 2 opens topic release for a result and
				// 3 opens location tracking; 4 and 5 take no action.
				switch (pos) {
				case 0:
					return;
				case 1:
					aty.showActivity(aty, VgoSearch.class);
					break;
				case 2:
					EnterStartForResult(VgoReleaseTopic.class, 0);
					break;
				case 3:
					aty.showActivity(aty, VgoLocationTrackActivity.class);
					break;
				case 4:

					break;
				case 5:

					break;
				}

			}
		});
	}
	
	/**
	 * Passes enterFlag as an extra and uses request code 1, so the result returns to this
	 * fragment's onActivityResult.
	 */
	private void EnterStartForResult(Class<?> cls, int enterFlag) {
		Intent inten = new Intent(aty, cls);
		inten.putExtra("enterFlag", enterFlag);
		startActivityForResult(inten, 1);
	}
	
	
	
	

	@Override
	protected void initData() {
		super.initData();
		vgoUserBean = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		// The hour is read from the current time as "HH" and falls back to 0 if it cannot be
		// parsed.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0); // 获取24小时进制的小时
		// Hours 13 through 21 cache replies for 10 seconds; any other hour, e.g. 12 or 22, caches
		// them for 5 minutes.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10; // 缓存10s
		} else {
			config.cacheTime = 60 * 5; // 缓存5分钟
		}
		config.useDelayCache = true;// 重新刷新时也同样会从缓存中读取数据
		kjh = new KJHttp(config);
		// On API levels above 9, the thread policy is replaced with one that permits all
		// operations.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Both first requests use the initial empty time stamp and page 1; the banner reply also
		// overwrites timeStamp.
		getHttpTogetherList(timeStamp, indexPage);
		getHttpHotBanner(timeStamp, indexPage);
	}

	public void getHttpHotBanner(String timeStr, int indexpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		// The banner request always asks for page 1 with 20 items.
		params.put("currPage", 1);
		params.put("pageSize", 20);

		kjh.get("https://api.example/Activity/HotBanner", params,
				false, new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								// Only status 200 with a non-null result rebuilds the pager
								// adapter and rebinds the indicator; any other status shows the
								// server message as a toast.
								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {
										String json = httpMessage.getRes()
												.toString();
										mHotBannerLists = jsonUtil.getObjects(
												json, HotBannerModul.class);
										mViewPager
												.setAdapter(new BannerAdapter(
														aty, mHotBannerLists));
										mIndicator.setViewPager(mViewPager);

										// 将timeStamp 存储到 本地变量
										timeStamp = httpMessage.getTimeStamp();
									}
								} else {
									ViewInject.toast(httpMessage.getMsg());
								}
							} else {
								ViewInject.toast("无广告");
							}
							// The empty layout is dismissed for every non-null body, including
							// empty bodies and non-200 statuses.
							mEmptyLayout.dismiss();
							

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
	
	
	// 获取活动列表
	public void getHttpTogetherList(String timeStr, int indexpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", indexpage);
		params.put("pageSize", 20);
		params.put("timeStamp", timeStr);
		// Each list request asks for 20 items of type 0; currPage and timeStamp come from the
		// caller.
		params.put("type", 0);

		kjh.get("https://api.example/Activity/GetList", params,
				false, new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {
										String json = httpMessage.getRes()
												.toString();
										vgoUserActivitys = jsonUtil.getObjects(
												json, ActivityListModul.class);

										// 将timeStamp 存储到 本地变量
										timeStamp = httpMessage.getTimeStamp();

										// The first successful reply creates the adapter and moves
										// indexPage to 2; later replies go through refresh.
										if (mTogetherAdapter == null) {
											mTogetherAdapter = new TogetherActivityListAdapter(
													aty, vgoUserActivitys,
													TogetherActivityFragment.this);
											togetherListView
													.setAdapter(mTogetherAdapter);
											indexPage++;
										} else {
											// Load-more appends the new page to the adapter's own
											// list and refreshes it. An empty page marks the list
											// as having no more data, while a page of 20 items
											// moves indexPage from 2 to 3.
											if (refType == 1) {// 加载更多操作
												List<ActivityListModul> historyActivitys = (List<ActivityListModul>) mTogetherAdapter
														.getActivityListModuls();
												if (historyActivitys != null
														&& historyActivitys
																.size() > 0) {
													for (ActivityListModul activity : vgoUserActivitys) {// 這裏必須將獲取到的數據遍歷添加進去，不然就直接在下一頁操作了，之間會有缺失；
														historyActivitys
																.add(activity);
													}

												}
												mTogetherAdapter
														.refresh(historyActivitys);
												mRefreshLayout.setHasMoreData(vgoUserActivitys.size() > 0);
												// 将timeStamp 存储到 本地变量
												timeStamp = httpMessage
														.getTimeStamp();
												indexPage++;
											} else {
												// A reload replaces the data and points the next
												// pull-up at page 2.
												indexPage = 2;
												mTogetherAdapter
														.refresh(vgoUserActivitys);
											}
										}

									} else {
										ViewInject.toast(httpMessage.getMsg());
									}
								} else {
									ViewInject.toast(httpMessage.getMsg());
								}
							} else {
								ViewInject.toast("无列表");
							}
							

							mEmptyLayout.dismiss();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// When rows are already showing, a failure leaves them in place; only a
						// missing or empty adapter switches the empty layout to error type 3.
						if (mTogetherAdapter != null
								&& mTogetherAdapter.getCount() > 0) {

						} else {
							mEmptyLayout
									.setErrorType(3);

						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after every list request, whether it came from a pull-down, a
						// pull-up or initData.
						mRefreshLayout.onPullDownRefreshComplete();
					}
				});
	}

	@Override
	protected void initDataFromThread() {
		super.initDataFromThread();
	}

	/**
	 * 框架控件绑定
	 */
	@Override
	protected <T extends View> T bindView(int id, boolean click) {
		return super.bindView(id, click);
	}

	@Override
	public void punchItemOnClick(View view, Object object, int position,
			int state) {
		// The adapter passes the row's ActivityListModul as object, and its id goes to the detail
		// screen just as a row tap does.
		ActivityListModul activityBean = (ActivityListModul) object;
		Intent intent = new Intent();
		intent.setClass(aty, VgoActivtityDetail.class);
		intent.putExtra(UIntentKeys.CheckInSportActivityId,
				activityBean.getActivityId());
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有一个头部视图，位置需要减1；点到头部视图时不处理
		if (position < togetherListView.getHeaderViewsCount()) {
			return;
		}
		// With one header row, list position 1 maps to adapter item 0.
		ActivityListModul activityBean = mTogetherAdapter
				.getItem(position - 1);
		Intent intent = new Intent();
		intent.setClass(aty, VgoActivtityDetail.class);
		intent.putExtra(UIntentKeys.CheckInSportActivityId,
				activityBean.getActivityId());
		startActivity(intent);

	}
	
}
