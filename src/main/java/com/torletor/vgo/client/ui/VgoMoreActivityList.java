/*
 * Shows a paged list of activities loaded from a remote endpoint, twenty per page, with pull-down
 * to reload from page one and pull-up to append the next page. getHttpTogetherList uses kjh and
 * vgoUserBean, which initData sets before making the first request, and initWidget wires the
 * refresh, retry and row-click listeners that call it again. The fields refType, indexPage and
 * timeStamp are shared between those listeners and the async callback: refType tells the callback
 * whether to append or replace, and indexPage only moves after a successful response. Tapping a
 * row opens the activity detail screen with its id and finished flag.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoMoreActivityListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityListModul;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 
 * @ClassName: VgoMoreActivityList
 * @Description: 查看更多活动最新的活动列表
 * 
 */
public class VgoMoreActivityList extends KJActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Pull-to-refresh wrapper; its inner ListView is taken in initWidget as activityListView and
	 * holds the adapter.
	 */
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout back_btn;
	@BindView(click = true, id = R.id.search_activity_layout)
	private LinearLayout searchLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	private ListView activityListView;

	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;
	private VgoUserBean vgoUser = null;
	/** 刷新类型 */
	private int refType = 0;
	/**
	 * Next page to request: starts at 1, becomes 2 after the first successful load or any
	 * pull-down reload, and goes up by one for each appended page.
	 */
	private int indexPage = 1;
	/**
	 * Server timestamp from the last successful response, handed back on pull-up; it stays empty
	 * until a response arrives.
	 */
	private String timeStamp = "";
	/** 适配器 */
	private VgoMoreActivityListAdapter moreActivityAdapter = null;
	/** 用户所有的异步请求数据 */
	private List<ActivityListModul> vgoUserActivitys = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_more_activity);
	}

	@Override
	public void widgetClick(View v) {
		// The back button has its own listener in initWidget, so only the search layout is handled
		// here.
		super.widgetClick(v);
		if (v.getId() == R.id.search_activity_layout) {
			Intent intent = new Intent(VgoMoreActivityList.this,
					VgoSearchActivityContent.class);
			startActivity(intent);
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		vgoUser = UIHelper.getVgoUser(aty);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VgoMoreActivityList.this.finish();
			}
		});
		// 设置数据为空的点击事件
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty layout sets it to state 2 and reloads page one the same way a
				// pull-down does.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpTogetherList("", 1);
			}
		});
		activityListView = mRefreshLayout.getRefreshView();
		activityListView.setDivider(new ColorDrawable(R.color.trawhite));
		activityListView.setSelector(new ColorDrawable(
				android.R.color.transparent));
		activityListView.setDividerHeight(1);
		activityListView.setOnItemClickListener(this);
		// Enables pull-up loading; the footer text is shown once setHasMoreData(false) is called
		// in the append path.
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有更多");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down sets refType 0 so the callback replaces the list; pull-up sets
						// 1 and asks for the stored indexPage, e.g. page 3 after two successful
						// loads.
						refType = 0;
						getHttpTogetherList("", 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						getHttpTogetherList(timeStamp, indexPage);
					}
				});
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// Cache time depends on the current hour: 14 falls in 13..21 and gives 10, while 9 or 22
		// gives 5 * 60.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;// 设置延迟加载缓存
		kjh = new KJHttp(config);
		// On API levels above 9, allows every thread operation on this thread without StrictMode
		// penalties.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Supplies the token and uid for every request, so it must be set before the first
		// getHttpTogetherList call below.
		vgoUserBean = UIHelper.getVgoUser(this);
		getHttpTogetherList(timeStamp, indexPage);
	}

	/**
	 * 通过网络获取最新活动列表内容
	 */
	public void getHttpTogetherList(String timeStr, int indexpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", indexpage);
		params.put("pageSize", 20);
		params.put("type", 1);
		// The callback runs after the response, so it reads refType and indexPage as they are
		// then, not as they were when this request was made.
		kjh.get("https://interface.app.example/Activity/GetList", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);
						// Only status 200 with a non-null res changes the list; other statuses
						// toast the server message.
						if (httpMessage.getStatus() == 200) {
							if (httpMessage.getRes() != null) {
								String json = httpMessage.getRes().toString();
								vgoUserActivitys = jsonUtil.getObjects(json,
										ActivityListModul.class);
								timeStamp = httpMessage.getTimeStamp();
								// On the first success the adapter is created with this page and
								// indexPage goes from 1 to 2.
								if (moreActivityAdapter == null) {
									moreActivityAdapter = new VgoMoreActivityListAdapter(
											VgoMoreActivityList.this,
											vgoUserActivitys);
									activityListView
											.setAdapter(moreActivityAdapter);
									indexPage++;
								} else {
									if (refType == 1) {
										List<ActivityListModul> historyActivitys = (List<ActivityListModul>) moreActivityAdapter
												.getActivityListModuls();
										// New items are appended only if the adapter already holds
										// rows; if its list is null or empty, it is refreshed with
										// that list unchanged.
										if (historyActivitys != null
												&& historyActivitys.size() > 0) {
											for (ActivityListModul activity : vgoUserActivitys) {
												historyActivitys.add(activity);
											}
										}
										moreActivityAdapter
												.refresh(historyActivitys);
										// An empty page, e.g. 0 items, turns off further pull-up
										// loading.
										mRefreshLayout.setHasMoreData(vgoUserActivitys.size() > 0);
										timeStamp = httpMessage.getTimeStamp();
										indexPage++;
									} else {
										// A reload shows page one again, so the next pull-up asks
										// for page 2.
										indexPage = 2;
										moreActivityAdapter
												.refresh(vgoUserActivitys);
									}
								}
							} else {
								ViewInject
										.toast(getResources().getString(
												R.string.str_nopunch));
							}
						} else {
							ViewInject.toast(httpMessage.getMsg());
						}
					} else {
						ViewInject.toast("无列表");
					}
					// Runs whenever the body is non-null, including the error-toast branches.
					mEmptyLayout.dismiss();
				}
			};

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// 列表中还没有数据时显示错误的layout
				if (moreActivityAdapter == null
						|| moreActivityAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the pull-down indicator after the request, whatever its outcome.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is used directly as the adapter index.
		ActivityListModul activityBean = moreActivityAdapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(aty, VgoActivtityDetail.class);
		intent.putExtra(UIntentKeys.CheckInSportActivityId,
				activityBean.getActivityId());
		intent.putExtra(UIntentKeys.isActivityFinsih,
				activityBean.getIsFinished());
		startActivity(intent);
	}
}
