/*
 * Shows the signed-in user's own dynamics with contentType 3 as a paged, pull-to-refresh list, and
 * lets the user delete or open an item. initWidget binds the views and configures the list, and
 * initDataFromThread wires the retry click and fetches page 1 with a GET. Replies go to
 * ShowWonerDynamicList, which replaces or appends rows using the shared refType, indexPage and
 * timeStamp, as the pull listeners set them. The adapter calls back into punchItemOnClick: state 2
 * asks for confirmation in a popup and then posts a delete, and state 1 opens VgoLikeBlogContent.
 * Every pull also posts a RefreshUserInfoEvent on the default EventBus.
 */
package com.torletor.vgo.client.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.avoscloud.chat.service.event.RefreshUserInfoEvent;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoUserDynamicsListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoDynamicBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.VgoLikeBlogContent;
import com.torletor.vgo.client.ui.VgoMain;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.SelectMessageBox;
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

public class PunchHistoryFragment extends SupportFragment
		implements AdapterView.OnItemClickListener,PunchItemInterface{
	public static final String TAG = EncourageFragment.class.getSimpleName();
    private VgoMain aty;
    private KJHttp kjh;
    private PullToRefreshList mRefreshLayout;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private RelativeLayout mPunchLayout;
	private VgoUserBean vgoUser = null;
    private VgoUserDynamicsListAdapter dynamicsListAdapter=null;
    /**
     * 0 makes the next reply replace the rows and 1 makes it append; the pull listeners and the
     * retry click set it.
     */
    private int refType = 0;
	/**
	 * Next page requested on pull-up; it is reset to 2 on replace and grows by one after each
	 * append.
	 */
	private int indexPage = 1;
	/**
	 * Sent back as the timeStamp parameter on pull-up; it is overwritten by every parsed reply.
	 */
	private String timeStamp = "";
	/**
	 * Created once in initData and reused for every delete prompt.
	 */
	private SelectMessageBox messageBox=null;

	@Override
	protected void initDataFromThread() {
		   mEmptyLayout.setOnLayoutClickListener(new android.view.View.OnClickListener() {
                   @Override
                    public void onClick(View v) {
                       mEmptyLayout.setErrorType(2);
           				// Retry sets refType to 0, so its reply replaces whatever rows are shown.
           				refType = 0;
           				getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList","",1);
                    }
              });
		getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList","",1);
	}

	/**
	 * The timeStamp parameter shadows the field, so the caller decides which value is sent: "" on
	 * reload, the stored field on pull-up.
	 */
	private HttpParams getHttpParams(String timeStamp,int currpage) {
	    HttpParams  paramsMap = new HttpParams();
	 	paramsMap.put("token",vgoUser.getToken());
	 	paramsMap.put("uid", vgoUser.getUid()); 
		paramsMap.put("contentType",3);
		paramsMap.put("currPage", currpage);
		paramsMap.put("pageSize", 20);
		paramsMap.put("timeStamp",timeStamp);
		return paramsMap;
	}

	public void getHttpGetUserDynList(String url, String currDate, int currpage) {
		HttpCallBack httpCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str,
								HttpMessageData.class);
						// This runs before the status check, so even a non-200 reply replaces the
						// stored timestamp.
						timeStamp=httpMessage.getTimeStamp();
						if (httpMessage.getStatus() == 200) {
							// A 200 reply with no res shows the str_nopunch toast and leaves the
							// list unchanged.
							if (httpMessage.getRes() != null) {
								String json = httpMessage.getRes().toString();
						        ShowWonerDynamicList(json);
							}else{
								ViewInject.toast(getResources().getString(R.string.str_nopunch));
							}
						} else {
							ViewInject.toast(httpMessage.getMsg());
						}
						// Any non-empty body dismisses the layout, whatever its status. A
						// zero-length body sets error type 3, and a null body changes nothing.
						mEmptyLayout.dismiss();
					} else {
						mEmptyLayout.setErrorType(3);
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// The error state appears only while no rows are displayed.
				if (dynamicsListAdapter == null || dynamicsListAdapter.getCount() <= 0) {
					mEmptyLayout.setErrorType(3);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mRefreshLayout.onPullDownRefreshComplete();
			}
		};
		kjh.get(url, getHttpParams(currDate,currpage),false,httpCallBack);
	}
	
	
	/**
	 * A null or empty page is ignored entirely, leaving the adapter, indexPage and footer state
	 * untouched. Otherwise the first page creates the adapter and sets indexPage to 2, pull-up
	 * appends and increments it, and pull-down replaces the rows and resets it to 2.
	 */
	private void ShowWonerDynamicList(String json) {
		   List<VgoDynamicBean> vgoUserDyns=jsonUtil.getObjects(json,VgoDynamicBean.class);
		   if(vgoUserDyns!=null&&vgoUserDyns.size()>0){
				 if(dynamicsListAdapter==null){
					  dynamicsListAdapter = new VgoUserDynamicsListAdapter(aty,vgoUserDyns); 
					  // Routes item actions from the adapter to punchItemOnClick.
					  dynamicsListAdapter.setCallback(this);
					  mListView.setAdapter(dynamicsListAdapter);	
					  indexPage++;
				  }else{
					if (refType == 1) {
						List<VgoDynamicBean> historyDyns=dynamicsListAdapter.getHistoryList();
						if(historyDyns!=null&&historyDyns.size()>0){
							for (VgoDynamicBean dyns:vgoUserDyns) {
								historyDyns.add(dyns);
							}
							dynamicsListAdapter.refresh(historyDyns);
							mRefreshLayout.setHasMoreData(vgoUserDyns.size() > 0);
							indexPage++;
						}
					} else {
						   indexPage=2;
						   dynamicsListAdapter.refresh(vgoUserDyns);
					   }
		           }
		   }
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		aty=(VgoMain)getActivity();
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
		messageBox=new SelectMessageBox(aty);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// These views are bound by id here, before listViewPreference reads mRefreshLayout.
		mEmptyLayout = (EmptyLayout) bindView(R.id.empty_layout);
		mRefreshLayout = (PullToRefreshList) bindView(R.id.listview);
		// This layout anchors the delete confirmation popup.
		mPunchLayout = (RelativeLayout) bindView(R.id.punk_List_Layout);
		listViewPreference();
	}

	private void listViewPreference() {
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(R.color.trawhite));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(1);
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
						getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList","",1);
						// Asks EventBus subscribers to refresh user info on every pull-down and
						// every pull-up.
						EventBus.getDefault().post(new RefreshUserInfoEvent());
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						getHttpGetUserDynList("https://interface.app.example/UserDyn/GetUserDynList",timeStamp,indexPage);
						EventBus.getDefault().post(new RefreshUserInfoEvent());
					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Posts the delete for the dynamic's id. The server message is toasted whatever the status,
	 * and only a 200 reply removes the row locally.
	 */
	private void getHttpDeletDyContent(final VgoDynamicBean  dynamic,final int position) {
	    HttpParams  paramsMap = new HttpParams();
	 	paramsMap.put("token",vgoUser.getToken());
	 	paramsMap.put("uid", vgoUser.getUid()); 
	 	paramsMap.put("dynId", dynamic.getId());
	    kjh.post("https://interface.app.example/UserDyn/DeleteUserDyn",paramsMap,false, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null) {
							HttpMessageData httpMessage = jsonUtil.getObject(t,
									HttpMessageData.class);
							ViewInject.toast(httpMessage.getMsg());
							if (httpMessage.getStatus() == 200) {
								List<VgoDynamicBean> historyDyns=dynamicsListAdapter.getHistoryList();
								for (VgoDynamicBean dyns:historyDyns) {
									if(dyns.getId()==dynamic.getId()){
										// Removes the first entry with a matching id. The break
										// right after removal is required, because continuing the
										// for-each over the modified list would throw
										// ConcurrentModificationException.
										historyDyns.remove(dyns);
										dynamicsListAdapter.refresh(historyDyns);
										break;
									}
								}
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

	@Override
	public void punchItemOnClick(View view, Object object, int position, int state) {
		    // The adapter passes the row's bean as object: state 2 deletes, state 1 opens the
		    // detail screen, and other states do nothing.
		    VgoDynamicBean  dynamic=(VgoDynamicBean)object;
		     if( dynamic!=null){
		    	 if(state==2){
		    		 // Dims the activity to 0.5 while the popup is shown, and the dismiss listener
		    		 // restores it to 1.
		    		 UIHelper.backgroundAlpha(aty,0.5f);   
					 messageBox.setTv_boxtitle("是否删除动态？");
					 messageBox.showAtLocation(mPunchLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
					 // The delete request is sent only when the user confirms in the box.
					 messageBox.setMessageBoxListener(new InfoMessageBox() {
									@Override
									public void onClick() {
										getHttpDeletDyContent(dynamic,position);
									}
						 });
					 messageBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									UIHelper.backgroundAlpha(aty,1f);
								}
					  });
		    	 }else if(state==1){
			    		int commentId=dynamic.getId();
						int type=dynamic.getType();
						int key_userid=dynamic.getUid();
						Intent intent = new Intent();
						// id and key_userid travel as strings and type as an int.
						intent.putExtra("id", ""+commentId);
						intent.putExtra("key_userid", ""+key_userid);
						intent.putExtra("type", type);
						intent.setClass(aty, VgoLikeBlogContent.class);
						// Started through the activity with request code 1, so the result goes to
						// VgoMain's onActivityResult.
						aty.startActivityForResult(intent, 1);
		    	 }
		     }
	}
}
