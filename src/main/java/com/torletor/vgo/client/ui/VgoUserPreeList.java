/*
 * Activity that lists plan entries from one of two server lists, chosen by the "enterFlag" intent
 * extra (0 uses the encourage list URL, anything else the together list URL), with pull-down
 * refresh and pull-up paging. List requests go through getHttpUserPreeOrEngList, and the parsed
 * rows reach ShowPreeOrEngList, which either builds the adapter or replaces or appends its rows.
 * Row buttons report back through punchItemOnClick, which sends an encourage or delete request and
 * then edits the adapter's list in place. Paging state (indexPage, refType, timeStamp) is shared
 * between the refresh listeners and the response handler, and requests need kjh, vgoUserBean and
 * httpUrl, which initData sets.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoPreeListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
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
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

public class VgoUserPreeList extends TitleBarActivity implements AdapterView.OnItemClickListener,PunchItemInterface
{
	@BindView(id=R.id.root)
	private RelativeLayout ll_root;
	@BindView(id=R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id=R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	/**
	 * Row most recently acted on in punchItemOnClick; the encourage and delete parameter builders
	 * read its uid, so it must be set before those requests are built.
	 */
	private VgoUserPreeListBean vgoPree;
	private VgoUserBean vgoUserBean = null;
	
	private ListView preeListView;
	private VgoPreeListAdapter preeAdapter = null;
	private KJHttp kjh=null;
	private Context mContext = null;
	/**
	 * Besides picking the list URL, this value picks the delete URL, the title text and is passed
	 * to the adapter.
	 */
	private int enterFlag = 0;//0:鼓励 1:同行
	
	private String httpUrl = null;
	/**
	 * 0 makes the next list response replace the rows, 1 makes it append them; set by each refresh
	 * listener just before it requests.
	 */
	private int refType = 0;
	/**
	 * Page number the next pull-up requests; it is already 2 after the first page has been shown.
	 */
	private int indexPage = 1;
	/**
	 * Server time stamp from the last list response, sent back with pull-up requests and also with
	 * the very first load, when it is still empty.
	 */
	private String timeStamp = "";
	
	public static final int REQUSET = 1;
	public static final int RESPOST = 2;
	
	/**
	 * Both uid and myUid are the signed-in user here; page size is fixed at 20 rows.
	 */
	private HttpParams getHttpEncourageOrPreeList(String time,int currpage)
	{
		HttpParams params=new HttpParams();
		params.put("token",vgoUserBean.getToken());
		params.put("uid",vgoUserBean.getUid());
		params.put("myUid",vgoUserBean.getUid());
		params.put("type",1);
		params.put("currPage",currpage);
		params.put("pageSize",20);
		params.put("timeStamp", time);
		return params;
	}
	
	private HttpParams getHttpEncourageOrPreeParams()
	{
		HttpParams params=new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("myUid", vgoUserBean.getUid());
		params.put("uid", vgoPree.getUid());
		if(vgoPree != null)
		{
		params.put("planId", vgoPree.getPlanId());
		if(vgoPree.getPlanName()==null){
			params.put("planName", "");
		}else{
			params.put("planName", vgoPree.getPlanName());
		}
		}
		return params;
	}
	
	/**
	 * planid comes from the clicked row, while uid still comes from the vgoPree field.
	 */
	private HttpParams getHttpDeleteEncourageOrPreeParams(int planid)
	{
		HttpParams params=new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("myUid", vgoUserBean.getUid());
		params.put("uid", vgoPree.getUid());
		params.put("planId", planid);
		return params;
	}
	
	/**
	 * On status 200 the row is removed by looking up the item at the position captured when the
	 * button was clicked, then the list is redrawn; the server message is shown whatever the
	 * status.
	 */
	public void postHttpDeletePree(String httpUrl,int planid,final int position)
	{
		kjh.post(httpUrl, getHttpDeleteEncourageOrPreeParams(planid),new HttpCallBack(){
			@Override
	        public void onSuccess(Map<String, String> headers, byte[] t) {
				 if(t!=null){
					 String str=new String(t);
				if(str!=null && str.length()>0)
				{
				HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
				if(httpMessage.getStatus()==200)
				{
					httpMessage.getRes().toString();
					if(preeAdapter != null)
					{
					preeAdapter.getPreeList().remove(preeAdapter.getItem(position));
					preeAdapter.notifyDataSetChanged();
					}
				}
				ViewInject.toast(httpMessage.getMsg());
				}
			  }
	        }
	        
	        @Override
	        public void onFailure(int errorNo, String strMsg) {
	        	super.onFailure(errorNo, strMsg);
	        	ViewInject.toast("error" + strMsg);
	        }
	    });
	}
	
	//「鼓励」「同行」操作请求
	private void getHttpPreeOrEncourage(String httpUrl,final int currposition)
	{
			kjh.post(httpUrl, getHttpEncourageOrPreeParams(),false,new HttpCallBack(){
				@Override
		        public void onSuccess(String t) {
					super.onSuccess(t);
				if(t != null)
				{
					HttpMessageData httpMessage = jsonUtil.getObject(t, HttpMessageData.class);
					ViewInject.toast(httpMessage.getMsg());
					if(httpMessage.getStatus()==200 && preeAdapter != null)
					{
						// The row is marked as encouraged only when the server accepted it.
						VgoUserPreeListBean preeBean = (VgoUserPreeListBean) preeAdapter.getItem(currposition);
						preeBean.setEncourageStatus(1);
						preeAdapter.notifyDataSetChanged();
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
	 * A response body that is empty switches the empty layout to error type 3, while any non-empty
	 * body dismisses it even when the status is not 200.
	 */
	public void getHttpUserPreeOrEngList(String url ,String currDate,int currpage)
	{
		kjh.post(url, getHttpEncourageOrPreeList(currDate,currpage),new HttpCallBack(){
			@Override
	        public void onSuccess(Map<String, String> headers, byte[] t) {
				 if(t!=null){
					 String str=new String(t);
				 
				if(str!=null && str.length()>0)
				{
					HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
					// The time stamp is stored before the status check, so even a failed status
					// updates the value later pull-ups send.
					timeStamp = httpMessage.getTimeStamp();
					if(httpMessage.getStatus()==200)
					{
					if(httpMessage.getRes()!=null)
					{
					String httpResult = httpMessage.getRes().toString();
					ShowPreeOrEngList(httpResult);
					}else{
						//返回数据为null
						ViewInject.toast(getResources().getString(R.string.str_nopunch));
					}
					}else{
						ViewInject.toast(httpMessage.getMsg());
					}
					mEmptyLayout.dismiss();
					
				}else{
					mEmptyLayout.setErrorType(3);
				}
			  }
				
	        }
	        
	        @Override
	        public void onFailure(int errorNo, String strMsg) {
	        	super.onFailure(errorNo, strMsg);
	        	// The error layout is shown only when no rows are on screen, so a failed refresh
	        	// or pull-up keeps the rows already loaded.
	        	if(preeAdapter ==null || preeAdapter.getCount() <=0){
	        		
	        		mEmptyLayout.setErrorType(3);
	        	}
	        	
	        }
	        
	        @Override
	        public void onFinish() {
	            super.onFinish();
	            // Ends the pull-down indicator once the request finishes, so a manual or
	            // programmatic refresh does not stay spinning.
	            mRefreshLayout.onPullDownRefreshComplete();
	        }
	    });
	}

	
	/**
	 * Worked case: the first load has no adapter, so it is built and indexPage goes from 1 to 2; a
	 * pull-up (refType 1) requests page 2, appends its rows and moves to 3; a pull-down (refType
	 * 0) requests page 1, replaces the rows and resets indexPage to 2.
	 */
	private void ShowPreeOrEngList(String json)
	{
		List<VgoUserPreeListBean> vgoUserPrees = jsonUtil.getObjects(json
				, VgoUserPreeListBean.class);
		if(preeAdapter == null)
		{
		preeAdapter = new VgoPreeListAdapter(mContext,vgoUserPrees,enterFlag);
		preeAdapter.setCallback(this);
		preeListView.setAdapter(preeAdapter);
		indexPage ++;
		}else
		{
			if(refType == 1)
			{
			//上拉加载更多
				List<VgoUserPreeListBean> historyPrees = preeAdapter.getPreeList();
		
			// If the current list is empty, an appended page is dropped and indexPage stays where
			// it is.
			if(historyPrees != null && historyPrees.size()>0)
			{
				for(VgoUserPreeListBean pree:vgoUserPrees)
				{
					historyPrees.add(pree);
				}
				preeAdapter.refresh(historyPrees);
				// An empty page turns off further loading, so the footer shows the no-more-data
				// text set in initWidget.
				mRefreshLayout.setHasMoreData(vgoUserPrees.size() > 0);
				indexPage++;
			}
			}else{
				indexPage = 2;
				preeAdapter.refresh(vgoUserPrees);
			}
		}
	}
	
	
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_punchlist_layout);
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void initData() {
		super.initData();
		// The application context is what the adapter receives.
		mContext = getApplicationContext();
		enterFlag = getIntent().getIntExtra("enterFlag", 0);
		//创建KJHttp ，设置HttpConfig配置
		HttpConfig config = new HttpConfig();
		config.cacheTime =0;
		kjh = new KJHttp(config);
		 if (Build.VERSION.SDK_INT > 9) 
		 {
			 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			 StrictMode.setThreadPolicy(policy); 
		 }
		 
		vgoUserBean = UIHelper.getVgoUser(this);
		if(enterFlag == 0)
		{
			httpUrl = "https://interface.service.example/UserPlan/GetEncourageList";
		}else
		{
			httpUrl = "https://interface.service.example/UserPlan/GetTogetherList";
		}
	    
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Tapping the error layout switches it to error type 2 and reloads page one with an empty
		// time stamp as a full replace.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpUserPreeOrEngList(httpUrl ,"",1);
			}
		});
		preeListView = mRefreshLayout.getRefreshView();
		preeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.trawhite)));
		preeListView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		preeListView.setOnItemClickListener(this);
		// Pull-up is enabled so onPullUpToRefresh can request the next page.
		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footerView = (FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout();
		footerView.setNoMoreDataText("暂时还没有打卡计划");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				getHttpUserPreeOrEngList(httpUrl ,"",1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 1;
				getHttpUserPreeOrEngList(httpUrl,timeStamp
						,indexPage);
			}
		});
		// Initial load uses the field values, which at this point are page 1 and an empty time
		// stamp.
		getHttpUserPreeOrEngList(httpUrl,timeStamp
				,indexPage);//第一次获取数据
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		 // The title follows the same enterFlag split as the list URL, and the menu icon is
		 // hidden.
		 if(enterFlag == 0)
		{
        mTvTitle.setText("鼓励");
		}else
		{
        mTvTitle.setText("同行");
		}
			mImgMenu.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 for request code 1 starts a pull-down refresh here, so other results
		// leave the list unchanged.
		if(requestCode == REQUSET && resultCode == RESPOST)
		{
		// 刷新数据
			mRefreshLayout.doPullRefreshing(true, 0);
		}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
	}

	@Override
	public void punchItemOnClick(View arg0, Object object, int position, int state) {
		
		// The row object is kept in vgoPree before any request because the parameter builders read
		// its uid.
		vgoPree = (VgoUserPreeListBean) object;
		// State 0 sends an encourage request, but only for rows whose encourage status is still 0,
		// so a row already marked 1 sends nothing; any other state deletes the row from the list
		// that enterFlag selects.
		if(state == 0)
		{
			if(vgoPree.getEncourageStatus() == 0)
			{
				getHttpPreeOrEncourage("https://interface.service.example/UserPlan/SaveEncourage", position);
			}
		}else//删除同行 鼓励
		{
			if(enterFlag == 0)
			{
			postHttpDeletePree("https://interface.service.example/UserPlan/DeleteEncourage",vgoPree.getPlanId(),position);
			}else
			{
			postHttpDeletePree("https://interface.service.example/UserPlan/DeleteTogether",vgoPree.getPlanId(),position);
			}
		}
	}
}
