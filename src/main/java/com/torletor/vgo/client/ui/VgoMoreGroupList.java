/*
 * Shows a paged list of groups that are still in progress, loaded twenty per page from a remote
 * endpoint, with pull-down to reload page one and pull-up to append the next page.
 * getHttpTogetherGroupList uses kjh and vgoUserBean, which initData sets before making the first
 * request, and initWidget wires the listeners that call it again. The async callback reads the
 * shared refType, indexPage and timeStamp to decide whether to replace or append and which page
 * comes next. Tapping a row opens the group detail screen for that group's id.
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
import com.torletor.vgo.client.adapter.TogetherGroupListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityGroupModul;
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
 * @ClassName: VgoMoreGroupList
 * @Description: 查看更多正在进行中的团列表
 * 
 */
public class VgoMoreGroupList extends KJActivity implements AdapterView.OnItemClickListener {

	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout back_btn;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	private ListView togetherGroupListView;

	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;
	/** 刷新类型 */
	private int refType = 0;
	/**
	 * Next page to request: starts at 1, is set to 2 after the first load or a reload, and goes up
	 * by one per appended page.
	 */
	private int indexPage = 1;
	/**
	 * Last server timestamp; unlike the activity list, it is sent with each request as the
	 * timeStamp parameter.
	 */
	private String timeStamp = "";
	/** 适配器 */
	private TogetherGroupListAdapter mTogetherGroupAdapter = null;
	/** 用户所有的异步请求数据 */
	private List<ActivityGroupModul> vgoGroupActivitys = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_more_group_list);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VgoMoreGroupList.this.finish();
			}
		});
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty layout acts as a retry: it sets state 2 and requests page one with an
				// empty timestamp.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpTogetherGroupList("", 1);
			}
		});
		togetherGroupListView = mRefreshLayout.getRefreshView();
		togetherGroupListView.setDivider(new ColorDrawable(R.color.trawhite));
		togetherGroupListView.setSelector(new ColorDrawable(
				android.R.color.transparent));
		togetherGroupListView.setDividerHeight(1);
		togetherGroupListView.setOnItemClickListener(this);
		// Turns on pull-up loading, whose footer shows the no-more text after
		// setHasMoreData(false).
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有更多");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down sets refType 0 and restarts at page one; pull-up sets 1 and
						// continues from the stored page and timestamp.
						refType = 0;
						getHttpTogetherGroupList("", 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						getHttpTogetherGroupList(timeStamp, indexPage);
					}
				});
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// Cache time is 10 for hours 13 through 21 and 300 otherwise, e.g. hour 12 gives 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// Above API level 9, replaces this thread's StrictMode policy with one that permits every
		// operation.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Token and uid for every request come from this bean, so it must be set before the first
		// request below.
		vgoUserBean = UIHelper.getVgoUser(this);
		getHttpTogetherGroupList(timeStamp, indexPage);
	}

	/**
	 * 网络获取正在进行中的团列表
	 */
	public void getHttpTogetherGroupList(String timeStr, int indexpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("type", 1);
		params.put("currPage", indexpage);
		params.put("pageSize", 20);
		// On pull-down or retry this is the empty string; on pull-up it is the timestamp from the
		// last success.
		params.put("timeStamp", timeStr);
		kjh.get("https://interface.app.example/Group/GetList", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);
						// A non-200 status toasts the server's message and leaves the list and
						// page counter unchanged.
						if (httpMessage.getStatus() == 200) {
							if (httpMessage.getRes() != null) {
								String json = httpMessage.getRes().toString();
								vgoGroupActivitys = jsonUtil.getObjects(json,
										ActivityGroupModul.class);
								timeStamp = httpMessage.getTimeStamp();
								// The first successful page creates the adapter and moves
								// indexPage from 1 to 2.
								if (mTogetherGroupAdapter == null) {
									mTogetherGroupAdapter = new TogetherGroupListAdapter(
											VgoMoreGroupList.this.aty,
											vgoGroupActivitys);
									togetherGroupListView
											.setAdapter(mTogetherGroupAdapter);
									indexPage++;
								} else {
									if (refType == 1) {
										List<ActivityGroupModul> historyActivitys = (List<ActivityGroupModul>) mTogetherGroupAdapter
												.getActivityListModuls();
										// Appends the new page only when the adapter's list
										// already has rows, then refreshes with that same list
										// object.
										if (historyActivitys != null
												&& historyActivitys.size() > 0) {
											for (ActivityGroupModul activity : vgoGroupActivitys) {
												historyActivitys.add(activity);
											}
										}
										mTogetherGroupAdapter
												.refresh(historyActivitys);
										// A pull-up that returns zero groups stops further pull-up
										// loading.
										mRefreshLayout.setHasMoreData(vgoGroupActivitys.size() > 0);
										timeStamp = httpMessage.getTimeStamp();
										indexPage++;
									} else {
										// A reload replaces the rows with page one, so the next
										// pull-up requests page 2.
										indexPage = 2;
										mTogetherGroupAdapter
												.refresh(vgoGroupActivitys);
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
					// Hides the empty layout for any non-null body, even when a toast reports an
					// error.
					mEmptyLayout.dismiss();
				}
			};

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// 列表中还没有数据时显示错误的layout
				if (mTogetherGroupAdapter == null
						|| mTogetherGroupAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the pull-down indicator once the request ends.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the group from the adapter's own list, so the position must index into that list.
		List<ActivityGroupModul> historyActivitys = (List<ActivityGroupModul>) mTogetherGroupAdapter
				.getActivityListModuls();
		Intent intent = new Intent();
		intent.putExtra(UIntentKeys.GroupId,
				historyActivitys.get(position).getGroupId());
		intent.setClass(aty, VgoGroupDetailActivity.class);
		aty.startActivity(intent);
	}
}
