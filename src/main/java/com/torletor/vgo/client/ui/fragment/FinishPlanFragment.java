/*
 * Lists the user's plans in a pull-to-refresh list and opens a plan's history screen when a row is
 * tapped. initData loads the user and builds an HTTP client whose cache lifetime depends on the
 * hour. initWidget waits 500 ms and then sends a message to threadHandle. While the fragment is
 * still added, threadHandle wires the listeners, shows any cached reply and requests fresh data.
 * refresh hands the reply to showPlanList, which creates or refreshes planAdapter.
 */
package com.torletor.vgo.client.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.torletor.vgo.client.adapter.BlogAdapter;
import com.torletor.vgo.client.adapter.VgoPlanListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.myinterface.PlanItemInterface;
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
import org.vgo.kjframe.widget.AdapterHolder;

public class FinishPlanFragment extends KJFragment implements
		AdapterView.OnItemClickListener, PlanItemInterface {

	public static final String TAG = EncourageFragment.class.getSimpleName();

	private VgoMain aty;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	private ListView mListView;
	private BlogAdapter adapter;
	private VgoPlanListAdapter planAdapter;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	private String cache;
	private KJHttp kjh;

	private VgoUserBean vgoUser = null;
	private boolean enterViewFinish = false;

	/**
	 * Asks for page 1 of type 2 with 20 items; no paging state is kept, so every call fetches the
	 * same first page.
	 */
	private HttpParams getHttpParams() {
		
		//	token：登录凭证。
		//	currPage：当前页。
		//	pageSize：页面显示多少条。
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("currPage", 1);
		params.put("type", 2);
		params.put("pageSize", 20);
		return params;
	}

	private void refresh() {
		kjh.get("https://interface.app-server.example/UserPlan/GetUserPlanList",
				getHttpParams(), false, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// The empty layout is hidden even when the body is null.
						if (null != t) {
							showPlanList(t);
						}
						mEmptyLayout.dismiss();
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The error state appears only when no plans are shown, so a failed
						// pull-down leaves the current list in place.
						if (null == planAdapter || planAdapter.getCount() <= 0) {
							mEmptyLayout
									.setErrorType(3);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the pull-down indicator whatever the outcome.
						mRefreshLayout.onPullDownRefreshComplete();
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler threadHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only this message code, the one sent from initWidget, starts the setup, while still attached.
			if (msg.what == 0x37211 && isAdded()) {
				mEmptyLayout
						.setOnLayoutClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mEmptyLayout
										.setErrorType(2);
								refresh();
							}
						});

				// Must run before showPlanList, because it assigns mListView, on which
				// showPlanList sets the adapter.
				listViewPreference();

				// A cached reply is shown before the network request so the list can appear at
				// once; on a cache miss the empty layout stays until refresh completes.
				cache = kjh
						.getStringCache(
								"https://interface.app-server.example/UserDyn/GetUserDynHotList",
								getHttpParams());
				if (!StringUtils.isEmpty(cache)) {
					showPlanList(cache);
					mEmptyLayout.dismiss();
				}

				refresh();
			}
		}
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();
		
		vgoUser = UIHelper.getVgoUser(aty);

		HttpConfig config = new HttpConfig();
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		// Setup is delayed 500 ms through threadHandle, whose isAdded check skips it if the
		// fragment was detached in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				threadHandle.sendEmptyMessage(0x37211);
			}
		}, 500);
	}
	
	private void listViewPreference() {

		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		mListView.setSelector(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		mListView.setOnItemClickListener(this);

		// Pull-up is enabled only to show the footer's no-more-data text.
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		footerLoadingLayout.setNoMoreDataText("暂时还没有更多活动");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up never requests more; it only marks that no more data exists.
						mRefreshLayout.setHasMoreData(false);
					}
				});
	}

	private void showPlanList(String strJson) {
		HttpMessageData httpMessage = jsonUtil.getObject(strJson,
				HttpMessageData.class);
		if (httpMessage.getStatus() == 200) {
			if (null != httpMessage.getRes()) {
				String json = httpMessage.getRes().toString();
				List<VgoUserPreeListBean> plans = jsonUtil.getObjects(json,
						VgoUserPreeListBean.class);

				// A missing or empty result leaves the adapter unchanged, so the previously shown
				// plans stay visible.
				if (null != plans && plans.size() > 0) {
					// The first non-empty result creates the adapter, and later ones replace its
					// list.
					if (null == planAdapter) {
						planAdapter = new VgoPlanListAdapter(aty, plans, 0);
						mListView.setAdapter(planAdapter);
					} else {
						planAdapter.refresh(plans);
					}
				}

			}
		} else {
			ViewInject.toast(httpMessage.getMsg());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Indexes by position; rows exist only after planAdapter has been set, so the adapter is
		// not null here.
		VgoUserPreeListBean vgoPree = planAdapter.getItem(position);

		Intent intent = new Intent();
		// Opens the history screen with enterFlag 0 and the plan's id and name, through the
		// activity and not for a result.
		intent.putExtra("enterFlag", 0);
		intent.putExtra("planId", vgoPree.getPlanId());
		intent.putExtra("planName", vgoPree.getPlanName());
		intent.setClass(aty, VgoUserHistoryPlanList.class);
		aty.showActivity(aty, intent);
	}

	/**
	 * The four PlanItemInterface callbacks do nothing in this fragment.
	 */
	@Override
	public void deleteItemOnClick(AdapterHolder helper, View view,
			Object object, int position) {

	}

	@Override
	public void shareItemOnClick(AdapterHolder helper, View view,
			Object object, int position) {

	}

	@Override
	public void historyItemOnClick(AdapterHolder helper, View view,
			Object object, int position) {
	}

	@Override
	public void planItemOnClick(AdapterHolder helper, View view, Object object,
			int position) {
		
	}
}
