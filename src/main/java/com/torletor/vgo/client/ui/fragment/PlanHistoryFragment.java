/*
 * Shows the plan's history feed: posts to GetUserDynList for the host activity's planId and
 * renders blogs through VgoDynDetailsListAdapter. initData builds the HTTP client, then initWidget
 * defers the list setup and the first request by 500 ms through threadHandle. refresh sends each
 * request and showBlogList parses the reply, using refType, indexPage and timeStamp to choose
 * between replacing the list and appending to it. Taps on a row or on an element inside a row open
 * the blog detail screen or the image browser.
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
import com.torletor.vgo.client.adapter.VgoDynDetailsListAdapter;
import com.torletor.vgo.client.domain.Blog;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 历史动态
 */
public class PlanHistoryFragment extends KJFragment implements
		AdapterView.OnItemClickListener,PunchItemInterface {
	public final static String TAG = EncourageFragment.class.getSimpleName();
	private KJHttp kjh;

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;

	// 有数据时列表显示样式
	private ListView mListView;
	private VgoUserBean vgoUser = null;
	/**
	 * Stays null until the first status-200 response with a non-null res; that null check decides
	 * between creating the list and updating it.
	 */
	private VgoDynDetailsListAdapter historyAdapter;
	private VgoUserHistoryPlanList aty;

	// 刷新类型
	private int refType = 0;
	// 要访问的页数
	private int indexPage = 1;
	// 时间戳
	private String timeStamp = "";

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		aty = (VgoUserHistoryPlanList) getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}

	@Override
	protected void initData() {
		super.initData();
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		// Hours 13 to 21 give a cache time of 10 and every other hour gives 300; for example 9
		// gives 300.
		int hour= StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// 设置缓存时间的问题
		if(hour>12 && hour<22){
			config.cacheTime = 10; 
		}else{
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// The first load is deferred by 500 ms and then routed through threadHandle.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				threadHandle.sendEmptyMessage(0x37211);
			}
		}, 500);
	}

	private HttpParams getHttpParams(String timeStr, int curPage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("planId", aty.planId);
		params.put("type", 2);
		params.put("currPage", curPage);
		params.put("timeStamp", timeStr);
		params.put("pageSize", 20);
		return params;
	}

	@SuppressLint("HandlerLeak")
	private Handler threadHandle = new Handler() {
		public void handleMessage(Message msg) {
			// The delayed message may arrive when the fragment is not attached, and
			// listViewPreference calls getResources, which needs an attached fragment.
			if (msg.what == 0x37211 && isAdded()) {
				mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEmptyLayout.setErrorType(2);
						refresh("", 1);
					}
				});
				listViewPreference();
				// The first request is page 1 with an empty timestamp, because both fields still
				// hold their initial values.
				refresh(timeStamp, indexPage);
			}
		};
	};

	private void refresh(String timeStamp, int curPage) {
		// The timeStamp parameter shadows the field, so the argument, not the saved value, goes
		// into the request.
		kjh.post("https://api.app.example/UserDyn/GetUserDynList", getHttpParams(timeStamp, curPage),false, new HttpCallBack() {
			@Override
			public void onSuccess(String strJson) {
				super.onSuccess(strJson);
				// Unlike the status check, parsing and all branch choices happen inside
				// showBlogList.
				if (strJson != null) {
					showBlogList(strJson);
				}
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// An error state replaces the list only when nothing is on screen.
				if (historyAdapter == null || historyAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Called after success or failure, so the pull indicator always stops.
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});
	}

	private void listViewPreference() {
		mListView = mRefreshLayout.getRefreshView();
		// 取消ListView的分隔线
		mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mListView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mListView.setOnItemClickListener(this);
		// 开启加载更多
		mRefreshLayout.setPullLoadEnabled(true);

		// 获取到底部控件并改变样式、设置事件
		FooterLoadingLayout footer = (FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout();
		footer.setNoMoreDataText("暂时还没有更多活动");

		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				refresh("", 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 1;
				refresh(timeStamp, indexPage);
			}
		});
	}

	private void showBlogList(String strJson) {
		HttpMessageData httpMessage = jsonUtil.getObject(strJson,HttpMessageData.class);
		// A status other than 200 shows the server message, and a 200 with a null res changes
		// nothing, not even the timestamp.
		if (httpMessage.getStatus() == 200) {
			if (httpMessage.getRes() != null) {
				String resJson = httpMessage.getRes().toString();
				List<Blog> blogs = jsonUtil.getObjects(resJson, Blog.class);
				timeStamp = httpMessage.getTimeStamp();
				if (historyAdapter == null) {
					historyAdapter = new VgoDynDetailsListAdapter(aty, blogs);
					historyAdapter.setCallback(this);
					mListView.setAdapter(historyAdapter);
					indexPage++;
				} else {
					if (refType == 1) {
						List<Blog> historyBlogs = historyAdapter.getHistoryList();
						// Set before the history check, so an empty page marks no more data even
						// when no rows are appended.
						mRefreshLayout.setHasMoreData(blogs.size() > 0);
						if (historyBlogs != null && historyBlogs.size() > 0) {
							// 新加载的一页追加到已有列表之后
							for (Blog blog : blogs) {
								historyBlogs.add(blog);
							}
							// The merged list replaces blogs so the refresh below shows every row;
							// if the adapter list was empty, only the new page is shown and
							// indexPage stays the same.
							blogs = historyBlogs;
							indexPage++;
						}

					} else {
						// After a replace, page 1 is on screen, so the next pull-up asks for page
						// 2.
						indexPage = 2;
					}
					historyAdapter.refresh(blogs);
				}
			}
		} else {
			ViewInject.toast(httpMessage.getMsg());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (historyAdapter != null) {
			Intent intent = new Intent(aty,VgoLikeBlogContent.class);
			// The row id is cast to int and used as the adapter index to find the blog.
			int commentId = historyAdapter.getItem((int) id).getId();
			int type = historyAdapter.getItem((int) id).getType();
			intent.putExtra("id", "" + commentId);
			intent.putExtra("type", type);
			aty.showActivity(aty, intent);
		}
	}

	@Override
	public void punchItemOnClick(View view, Object object, int position, int state) {
		// object is cast to Blog; state 0 opens the blog's images and any other state opens its
		// detail screen.
		if(historyAdapter!=null){
			Blog blog=(Blog)object;
			if(state==0){
				//跳转到图片页
				if(blog!=null&&blog.getUrlList()!=null && blog.getUrlList().size()>0){
					// The blog's URLs are copied into a new list, which is passed along with the
					// position received to the image browser.
					ArrayList<String> picUrls=new ArrayList<String>();
					for(String str:blog.getUrlList()){
						picUrls.add(str);
					}
					UIHelper.imageBrower(aty, position, picUrls,1);
				} 
			}else{
				Intent intent=new Intent();
				int id=blog.getId();
				// This path always sends type 4, while onItemClick sends the blog's own type.
				int type=4;
				intent.putExtra("id",""+id);
				intent.putExtra("type",type);
				intent.setClass(aty, VgoLikeBlogContent.class);
				aty.showActivity(aty, intent);
			}
		}
	}

}
