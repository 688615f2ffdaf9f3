/*
 * Shows a paged list of encourage entries for the current user, with pull-down and pull-up
 * loading. The list is also fetched again whenever a pushMessageEvent arrives on EventBus.
 * initData builds the HTTP client and registers for events, and onDestroy unregisters. initWidget
 * configures the list, then initDataFromThread issues the first request. The server's timeStamp
 * and indexPage carry the paging state, and ShowSuperList creates, replaces or extends the adapter
 * depending on refType. Tapping a row opens that user's dynamic info.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avoscloud.chat.service.event.RefreshUserInfoEvent;
import com.avoscloud.chat.service.event.pushMessageEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoEncourageListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoEncourageBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class SuperFragment extends SupportFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = EncourageFragment.class.getSimpleName();

	private Context mContext = null;
	private VgoMain aty;

	private EmptyLayout mEmptyLayout;
	private PullToRefreshList mRefreshLayout;
	private ListView mListView;

	private KJHttp kjh;
	private VgoUserBean vgoUser = null;
	/**
	 * 0 after pull-down and 1 after pull-up; it decides whether ShowSuperList replaces or appends.
	 */
	private int refType = 0;
	/**
	 * Next page to request; after a replacing refresh it is set to 2.
	 */
	private int indexPage = 1;
	/**
	 * Server-supplied paging stamp, sent back on pull-up and on push events.
	 */
	private String timeStamp = "";
	private VgoEncourageListAdapter encourageAdapter;

	@Override
	protected void initDataFromThread() {

		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				// The retry starts over with an empty stamp and page 1.
				getHttpUserPreeOrEngList("", 1);
			}
		});
		getHttpUserPreeOrEngList(timeStamp, indexPage);
	}

	private HttpParams getHttpParams(String time, int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("myUid", vgoUser.getUid());
		// The user's uid is sent as both uid and myUid; type is fixed at 2.
		params.put("type", 2);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);

		return params;
	}

	/**
	 * A push event re-requests with the current stamp and page, and the result is handled
	 * according to the last pull direction.
	 */
	public void onEvent(pushMessageEvent event) {
		getHttpUserPreeOrEngList(timeStamp, indexPage);
	}

	public void getHttpUserPreeOrEngList(String currDate, final int currpage) {
		kjh.post("https://interface.trackapp.example/UserPlan/GetEncourageList",
				getHttpParams(currDate, currpage), new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {

						if (t != null) {

							String str = new String(t);

							if (str != null && str.length() > 0) {

								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								// The stamp is stored before the status check, so a non-200
								// response still replaces it.
								timeStamp = httpMessage.getTimeStamp();
								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {

										String json = httpMessage.getRes().toString();

										ShowSuperList(json);

									} else {
										ViewInject.toast(getResources().getString(
												R.string.str_nopunch));
									}

								} else {
									ViewInject.toast(httpMessage.getMsg());
								}
								// Dismissed for any parsed response, whatever its status.
								mEmptyLayout.dismiss();

							} else {
								mEmptyLayout.setErrorType(3);
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// The error view appears only when no entries are shown, so a failed page
						// keeps the existing list.
						if (encourageAdapter == null || encourageAdapter.getCount() <= 0) {
							mEmptyLayout.setErrorType(3);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after every request, including pull-up loads.
						mRefreshLayout.onPullDownRefreshComplete();
					}
				});

	}

	private void ShowSuperList(String json) {

		List<VgoEncourageBean> vgoEncourageBeans = jsonUtil.getObjects(json,
				VgoEncourageBean.class);

		// An empty or unparsable page changes nothing, not even indexPage.
		if (vgoEncourageBeans != null && vgoEncourageBeans.size() > 0) {

			if (encourageAdapter == null) {
				encourageAdapter = new VgoEncourageListAdapter(mContext, vgoEncourageBeans);
				mListView.setAdapter(encourageAdapter);
				// First page: the adapter is created and the next request asks for page 2.
				indexPage++;
			} else {

				if (refType == 1) {

					List<VgoEncourageBean> historyEncourages = encourageAdapter
							.getEncourageList();

					if (historyEncourages != null && historyEncourages.size() > 0) {

						for (VgoEncourageBean encourage : vgoEncourageBeans) {
							// New entries are added to the list the adapter already holds, then
							// that list is handed back to refresh.
							historyEncourages.add(encourage);
						}

						encourageAdapter.refresh(historyEncourages);
						// Here the argument is always true because the page was checked to be
						// non-empty above.
						mRefreshLayout.setHasMoreData(vgoEncourageBeans.size() > 0);
						indexPage++;
					}
				} else {
					// On a refresh that is not a pull-up, the list is replaced and paging restarts
					// at page 2.
					indexPage = 2;
					encourageAdapter.refresh(vgoEncourageBeans);
				}
			}

		}

	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();

		mContext = getActivity();
		vgoUser = UIHelper.getVgoUser(aty);

		HttpConfig config = new HttpConfig();
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if(hour > 12 && hour < 22){
			config.cacheTime=10;
		}else{
			config.cacheTime=60*5;
		}
		config.useDelayCache = true; // 延迟缓存策略
		kjh = new KJHttp(config);
		// Registered here and unregistered in onDestroy, so onEvent is received only while the
		// fragment exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		mEmptyLayout = (EmptyLayout) this.bindView(R.id.empty_layout);
		mRefreshLayout = ((PullToRefreshList) this.bindView(R.id.listview));

		listViewPreference();

	}

	private void listViewPreference() {

		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.trawhite)));// 设置分割线的颜色
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(1);// 设置分割线的高度
		mListView.setOnItemClickListener(this);

		// Enables the pull-up footer, which shows the no-more-data text when no more data is
		// flagged.
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("暂时还没有更多活动");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				// Pull-down resets to the first page with an empty stamp.
				getHttpUserPreeOrEngList("", 1);
				EventBus.getDefault().post(new RefreshUserInfoEvent());

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 1;
				getHttpUserPreeOrEngList(timeStamp, indexPage);
				EventBus.getDefault().post(new RefreshUserInfoEvent());
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Opens the profile of the user who made the tapped entry, by uid and nickname.
		VgoEncourageBean activityBean = encourageAdapter.getItem(position);
		UIHelper.toUserDynamicInfo(aty, activityBean.getUid(), activityBean.getNickName());

	}

}
