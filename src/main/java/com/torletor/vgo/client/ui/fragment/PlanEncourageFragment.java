/*
 * Shows a paged list of encouragement records for the plan held by the host
 * VgoUserHistoryPlanList, posting to GetEncourageList and rendering the result through
 * VgoPlanListAdapter. The HTTP client is built in initData, and initWidget waits 500 ms before
 * messaging threadHandle, which sets up the list and fires the first request. Every request goes
 * through refresh, and a successful result reaches ShowPreeOrEngList. refType, indexPage and
 * timeStamp are shared between the pull listeners and that method, and decide whether a response
 * replaces the list or is appended to it.
 */
package com.torletor.vgo.client.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoPlanListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class PlanEncourageFragment extends KJFragment implements AdapterView.OnItemClickListener,PunchItemInterface {
	public final static String TAG = EncourageFragment.class.getSimpleName();
	private KJHttp kjh;

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	// 有数据时列表显示样式
	private ListView mListView;
	/**
	 * Stays null until the first successful response, so a null adapter is what marks a response
	 * as the first load.
	 */
	private VgoPlanListAdapter preeAdapter;
	private VgoUserHistoryPlanList aty;
	private VgoUserBean vgoUser = null;

	/**
	 * 0 means the list is replaced (initial load or pull-down) and 1 means it is appended
	 * (pull-up); ShowPreeOrEngList reads it to choose the branch.
	 */
	private int refType = 0;
	// 要访问的页数
	private int indexPage = 1;
	// 时间戳
	private String timeStamp = "";

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The host activity must be a VgoUserHistoryPlanList, because getHttpParams reads its
		// planId.
		aty=(VgoUserHistoryPlanList) getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();

		// The hour is parsed from the current time in "HH" form, falling back to 0, so 15 gives a
		// cache time of 10 while 12 or 22 give 300.
		int hour= StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// 设置缓存时间的问题
		if(hour>12 && hour<22){
			config.cacheTime = 10; 
		}else{
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		// refresh posts through kjh, so initData must run before the first request is sent.
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// The first load is deferred by 500 ms and then handed to threadHandle instead of running
		// directly here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				threadHandle.sendEmptyMessage(0x37211);
			}
		}, 500);
	}

	/**
	 * A fresh first page is requested with an empty timeStr and curPage 1, and every page is fixed
	 * at 20 rows.
	 */
	private HttpParams getHttpParams(String timeStr, int curPage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("planId", aty.planId);
		params.put("type", 1);
		params.put("currPage", curPage);
		params.put("timeStamp", timeStr);
		params.put("pageSize", 20);
		return params;
	}

	@SuppressLint("HandlerLeak")
	private Handler threadHandle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x37211) {
				mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap on the empty layout retries from page 1 with no timestamp, but
						// refType keeps whatever the last pull set.
						mEmptyLayout.setErrorType(2);
						refresh("", 1);
					}
				});
				// This must run before refresh, because ShowPreeOrEngList calls setAdapter on
				// mListView, which is only assigned here.
				listViewPreference();
				refresh(timeStamp, indexPage);
			}
		};
	};

	private void refresh(String time, int curPage) {
		kjh.post("https://api.app.example/UserPlan/GetEncourageList", getHttpParams(time,
				curPage), false, new HttpCallBack() {
			@Override
			public void onSuccess(String strJson) {
				super.onSuccess(strJson);
				// A null or empty body skips parsing, but the empty layout is still dismissed
				// below.
				if (strJson != null && strJson.length() > 0) {
					HttpMessageData httpMessage = jsonUtil.getObject(strJson,
							HttpMessageData.class);
					if (httpMessage.getStatus() == 200) {
						// The timestamp from each successful response is what the next pull-up
						// sends with indexPage.
						timeStamp = httpMessage.getTimeStamp();
						String resJson = httpMessage.getRes().toString();
						ShowPreeOrEngList(resJson);
					} else
						ViewInject.toast(httpMessage.getMsg());
				}
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The error state is shown only when no rows are on screen, so a failed load-more
				// leaves the existing rows visible.
				if (preeAdapter == null || preeAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the pull indicator always ends.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}

	/**
	 * 显示点赞信息
	 */
	private void ShowPreeOrEngList(String strJson) {
		List<VgoUserPreeListBean> vgoUserPrees = jsonUtil.getObjects(strJson,VgoUserPreeListBean.class);
		if (preeAdapter == null) {
			// First load: for example, page 1 arrives and indexPage moves from 1 to 2, so the next
			// pull-up asks for page 2.
			preeAdapter = new VgoPlanListAdapter(aty, vgoUserPrees, 1);
			mListView.setAdapter(preeAdapter);
			indexPage++;
		} else {
			if (refType == 1) {
				List<VgoUserPreeListBean> historyPrees = preeAdapter.getPreeList();
				// Rows are appended into the adapter's own list, but only when that list already
				// has rows; otherwise the page is dropped and indexPage stays the same.
				if (historyPrees != null && historyPrees.size() > 0) {
					for (VgoUserPreeListBean pree : vgoUserPrees) {
						historyPrees.add(pree);
					}
					preeAdapter.refresh(historyPrees);
					// A page with zero rows switches the footer to its no-more-data state.
					mRefreshLayout.setHasMoreData(vgoUserPrees.size() > 0);
					indexPage++;
				}
			} else {
				// Page 1 has just replaced the list, so the next pull-up must ask for page 2.
				indexPage = 2;
				preeAdapter.refresh(vgoUserPrees);
			}
		}
	}

	private void listViewPreference() {
		mListView = mRefreshLayout.getRefreshView();
		// 取消ListView的分隔线
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setOnItemClickListener(this);
		// 开启加载更多
		mRefreshLayout.setPullLoadEnabled(true);

		// 获取到底部控件并改变样式、设置事件
		FooterLoadingLayout footer = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		footer.setNoMoreDataText("暂时还没有更多活动");

		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 0;
						// Pull-down restarts from page 1 with no timestamp and marks the result to
						// replace the list.
						refresh("", 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						// Pull-up asks for the page after the last one loaded, together with the
						// saved timestamp.
						refresh(timeStamp, indexPage);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void punchItemOnClick(View view, Object object, int position, int state) {
	}
	
}
