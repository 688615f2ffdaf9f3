/*
 * Shows the users checked into one activity in a pull-to-refresh list, loading pages of 20 from a
 * remote endpoint. initData builds the HTTP client, reads the signed-in user and the activity id,
 * then requests the first page. Pull-down and a tap on the empty layout reload from page 1, while
 * pull-up asks for the next page with the last server time stamp. refType, indexPage and timeStamp
 * are shared between these listeners and the response callback, which uses refType to choose
 * between replacing and appending rows. Tapping a row opens that user's dynamic info screen.
 */
package com.torletor.vgo.client.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoCheckInAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.ActivityCheckInModul;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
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

public class VgoCheckInListActivity extends KJActivity implements
		AdapterView.OnItemClickListener {
	
	@BindView(id = R.id.back_btn,click = true)
	private LinearLayout back_btn;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	
	private KJHttp kjh = null;
	private VgoUserBean vgoUserBean = null;
	private ListView checkInListView;
	/**
	 * 0 marks a reload from the first page and 1 a next-page load; the success callback reads it
	 * to decide between replacing and appending rows.
	 */
	private int refType = 0;
	/**
	 * Page number the next pull-up requests. It starts at 1, becomes 2 after the first page is
	 * shown or after a reload, and grows by one per appended page.
	 */
	private int indexPage = 1;
	/**
	 * Server time stamp from the latest successful response, sent back with next-page requests;
	 * reloads send an empty string instead.
	 */
	private String timeStamp = "";
	private List<ActivityCheckInModul> mCheckInUserBean = null;
	private VgoCheckInAdapter checkAdapter = null;
	private int activityId;

	@Override
	public void setRootView() {
		aty = this;
		setContentView(R.layout.check_in_list_layout);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the empty layout is the same first-page reload as a pull-down.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				postHttpActivityUserList("", 1);
			}
		});
		
		checkInListView = mRefreshLayout.getRefreshView();
		checkInListView.setDivider(new ColorDrawable(R.color.trawhite));
		checkInListView.setSelector(new ColorDrawable(android.R.color.transparent));
		checkInListView.setDividerHeight(1);
		checkInListView.setOnItemClickListener(this);
		
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有更多");
		
		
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
						postHttpActivityUserList(timeStamp, indexPage);
					}

				});
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// Shorter cache lifetime between 13:00 and 21:59
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// For example, hour 13 or 21 gives a cache time of 10, while hour 12 or 22 gives 300.
		if(hour > 12 && hour < 22){
			config.cacheTime = 10;
		}else{
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vgoUserBean = UIHelper.getVgoUser(this);
		// Falls back to 0 when the intent carries no activity id.
		activityId = getIntent().getIntExtra("activityId", 0);
		
		// The first load sends the initial empty time stamp and page 1.
		postHttpActivityUserList(timeStamp, indexPage);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes straight into the adapter's list, which holds the rows shown;
		// checkAdapter is set before any row can appear.
		List<ActivityCheckInModul> historyUsers = checkAdapter.getHistoryList();
		ActivityCheckInModul checkUser = historyUsers.get(position);
		UIHelper.toUserDynamicInfo(aty, checkUser.getUid(), checkUser.getNickName());
	}
	
	/**
	 * Requests one page of 20 check-in users, with currIndex and time selecting the page. The
	 * callback parses the JSON envelope and acts only on status 200.
	 */
	public void postHttpActivityUserList(String time, final int currIndex){
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("activityId", activityId);
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", currIndex);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		kjh.post("https://api.checkin.example/Activity/GetUserList",
				params, false, new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers,
							byte[] body) {
						String returnTxt = "";
						if(body != null){
							returnTxt = new String(body);
							if(!returnTxt.equals("")){
								HttpMessageData httpData = jsonUtil.getObject(returnTxt, HttpMessageData.class);
								if(httpData.getStatus() == 200){
									String jsonObjStr = httpData.getRes()
											.toString();
									mCheckInUserBean = jsonUtil
											.getObjects(jsonObjStr,
													ActivityCheckInModul.class);
									timeStamp = httpData.getTimeStamp();
									// The first successful response creates the adapter and moves
									// indexPage to 2, whatever refType is.
									if(checkAdapter == null){
										checkAdapter = new VgoCheckInAdapter(aty, mCheckInUserBean,true);
										checkInListView.setAdapter(checkAdapter);
										indexPage++;
									}else{
										if(refType == 1){
											// Append the loaded page to the current list
											List<ActivityCheckInModul> historyUser = checkAdapter.getHistoryList();
											if(historyUser != null && historyUser.size() > 0){
												for (ActivityCheckInModul user : mCheckInUserBean){
													historyUser.add(user);
												}
											}
											checkAdapter.refresh(historyUser);
											// A page that returns no rows marks the list as having
											// no more data.
											mRefreshLayout.setHasMoreData(mCheckInUserBean.size() > 0);
											timeStamp = httpData.getTimeStamp();
											indexPage++;
										}else{
											// A reload shows only the new first page, so the next
											// pull-up starts at page 2.
											indexPage = 2;
											checkAdapter.refresh(mCheckInUserBean);
										}
									}
								}
							}
						}
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("error" + strMsg);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and failure alike, so the pull-down indicator is
						// always ended.
						mRefreshLayout.onPullDownRefreshComplete();
					}

				});
	}
	
}
