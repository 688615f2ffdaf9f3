/*
 * Shows a paged, pull-to-refresh list of the entries returned for the host activity's planId.
 * initWidget waits 500 ms and then sends a message to threadHandle. That handler wires the retry
 * click, configures the list and requests the first page. refresh posts the request, and a
 * successful reply stores the server timeStamp and passes the res JSON to ShowPreeOrEngList. That
 * method creates the adapter, appends a page or replaces the rows. refType, indexPage and
 * timeStamp are shared between the pull listeners and the response handler, and requests rely on
 * vgoUser and kjh set in initData.
 */
package com.torletor.vgo.client.ui.fragment;

import android.annotation.SuppressLint;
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
import com.torletor.vgo.client.adapter.BlogAdapter;
import com.torletor.vgo.client.adapter.VgoPlanListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.VgoUserPreeListBean;
import com.torletor.vgo.client.ui.VgoUserHistoryPlanList;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.List;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class PlanPeerFragment extends
		KJFragment implements AdapterView.OnItemClickListener, PunchItemInterface {
	public static final String TAG = EncourageFragment.class.getSimpleName();
    private VgoUserHistoryPlanList aty;
    private KJHttp kjh;
    private BlogAdapter adapter;
    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
	private VgoUserBean vgoUser = null;
    private VgoPlanListAdapter preeAdapter;
	/**
	 * Set by the pull listeners before each request: 0 makes the next reply replace the rows, 1
	 * makes it append to them.
	 */
	private int refType = 0;
	/**
	 * Next page number for pull-up; it becomes 2 after the first page or any replace, and it grows
	 * by one after each append onto a non-empty list.
	 */
	private int indexPage = 1;
	/**
	 * The server timeStamp from the last successful reply, sent back on pull-up; pull-down and
	 * retry send "" instead.
	 */
	private String timeStamp = "";

	// sets up the list and loads the first page once the delayed message arrives
	@SuppressLint("HandlerLeak")
	private Handler threadHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the code sent from initWidget triggers setup, and any other message is ignored.
			if (msg.what == 225809) {
				mEmptyLayout.setOnLayoutClickListener(new android.view.View.OnClickListener() {
					
                   @Override
                    public void onClick(View v) {
    					mEmptyLayout.setErrorType(2);
    					refresh("", 1);
                    }
               });
				
				listViewPreference();
				// Unless an earlier reply changed them, the fields are still "" and 1 here.
				refresh(timeStamp, indexPage);
			}
		}
	};
	
    /**
     * vgoUser must already be set by initData, or getToken throws a NullPointerException; type is
     * fixed at 1 and pageSize at 20.
     */
    private HttpParams getHttpParams(String time,int currpage) {
		HttpParams paramsMap = new HttpParams();
		paramsMap.put("token", vgoUser.getToken());
		paramsMap.put("uid", vgoUser.getUid());
		paramsMap.put("planId",aty.planId);
		paramsMap.put("type",1);
		paramsMap.put("currPage",currpage);
		paramsMap.put("timeStamp", time);
		paramsMap.put("pageSize", 20);
		return paramsMap;
    }
	
	private void refresh(String time,int currpage) {
		kjh.post("https://interface.app.example/UserPlan/GetTogetherList", getHttpParams(time, currpage),false,new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// A null or empty body skips parsing but still dismisses the empty layout below.
				if(t!=null&&t.length()>0){
					HttpMessageData httpMessage=jsonUtil.getObject(t, HttpMessageData.class);
					if(httpMessage.getStatus()==200){
						// The timestamp is only updated on status 200.
						timeStamp=httpMessage.getTimeStamp();
						String json=httpMessage.getRes().toString();
						ShowPreeOrEngList(json);
					}else{
						ViewInject.toast(httpMessage.getMsg());
					}
				}
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The error state is shown only while no rows are displayed, so rows already on
				// screen stay when a request fails.
				if (preeAdapter == null || preeAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				 // Ends the pull-down indicator once the request is finished.
				 mRefreshLayout.onPullDownRefreshComplete();
			}
      });
  }
	
	
	/**
	 * With no adapter yet, refType is ignored and the page becomes the list. Example: the first
	 * page sets indexPage 1→2; a pull-up returning 20 rows appends them, calls
	 * setHasMoreData(true) and sets indexPage to 3; a pull-up returning 0 rows calls
	 * setHasMoreData(false) and sets it to 4. If the adapter's list is empty, nothing is appended
	 * and indexPage stays.
	 */
	private void ShowPreeOrEngList(String json) {
		List<VgoUserPreeListBean> vgoUserPrees=jsonUtil.getObjects(json,VgoUserPreeListBean.class);
		if(preeAdapter==null){
			preeAdapter = new VgoPlanListAdapter(aty,vgoUserPrees,2); 
			mListView.setAdapter(preeAdapter);
			indexPage++;
		}else{
			if (refType == 1) {
				List<VgoUserPreeListBean> historyPrees=preeAdapter.getPreeList();
				if(historyPrees!=null&&historyPrees.size()>0){
					for (VgoUserPreeListBean pree:vgoUserPrees) {
						historyPrees.add(pree);
					}
					preeAdapter.refresh(historyPrees);
					mRefreshLayout.setHasMoreData(vgoUserPrees.size() > 0);
					indexPage++;
				}
	
			} else {
				// Page 1 was just reloaded, so the next pull-up asks for page 2.
				indexPage=2;
				preeAdapter.refresh(vgoUserPrees);
			}
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty=(VgoUserHistoryPlanList)getActivity();
		return View.inflate(aty, R.layout.vgo_peer_layout, null);
	}


	@Override
	protected void initData() {
		super.initData();
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config=new HttpConfig();
		// cache time
		int hour =StringUtils.toInt(StringUtils.getDataTime("HH"),0);
		if(hour>12&&hour<22){
			config.cacheTime=10;
		}else{
			config.cacheTime = 300;
		}
		config.useDelayCache=true;
		kjh = new KJHttp(config);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
        // Handler() binds to the calling thread's looper, so after the delay the setup runs on
        // that thread.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				threadHandle.sendEmptyMessage(225809);
				
			}
		}, 500);
	}
	

	private void listViewPreference() {
		// mListView is assigned only here, and setup calls this before the first refresh, so
		// ShowPreeOrEngList can use it.
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(android.R.color.transparent));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout
				.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有更多活动");
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 0;
						refresh("",1);
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						refresh(timeStamp,indexPage);
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	

	@Override
	public void punchItemOnClick(View view, Object object, int position, int state) {
		
	}
}
