/*
 * Shows the users who checked in to one activity as a pull-to-refresh list, loading them from the
 * server in pages of 20. initData reads the user and the activity id, builds the caching HTTP
 * client and asks for page 1. initWidget wires up the list, the empty layout and the pull
 * listeners, and each of these requests data through postHttpActivityUserList. The listeners and
 * the response callback share refType, indexPage and timeStamp: the callback reads refType to
 * decide between appending and replacing, and it moves indexPage on for the next pull-up.
 */
package com.torletor.vgo.client.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoCheckInAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityCheckInModul;
import com.torletor.vgo.client.ui.VgoActivtityDetail;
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
import org.vgo.kjframe.utils.StringUtils;

public class VgoActivityCheckInFragment extends KJFragment implements
		AdapterView.OnItemClickListener {
	private VgoActivtityDetail aty;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	private ListView checkInListView;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	private VgoUserBean vgoUserBean = null;// 用户对象
	private List<ActivityCheckInModul> mCheckInUserBean = null;// 数据集合
	private VgoCheckInAdapter checkAdapter = null;// 适配器
	/**
	 * 0 makes the response replace the list (first load, pull-down, retry); 1 makes it append
	 * (pull-up).
	 */
	private int refType = 0;// 刷新类型
	/**
	 * Next page to request on pull-up: it starts at 1, becomes 2 after the first load or a
	 * pull-down, and grows by one with each pull-up.
	 */
	private int indexPage = 1;// 页索引
	/**
	 * Value from the last successful response, sent back with pull-up requests; pull-down and
	 * retry send an empty string instead.
	 */
	private String timeStamp = "";
	private KJHttp kjh;
	private int activityId; // 活动ID
	private String cache;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// The clicked position indexes straight into the adapter's own list, so that list has to
		// match the rows on screen.
		List<ActivityCheckInModul> historyUsers = checkAdapter.getHistoryList();
		ActivityCheckInModul item = historyUsers.get(position);
		UIHelper.toUserDynamicInfo(aty, item.getUid(), item.getNickName());
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle bundle) {
		aty = (VgoActivtityDetail) getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();
		vgoUserBean = UIHelper.getVgoUser(aty); // 获取VGO用户
		/** KJHttp相关代码 **/
		HttpConfig config = new HttpConfig();
		// Hour of day from 0 to 23; hours 13 to 21 get cacheTime 10, while 12, 22 and every other
		// hour get 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) { // 13-21点缓存时间较短
			config.cacheTime = 10;
		} else
			config.cacheTime = 300;
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// Replaces the calling thread's StrictMode policy with one that permits every operation,
		// only on SDK versions above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Needs arguments that hold the activity id under this key; getArguments() returns null if
		// none were set.
		activityId = getArguments().getInt(UIntentKeys.CheckInActivityId); // 获取活动ID
		postHttpActivityUserList(timeStamp, indexPage);// 获取活动签到列表
	}

	/**
	 * 获取签到的成员列表
	 */
	public void postHttpActivityUserList(String time, int currIndex) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("activityId", activityId);
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", currIndex);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		kjh.post("https://interface.app.example/Activity/GetUserList", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(str,
							HttpMessageData.class);
					// Any other status leaves the list and the paging state as they were; the
					// empty layout is still dismissed below.
					if (httpMessage.getStatus() == 200) {
						String json = httpMessage.getRes().toString();
						mCheckInUserBean = jsonUtil.getObjects(json,
								ActivityCheckInModul.class);
						timeStamp = httpMessage.getTimeStamp();
						// On the first load the adapter is created once and kept, so later
						// responses go through refresh; indexPage moves from 1 to 2.
						if (checkAdapter == null) {
							checkAdapter = new VgoCheckInAdapter(aty,
									mCheckInUserBean, false);
							checkInListView.setAdapter(checkAdapter);
							indexPage++;
						}
						else {
							if (refType == 1) {// 上拉加载
								List<ActivityCheckInModul> historyUser = checkAdapter
										.getHistoryList();
								// The new page is added only when the adapter already holds
								// entries, and the same list object is then passed back to
								// refresh.
								if (historyUser != null && historyUser.size() > 0) {
									for (ActivityCheckInModul checkUser : mCheckInUserBean) {
										historyUser.add(checkUser);
									}
								}
								checkAdapter.refresh(historyUser);
								// An empty page shows the no-more-data footer.
								mRefreshLayout.setHasMoreData(mCheckInUserBean.size() > 0);
								timeStamp = httpMessage.getTimeStamp();
								indexPage++;
							} else {// 下刷
								// Pull-down fetched page 1, so the next pull-up asks for page 2.
								indexPage = 2;
								checkAdapter.refresh(mCheckInUserBean);
							}
						}
					}
					// Runs whenever a body arrived, whatever its status.
					mEmptyLayout.dismiss();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("error" + strMsg);
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Resets the pull indicator from the finish callback rather than from onSuccess.
				mRefreshLayout.onPullDownRefreshComplete();// 刷新结束
			}

		});
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry from the empty layout works like a pull-down: replace mode, page 1 and
				// no timeStamp.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				postHttpActivityUserList("", 1);
			}
		});
		// The response callback sets the adapter on this ListView, so it has to be assigned before
		// the first response arrives.
		checkInListView = mRefreshLayout.getRefreshView();
		checkInListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.trawhite)));
		checkInListView.setSelector(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		checkInListView.setDividerHeight(1);
		checkInListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		footerLoadingLayout.setNoMoreDataText("暂时还没有更多");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 0;
						postHttpActivityUserList("", 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						// Continues from the stored page and timeStamp; the response then
						// increments indexPage.
						postHttpActivityUserList(timeStamp, indexPage);
					}
				});
	}
}
