/*
 * Searches users by keyword and pages the results into a pull-to-refresh list. A press of the
 * search button goes through widgetClick to getHttpUserList, whose callback parses the response
 * envelope and passes the result array to ShowVgoUserList, which creates or refreshes the adapter.
 * The fields refType, indexPage and searchWords are shared across these steps: the pull-up
 * listener sets refType to 1, and a later search press with the same words then asks for page
 * indexPage and appends it. initData must run before any search, because it builds the HTTP client
 * and loads the user whose token each request carries.
 */
package com.torletor.vgo.client.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoSearchListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.widget.ImageButtonCustom;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

public class VgoSearch extends TitleBarActivity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "EnterPage";

	@BindView(id = R.id.et_search)
	private EditText et_search;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.bt_search, click = true)
	private ImageButtonCustom bt_search;

	/**
	 * Loaded in initData; its token goes into every search request, so a search before initData
	 * would fail on this null.
	 */
	private VgoUserBean vgoUserBean = null;

	private VgoSearchListAdapter searchAdapter = null;
	private ListView searchListView;

	private KJHttp kjh = null;

	/**
	 * 0 means the next response replaces the list and 1 means it is appended; only the pull-up
	 * listener sets 1.
	 */
	private int refType = 0;
	/**
	 * Next page to request; starts at 1 and is advanced after each response that is shown.
	 */
	private int indexPage = 1;
	/** 上次搜索的词 */
	private String searchWords = null;

	/**
	 * Page size is fixed at 20, and currpage comes from indexPage.
	 */
	private HttpParams getHttpKWParams(String kw, int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("kw", kw);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		return params;
	}

	/**
	 * The callback shows results only when the body is non-empty, the envelope status is 200 and
	 * res is present; a missing res toasts a fixed string, and any other status toasts the
	 * server's message.
	 */
	public void getHttpUserList(String kw, int currpage) {
		kjh.get("https://api.service.example/User/Search", getHttpKWParams(kw, currpage),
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
										ShowVgoUserList(json);
									} else {
										ViewInject.toast(getResources()
												.getString(
														R.string.str_nopunch));
									}
								} else {
									ViewInject.toast(httpMessage.getMsg());
								}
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
						// Ends the list's refresh state once the request has finished.
						super.onFinish();
						mRefreshLayout.onPullDownRefreshComplete();
					}

				});
	}

	/**
	 * Trace: the first search creates the adapter and moves indexPage from 1 to 2; after a pull-up
	 * the same words fetch page 2, append it and move indexPage to 3; changed words reset to page
	 * 1, and that response replaces the list and sets indexPage back to 2.
	 */
	private void ShowVgoUserList(String json) {
		List<VgoUserBean> vgoUsers = jsonUtil
				.getObjects(json, VgoUserBean.class);
		if (searchAdapter == null) {
			searchAdapter = new VgoSearchListAdapter(aty, vgoUsers, 0);
			searchListView.setAdapter(searchAdapter);
			indexPage++;
		} else {
			if (refType == 1) {
				// 不是第一次加载
				List<VgoUserBean> historyUsers = searchAdapter.getSearchList();
				// When the shown list is null or empty, the new page is not added and the adapter
				// is refreshed with that list as it stands.
				if (historyUsers != null && historyUsers.size() > 0) {
					for (VgoUserBean vgoUser : vgoUsers) {
						historyUsers.add(vgoUser);
					}
				}
				searchAdapter.refresh(historyUsers);
				indexPage++;
			} else {
				// 第一次加载
				indexPage = 2;
				searchAdapter.refresh(vgoUsers);
			}
		}
	}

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

		// Only pull-up loading is enabled; pull-down refresh is switched off.
		mRefreshLayout.setPullLoadEnabled(true);
		mRefreshLayout.setPullRefreshEnabled(false);
		FooterLoadingLayout loadingLayout = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		loadingLayout.setNoMoreDataText("暂时还没有打卡计划");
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
						// Puts the footer in its no-more-data state and flags the next search
						// response for appending; no request is sent here, so the next page waits
						// for another search press.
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
			// Only an empty field is rejected; text made only of spaces is still sent.
			if (et_search.getText().toString().length() > 0) {
				// 新的搜索从第一页开始；上拉后同样的词才接着取下一页
				if (refType == 0 || !et_search.getText().toString().equals(searchWords)) {
					refType = 0;
					indexPage = 1;
				}
				// Remembered so the next press can tell a repeated query from a new one.
				searchWords = et_search.getText().toString();
				getHttpUserList(et_search.getText().toString(), indexPage);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the tapped user's dynamic info screen with their uid and nickname; a null item is
		// skipped.
		VgoUserBean vgoUser = searchAdapter.getItem(position);
		if (vgoUser != null) {
			UIHelper.toUserDynamicInfo(aty, vgoUser.getUid(), 0,
					vgoUser.getNickName());
		}
	}

}
