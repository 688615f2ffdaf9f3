/*
 * Searches activities by title and shows them in a pull-to-refresh list, one page of 20 at a time.
 * widgetClick decides whether to restart at page 1 or continue, then getHttpSearchList sends the
 * request and, in its callback, parses the activity list, creates or refreshes the adapter and
 * advances indexPage. refType, indexPage, searchWords and timeStamp are shared between the button,
 * the pull-up listener and the callback. A new search clears timeStamp, while each shown response
 * stores the one the server returns. Tapping a row opens the activity detail screen for that item.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoMoreActivityListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityListModul;
import com.torletor.vgo.client.ui.widget.ImageButtonCustom;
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
import org.vgo.kjframe.ui.ViewInject;

public class VgoSearchActivityContent extends TitleBarActivity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "EnterPage";

	@BindView(id = R.id.et_search)
	private EditText et_search;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.bt_search, click = true)
	private ImageButtonCustom bt_search;

	/**
	 * Set in initData; supplies the token and uid on every request.
	 */
	private VgoUserBean vgoUserBean = null;

	private VgoMoreActivityListAdapter searchAdapter = null;
	private ListView searchListView;

	private KJHttp kjh = null;

	/**
	 * 0 means the next response replaces the list and 1 means it is appended; only the pull-up
	 * listener sets 1.
	 */
	private int refType = 0;
	private int indexPage = 1;
	/** 上次搜索的标题 */
	private String searchWords = null;

	/**
	 * Sent with each request; empty for a new search, then replaced by the value from each
	 * successful response that has a non-null res.
	 */
	private String timeStamp = "";

	/**
	 * Holds only the most recently parsed page, not the whole shown list.
	 */
	private List<ActivityListModul> vgoUserActivitys = null;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_search_layout);
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);

		// Relaxes the thread policy to permit all operations on this thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		vgoUserBean = UIHelper.getVgoUser(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		searchListView = mRefreshLayout.getRefreshView();
		searchListView.setDivider(new ColorDrawable(android.R.color.transparent));// 不显示分割线
		searchListView.setSelector(new ColorDrawable(android.R.color.transparent));
		searchListView.setOnItemClickListener(this);

		mRefreshLayout.setPullLoadEnabled(true);
		mRefreshLayout.setPullRefreshEnabled(false);
		FooterLoadingLayout loadingLayout = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		loadingLayout.setNoMoreDataText("暂时还没有搜索结果");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 0;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Puts the footer in its no-more-data state and marks the next search
						// response for appending; the next page loads only on another search
						// press.
						mRefreshLayout.setHasMoreData(false);
						refType = 1;
					}

				});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.bt_search:
			if (et_search.getText().toString().length() > 0) {
				// Empty input is rejected, while whitespace passes; a new search starts at page 1,
				// while the same title after a pull-up asks for the next page.
				if (refType == 0 || !et_search.getText().toString().equals(searchWords)) {
					refType = 0;
					indexPage = 1;
					// Cleared so page 1 of a new title is requested without the previous search's
					// timestamp.
					timeStamp = "";
				}
				searchWords = et_search.getText().toString();
				// Requests page indexPage, for example 1 for a new title, or 2 after one shown
				// page and a pull-up with the same title.
				getHttpSearchList("", indexPage, et_search.getText().toString());
			} else {
				ViewInject.toast("请输入搜索内容。。");
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mTvTitle.setText(getResources().getText(R.string.str_search));
		mImgMenu.setVisibility(View.GONE);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
	}

	/**
	 * Builds a GET for 20 items carrying the user's token and uid, a fixed type value, the current
	 * timeStamp field, the title text and the given page number.
	 */
	public void getHttpSearchList(String timeStr, int indexpage,
			String searchContent) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("type", 2);
		params.put("timeStamp", timeStamp);
		params.put("title", searchContent);
		params.put("currPage", indexpage);
		params.put("pageSize", 20);

		kjh.get("https://api.service.example/Activity/GetList", params, false,
				new HttpCallBack() {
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
										// Stored before the adapter branch so the next request
										// carries the server's latest timestamp.
										timeStamp = httpMessage.getTimeStamp();

										// Trace: the first response creates the adapter and moves
										// indexPage from 1 to 2; after a pull-up the same title
										// loads page 2, appends it and moves indexPage to 3; a new
										// title resets to page 1, and that response replaces the
										// list and sets indexPage to 2.
										if (searchAdapter == null) {
											searchAdapter = new VgoMoreActivityListAdapter(
													VgoSearchActivityContent.this,
													vgoUserActivitys);
											searchListView
													.setAdapter(searchAdapter);
											indexPage++;
										} else {
											if (refType == 1) {
												// 不是第一次加载
												List<ActivityListModul> historyActivitys = (List<ActivityListModul>) searchAdapter
														.getActivityListModuls();
												// If the shown list is null or empty, the new page
												// is not added and the adapter is refreshed with the
												// shown list unchanged.
												if (historyActivitys != null
														&& historyActivitys
																.size() > 0) {
													for (ActivityListModul activity : vgoUserActivitys) {
														historyActivitys
																.add(activity);
													}
												}
												searchAdapter
														.refresh(historyActivitys);
												timeStamp = httpMessage
														.getTimeStamp();
												indexPage++;
											} else {
												// 第一次加载
												indexPage = 2;
												searchAdapter
														.refresh(vgoUserActivitys);
											}
										}

									} else {
										ViewInject.toast(getResources()
												.getString(
														R.string.str_nopunch));
									}
								} else {
									ViewInject.toast(httpMessage.getMsg());
								}
							} else {
								// An empty body shows a no-list toast, while a null body shows
								// nothing.
								ViewInject.toast("无列表");
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						if (searchAdapter != null
								&& searchAdapter.getCount() > 0) {
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the list's refresh state once the request has finished.
						mRefreshLayout.onPullDownRefreshComplete();
					}

				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Passes the activity id and its finished flag to the detail screen as intent extras.
		ActivityListModul activityBean = searchAdapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(aty, VgoActivtityDetail.class);
		intent.putExtra(UIntentKeys.CheckInSportActivityId,
				activityBean.getActivityId());
		intent.putExtra(UIntentKeys.isActivityFinsih,
				activityBean.getIsFinished());
		startActivity(intent);
	}

}
