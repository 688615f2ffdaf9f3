/*
 * Shows a paged list of followed users fetched over HTTP, and lets each row toggle its follow
 * state. The lifecycle hooks run in order: inflate the layout, create the user and the HTTP client
 * (initData), bind the empty and pull-to-refresh views (initWidget), then request the first page
 * (initDataFromThread). Pull-down, pull-up and a tap on the empty layout all call
 * getHttpUserPreeOrEngList, which hands a good response to ShowFollowList to build or update the
 * adapter. The fields timeStamp, indexPage and refType carry paging state between these calls. Row
 * taps come back through punchItemOnClick, which posts a save or delete request and flips the
 * row's flag when the server answers 200.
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

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoFollowListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoFollowBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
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
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class FollowFragment  extends SupportFragment implements AdapterView.OnItemClickListener,PunchItemInterface{
	public final static String TAG = EncourageFragment.class.getSimpleName();
	private Context mContext = null;
	private VgoMain aty;
	private EmptyLayout mEmptyLayout;
	private PullToRefreshList	mRefreshLayout;  
	private ListView mListView;
	
	private KJHttp kjh;
	private int enterFlag = 0;
	
	private int refType= 0;//0为下拉恢复1为上拉刷新
	/**
	 * Overwritten by every parsed list response and sent again on the next pull-up; pull-down and
	 * the empty-layout tap send an empty string instead.
	 */
	private String timeStamp = "";
	/**
	 * The page that pull-up will request next; it starts at 1, rises after each page that adds
	 * rows, and resets to 2 after a pull-down reload.
	 */
	private int indexPage=1;
	private VgoFollowListAdapter followAdapter;
	
	private VgoUserBean vgoUser=null;
	
	@Override  
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be VgoMain; aty is later used to read the user and to build the
		// adapter.
		aty = (VgoMain) getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}
	
	@Override 
	protected void initData() {
		super.initData();
		
		mContext = getActivity();
		vgoUser= UIHelper.getVgoUser(aty);
		
		HttpConfig cfg = new HttpConfig();
		// The hour is parsed from a two-digit 24-hour string, or 0 if parsing fails; hours 13
		// through 21 give a cache time of 10, and any other hour (12 and 22 included) gives 5*60 =
		// 300.
		int currHour=StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if(currHour>12&&currHour<22)
			cfg.cacheTime =10;
		else
			cfg.cacheTime = 5 * 60;
		cfg.useDelayCache = true;
		kjh = new KJHttp(cfg);
	}
	
	
	@Override
	protected void initWidget(View parentView)
	{
		super.initWidget(parentView);
		mEmptyLayout = (EmptyLayout) this.bindView(R.id.empty_layout);
		mRefreshLayout = (PullToRefreshList) bindView(R.id.listview);
		listViewPreference(); 
	}
	
	@Override
	protected void initDataFromThread() {
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows error type 2 and then reloads page 1 as pull-down does, but refType is
				// left at whatever value it had.
				mEmptyLayout.setErrorType(2);
				getHttpUserPreeOrEngList("",1);
			}
		});
		getHttpUserPreeOrEngList(timeStamp,indexPage);
	}
	private void listViewPreference() {
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(R.color.trawhite));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		
		FooterLoadingLayout footLoading = (FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout();
		footLoading.setNoMoreDataText("暂时还没有更多活动");

		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						 refType = 0;
						// 下拉刷新操作
						getHttpUserPreeOrEngList("",1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						// 上拉加载操作
						getHttpUserPreeOrEngList(timeStamp,indexPage);
					}
				});
	}
	
	/**
	 * Builds the list request; vgoUser must be non-null, uid and myUid are both the signed-in
	 * user, type is fixed at 2 and the page size at 20.
	 */
	private HttpParams getHttpParams(String time,int currpage){
		 HttpParams params = new HttpParams();
		 params.put("token", vgoUser.getToken());
		 params.put("uid", vgoUser.getUid());
		 params.put("myUid", vgoUser.getUid());
		 params.put("type", 2);
		 params.put("currPage", currpage);
		 params.put("pageSize", 20);
		 params.put("timeStamp", time);
		 return params;
	}
	
	public void getHttpUserPreeOrEngList(String currDate,int currpage){
		 // A parsed response always updates timeStamp and dismisses the empty layout, even when
		 // its status is not 200; an empty or unparseable body shows error type 3, and a null body
		 // changes nothing. onFinish closes only the pull-down indicator, for both refresh
		 // directions.
		 kjh.post("https://interface.app.example/User/GetFollowList", getHttpParams(currDate,currpage), new HttpCallBack() {

			 @Override 
	            public void onSuccess(Map<String, String> headers, byte[] t) {
	                 if (t != null) {
						String str = new String(t);
						if (str != null && str.length() > 0) {
							HttpMessageData message = jsonUtil.getObject(str,HttpMessageData.class);
							if (message == null) {
								mEmptyLayout.setErrorType(3);
								return;
							}
							timeStamp = message.getTimeStamp();
							if (message.getStatus() == 200) {
								if(message.getRes()!=null){
									String strData=message.getRes().toString();
									ShowFollowList(strData);
								}
								else
									ViewInject.toast(getResources().getString(R.string.str_nopunch));
							} else
								ViewInject.toast(message.getMsg());
							mEmptyLayout.dismiss();
						} else {
							mEmptyLayout.setErrorType(3);
						}
	                 }
	            }
			 
			 @Override
			 public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					// The error layout appears only while no rows are shown, so a failed refresh
					// leaves an existing list visible.
					if(followAdapter==null||followAdapter.getCount()<=0)
						mEmptyLayout.setErrorType(3);
				}

			  @Override
			  public void onFinish() {
				    super.onFinish();
					mRefreshLayout.onPullDownRefreshComplete();
			  }

			});
	}
	
	/**
	 * An empty or unparseable page changes nothing, indexPage included. Trace: the first load of
	 * page 1 creates the adapter and sets indexPage to 2; pull-up requests page 2, appends it and
	 * sets 3; pull-down requests page 1, replaces the rows and resets to 2.
	 */
	private void ShowFollowList(String strData){
		List<VgoFollowBean> sublist=jsonUtil.getObjects(strData,VgoFollowBean.class);
		if(sublist!=null&&sublist.size()>0){
			if(followAdapter==null){
				followAdapter=new VgoFollowListAdapter(aty, sublist,enterFlag);
				followAdapter.setCallback(this);
				mListView.setAdapter(followAdapter);
				indexPage++;
			}
			else if(refType==1){
				// New rows go into the adapter's own list, which is then passed back to refresh;
				// if that list is empty, nothing is appended and indexPage stays.
				List<VgoFollowBean> list=followAdapter.getVgoFollowList();
				if(list!=null&&list.size()>0){
					for (VgoFollowBean vgounit : sublist) {
						list.add(vgounit);
					} 
					followAdapter.refresh(list);
					// This branch runs only with a non-empty page, so the footer keeps offering
					// more data.
					mRefreshLayout.setHasMoreData(sublist.size() > 0);
					indexPage++;
				}
			}
			else{
				indexPage=2;
				followAdapter.refresh(sublist);
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	
	/**
	 * position must index the adapter's current list. On status 200 the flag becomes 1 minus its
	 * value, so 0 turns into 1 and 1 into 0. The server message is shown as a toast whatever the
	 * status.
	 */
	private void postHttpFollow(String url,VgoFollowBean follow,final int position){
		 kjh.post(url, getHttpFollowParams(follow), false, new HttpCallBack() {
			 @Override
	         public void onSuccess(String t) {
				super.onSuccess(t);
				
				if(t!=null&&t.length()>0){
					HttpMessageData httpMsg=jsonUtil.getObject(t,HttpMessageData.class);
					if(httpMsg!=null){
						if(httpMsg.getStatus()==200&&followAdapter!=null){
							List<VgoFollowBean> list=followAdapter.getVgoFollowList();
							if(list!=null&&list.size()>0){
								int isFollow=1-list.get(position).getIsFollow();//切换为相反状态
								list.get(position).setIsFollow(isFollow);
								followAdapter.notifyDataSetChanged();
							}
						}
						ViewInject.toast(httpMsg.getMsg());
					}
				}
	         }

			 @Override
			 public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
			}

		     @Override
		     public void onFinish() {
				    super.onFinish();
			 }

		});
	}
	
	/**
	 * The target uid comes from the tapped row, and the caller's identity comes from vgoUser.
	 */
	private HttpParams getHttpFollowParams(VgoFollowBean vgoFollow){
		 HttpParams params = new HttpParams();
		 params.put("token", vgoUser.getToken());
		 params.put("myUid", vgoUser.getUid());
		 params.put("uid", vgoFollow.getUid());
		 return params;
	}

	@Override
	public void punchItemOnClick(View v, Object obj,int position, int t){
		// A flag of 0 posts a save; any other value posts a delete. The row changes only after the
		// server confirms.
		VgoFollowBean vgoFollow=(VgoFollowBean)obj;
		if(vgoFollow!=null){
			if(vgoFollow.getIsFollow()==0)
				postHttpFollow("https://interface.app.example/User/SaveFollow", vgoFollow,position);
			else
				postHttpFollow("https://interface.app.example/User/DeleteFollow", vgoFollow,position);
		   
		}
	}
}
