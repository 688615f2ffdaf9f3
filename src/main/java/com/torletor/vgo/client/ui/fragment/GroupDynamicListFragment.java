/*
 * Shows one group's posts in a pull-to-refresh list, loaded page by page from GetDynList.
 * Pull-down and the empty-layout retry request page 1 with an empty timestamp and refType 0.
 * Pull-up requests indexPage with the timestamp from the last reply and refType 1. One callback
 * handles every reply: the first success creates the adapter, and later ones append or replace
 * according to refType while updating the shared paging fields indexPage and timeStamp. Tapping an
 * item with state 1 opens the post detail through the host activity.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.GroupDynamicListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoDynamicBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;

/**
 * 小组详情的第二页：小组成员发的动态，新的在前；点一条进入动态详情
 */
public class GroupDynamicListFragment extends KJFragment implements PunchItemInterface {

	private ListView mDynamicListView;
	/**
	 * Set in inflaterView by casting getActivity(), so any host other than VgoGroupDetailActivity
	 * throws ClassCastException.
	 */
	public VgoGroupDetailActivity aty;
	private GroupDynamicListAdapter mDynamicAdapter;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	private VgoUserBean vgoUserBean;
	private KJHttp kjh;
	/**
	 * Read from the arguments under UIntentKeys.GroupId, so getArguments() must not be null when
	 * initData runs.
	 */
	private int groupId = 0;
	/**
	 * The next page a pull-up asks for. It is 2 after the first load or a refresh and goes up by
	 * one after each appended page, e.g. 2, 3, 4.
	 */
	private int indexPage = 1;
	/**
	 * Replaced by the timestamp of each successful reply and sent back on pull-up; pull-down sends
	 * "" instead.
	 */
	private String timeStamp = "";
	/**
	 * 0 replaces the list and 1 appends to it. It is set just before each request and read later
	 * in the shared callback.
	 */
	private int refType = 0;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty = (VgoGroupDetailActivity) getActivity();
		return View.inflate(aty, R.layout.group_sport_record_list, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 2 shows the spinner and makes further taps on the overlay do nothing until
				// it is dismissed.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpGroupDynList("", 1);
			}
		});
		mDynamicListView = mRefreshLayout.getRefreshView();
		mDynamicListView.setDivider(new ColorDrawable(getResources().getColor(R.color.trawhite)));
		mDynamicListView.setDividerHeight(1);
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("暂时还没有更多");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh: page 1 with no timestamp, and the reply replaces the list.
				refType = 0;
				getHttpGroupDynList("", 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Load more: continues from the stored page and timestamp, and the reply is
				// appended.
				refType = 1;
				getHttpGroupDynList(timeStamp, indexPage);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Supplies the token and uid that every request sends.
		vgoUserBean = UIHelper.getVgoUser(aty);
		kjh = new KJHttp(new HttpConfig());
		groupId = getArguments().getInt(UIntentKeys.GroupId);
		// The first load uses the starting values "" and page 1.
		getHttpGroupDynList(timeStamp, indexPage);
	}

	/**
	 * 获取小组动态
	 */
	public void getHttpGroupDynList(String time, int currIndex) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("groupId", groupId);
		params.put("currPage", currIndex);
		// Pages are requested 20 items at a time.
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		kjh.get("https://api.example/Group/GetDynList", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					HttpMessageData httpMessage = jsonUtil.getObject(new String(t), HttpMessageData.class);
					if (httpMessage.getStatus() == 200 && httpMessage.getRes() != null) {
						List<VgoDynamicBean> dyns = jsonUtil.getObjects(httpMessage.getRes().toString(), VgoDynamicBean.class);
						timeStamp = httpMessage.getTimeStamp();
						// Creating the adapter sets indexPage to 2, whichever refType triggered
						// the request.
						if (mDynamicAdapter == null) {
							mDynamicAdapter = new GroupDynamicListAdapter(aty, dyns);
							mDynamicAdapter.setCallback(GroupDynamicListFragment.this);
							mDynamicListView.setAdapter(mDynamicAdapter);
							indexPage = 2;
						} else if (refType == 1) {
							mDynamicAdapter.getHistoryList().addAll(dyns);
							mDynamicAdapter.notifyDataSetChanged();
							// An empty page turns off further pull-up loading and shows the
							// "暂时还没有更多" footer.
							mRefreshLayout.setHasMoreData(dyns.size() > 0);
							indexPage++;
						} else {
							indexPage = 2;
							mDynamicAdapter.refresh(dyns);
						}
					} else {
						ViewInject.toast(httpMessage.getMsg());
					}
					// The overlay is hidden after any reply that parses, including one with a
					// status other than 200.
					mEmptyLayout.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The no-data overlay appears only when nothing is listed, so a failed page load
				// keeps the items already shown.
				if (mDynamicAdapter == null || mDynamicAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure and ends the pull-down refresh indicator.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}

	@Override
	public void punchItemOnClick(View view, Object object, int position, int state) {
		VgoDynamicBean dynamic = (VgoDynamicBean) object;
		// Only state 1 opens the detail; any other state is ignored here.
		if (state == 1) {
			Intent intent = new Intent();
			intent.putExtra("id", "" + dynamic.getId());
			intent.putExtra("key_userid", "" + dynamic.getUid());
			intent.putExtra("type", dynamic.getType());
			intent.setClass(aty, VgoLikeBlogContent.class);
			// Started from the activity with request code 1, so the result goes to the activity's
			// onActivityResult, not this fragment's.
			aty.startActivityForResult(intent, 1);
		}
	}
}
