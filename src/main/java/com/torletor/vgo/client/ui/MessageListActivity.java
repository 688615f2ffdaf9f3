/*
 * Shows one category of the user's messages in a pull-to-refresh list, with the category taken
 * from the "enterFlag" extra, whose values 0, 1 and 2 set the title. initData builds the HTTP
 * client and reads the stored user; initWidget wires the list and sends the first page request.
 * Each request posts token, uid, page, a page size of 20, a timestamp and msgType. The JSON res
 * field of a reply goes to ShowNoticeList, which replaces the rows on pull-down or appends them on
 * pull-up, tracking the next page in indexPage. Tapping a row opens a group, activity, plan or
 * post screen depending on its type.
 */
package com.torletor.vgo.client.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.avoscloud.chat.service.event.pushMessageEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoNoticeListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoNoticeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

public class MessageListActivity extends KJActivity implements PunchItemInterface, AdapterView.OnItemClickListener {
	
	@BindView(id = R.id.back_btn)
	private View back_btn;

	@BindView(id = R.id.message_title)
	private TextView message_title;	
	
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	
	private MessageListActivity aty;
	private KJHttp kjh = null;

	private VgoUserBean vgoUserBean = null;
	private VgoNoticeListAdapter vgoNoticeListAdapter = null;
	private ListView noticeListView;    //下拉刷新控件中的列表
	private String httpUrl = null;
	/**
	 * Set by each refresh callback before its request and read by ShowNoticeList when the reply
	 * arrives.
	 */
	private int refType = 0; // 刷新类型 0 为下拉，1为上拉
	/**
	 * Next page to request: becomes 2 after the first page loads and grows by one per appended
	 * page.
	 */
	private int indexPage = 1; // 分页参
	/**
	 * Replaced by the timeStamp of every parsed reply, whatever its status, and sent with pull-up
	 * requests; pull-down and retry send an empty string.
	 */
	private String timeStamp = "";
	private int enterFlag=0;//0：鼓励，1：同行，2：评论

	
	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_message_list_layout);
	}
	
	
    /**
	 * post请求获取公告列表数据
	 */
	private HttpParams getHttpNoticeList(String time,int currpage) {
		final HttpParams params = new HttpParams();
		// vgoUserBean must be non-null here, since its token and uid are read directly.
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());//当前用户的ID
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		// Carries enterFlag, so the category chosen at launch is sent with every page request.
		params.put("msgType",enterFlag);
		return params;
	}
	
	
	public void getHttpNoticeList(String url,String currDate,int currpage) {
		kjh.post(url, getHttpNoticeList(currDate,currpage), false, new HttpCallBack() {

			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
						// Taken before the status check, so even a non-200 reply moves the
						// timestamp.
						timeStamp=httpMessage.getTimeStamp();
						if( httpMessage.getStatus() == 200){
							if (httpMessage.getRes() != null) {
								String json = httpMessage.getRes().toString();								
								MessageListActivity.this.ShowNoticeList(json);
								
								//推送消息状态
								pushMessageEvent pushm=new pushMessageEvent();
								// Posted on the default EventBus after each successful list load,
								// whether or not rows were returned.
								pushm.isUpdateCurrent=false;
								EventBus.getDefault().post(pushm);
								
							} else {
								ViewInject.toast(getResources().getString(R.string.str_nopunch));
							}
						}else
							ViewInject.toast(httpMessage.getMsg());
					} else {
						mEmptyLayout.setErrorType(3);
					}
				}
				// Runs for every successful reply, whichever branch above was taken.
				mEmptyLayout.dismiss();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				
				// The error view appears only when nothing is shown yet; a failed later page keeps
				// the current rows visible.
				if(vgoNoticeListAdapter==null || vgoNoticeListAdapter.getCount() <=0)
					mEmptyLayout.setErrorType(3);
				
			}

			@Override
			public void onFinish() {
				// Ends the pull-down animation; this callback serves pull-up requests too.
				super.onFinish();
				/**下拉刷新**/
				mRefreshLayout.onPullDownRefreshComplete();
			}
			
		});
	}
	
	
	/**
	 * 显示数据
	 * 
	 * @param json
	 */
	private void ShowNoticeList(String json) {
		List<VgoNoticeBean> vgoNotices = jsonUtil.getObjects(json, VgoNoticeBean.class);
		// An empty reply on pull-up turns off further loading; on pull-down the old rows stay as
		// they are.
		if (vgoNotices.size() > 0) {
			// The first non-empty load creates the adapter whatever refType is, and moves
			// indexPage from 1 to 2.
			if (vgoNoticeListAdapter == null){
				
				vgoNoticeListAdapter = new VgoNoticeListAdapter(aty, vgoNotices,enterFlag);
				noticeListView.setAdapter(vgoNoticeListAdapter);
				indexPage++;
			}else {
				
				// 表示向上刷新
				if (refType == 1) {
					List<VgoNoticeBean> historyNotices = vgoNoticeListAdapter.getNoticeList();
					// Rows are appended only when the current list is non-empty; that list is
					// extended in place and then passed to refresh.
					if (historyNotices != null && historyNotices.size() > 0) {
						for (VgoNoticeBean noticeBean : vgoNotices) {
							historyNotices.add(noticeBean);
						}
						vgoNoticeListAdapter.refresh(historyNotices);
						indexPage++;
					}
				} else { // 表示向下刷新
					// Pull-down replaced the rows with page 1, so the next pull-up asks for page
					// 2.
					indexPage = 2;
					vgoNoticeListAdapter.refresh(vgoNotices);
				}
			}
		} else if (refType == 1) {
			mRefreshLayout.setHasMoreData(false);
		}
	}
	
	
	
	@Override
	public void initData() {
		super.initData();
		aty = this;
		HttpConfig config = new HttpConfig();
		config.cacheTime = 0;
		kjh = new KJHttp(config);
		if (Build.VERSION.SDK_INT > 9) {
			// permitAll lifts every StrictMode thread check on the main thread, including network
			// access, for SDK levels above 9.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		vgoUserBean = UIHelper.getVgoUser(aty);
		httpUrl = "https://api.sample.example/User/GetMessage";
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// A value outside 0 to 2 leaves the title text unchanged.
		enterFlag=getIntent().getIntExtra("enterFlag", 0);
	
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry shows error type 2 and reloads page 1 with an empty timestamp, the same as
				// a pull-down.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				getHttpNoticeList(httpUrl, "", 1);
			}
		});
		
		if(enterFlag==0){
			message_title.setText("鼓励");
		}else if(enterFlag==1){
			message_title.setText("同行");
		}else if(enterFlag==2){
			message_title.setText("评论");
		}
		

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageListActivity.this.finish();
			}
		});
		
		
		noticeListView = mRefreshLayout.getRefreshView();
		noticeListView.setDivider(new ColorDrawable(android.R.color.transparent));
		noticeListView.setSelector(new ColorDrawable(android.R.color.transparent));
		noticeListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout)mRefreshLayout.getFooterLoadingLayout()).setNoMoreDataText("暂时还没有通知消息");
		
		/**下拉刷新和上啦加载**/
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 0;
				getHttpNoticeList(httpUrl, "",1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType = 1;
				getHttpNoticeList(httpUrl,timeStamp,indexPage);
			}
		});
		// First load uses the initial values: an empty timestamp and page 1.
		getHttpNoticeList(httpUrl,timeStamp,indexPage);
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}

	@Override
	public void punchItemOnClick(View arg0, Object object, int position, int state) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// position indexes straight into the adapter's list.
		VgoNoticeBean noticeBean= vgoNoticeListAdapter.getNoticeList().get(position);
		int type=noticeBean.getType();
		
		  int  key_userid=vgoUserBean.getUid();
		  int planeId=noticeBean.getPlaneId();
		  
		int postId=noticeBean.getDynId();
		

		// Types 6 and 7 pass the notice id as the group or activity id; other types open plan info
		// when the plan id is nonzero and the name is non-empty, otherwise the post detail, with
		// the post id and user id sent as strings.
		if(type==6){//圈子的新闻
			Intent intent=new Intent();
			intent.putExtra(UIntentKeys.GroupId, noticeBean.getId());//圈子的id
			intent.setClass(this,VgoGroupDetailActivity.class);
			startActivity(intent);
		}else if(type==7){
			
	    	Intent intent=new Intent();
			intent.setClass(aty, VgoActivtityDetail.class);
			intent.putExtra(UIntentKeys.CheckInSportActivityId,noticeBean.getId());//新闻的id
			startActivity(intent);
			
		}else{
			// getPlanName must be non-null whenever planeId is nonzero, since equals is called on
			// it.
			if(planeId!=0&&!noticeBean.getPlanName().equals("")){
				UIHelper.toUserPlanInfo(aty, key_userid, planeId,noticeBean.getPlanName());
			}else{
				 Intent intent=new Intent();
				  intent.putExtra("id", ""+postId);//帖子的id
				  intent.putExtra("key_userid", ""+key_userid);
				  intent.putExtra("type", type);
				  intent.setClass(aty,VgoLikeBlogContent.class);
				  showActivity(aty,intent);
			}
		}
		
				
	}
}
