/*
 * Shows a paged list of a group's members inside the group detail screen and opens a member's
 * dynamic page when a row is tapped. initData reads the user and the group id argument, builds a
 * KJHttp client whose cache time depends on the hour, and loads page 1. Pull-down reloads page 1
 * and pull-up loads the next page. Every response goes through postHttpActivityUserList, which
 * creates the adapter on the first success and afterwards appends to or replaces its list
 * according to refType. indexPage and refType are shared by the listeners and the callback, so
 * refType is set before each request.
 */
package com.torletor.vgo.client.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoGroupDetailUserListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.GroupUserModul;
import com.torletor.vgo.client.ui.VgoGroupDetailActivity;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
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
import org.vgo.kjframe.ui.KJFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class GroupSportRecordListFragment extends KJFragment implements  AdapterView.OnItemClickListener  {
	
	private ListView groupUserListView;
	public VgoGroupDetailActivity aty;
	private VgoGroupDetailUserListAdapter mVgoGroupDetailAdapter;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	public  VgoUserBean vgoUserBean;
	private List<GroupUserModul> mGroupUserBean;
	public KJHttp kjh;
	public int groupId=0;
	/**
	 * Page number the next pull-up will request; it is advanced only inside the success callback.
	 */
	public int  indexPage=1;
	public String timeStamp="";
	/**
	 * 0 means the next response replaces the list (first load, pull-down, retry); 1 means it is
	 * appended (pull-up).
	 */
	private int refType=0;

	

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The host activity is cast here because initData and the HTTP callback use aty; the
		// fragment must be hosted by VgoGroupDetailActivity or this cast throws.
		aty =(VgoGroupDetailActivity) getActivity();
		return View.inflate(aty, R.layout.group_sport_record_list, null);
	}


	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying from the empty layout reloads page 1 in replace mode.
				mEmptyLayout.setErrorType(2);
				refType=0;
				postHttpActivityUserList("",1);
			}
		});

		
		groupUserListView = mRefreshLayout.getRefreshView();
		groupUserListView.setDivider(new ColorDrawable(getResources().getColor(R.color.trawhite))); // 设置分割线
		groupUserListView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		groupUserListView.setDividerHeight(1);
		
		groupUserListView.setOnItemClickListener(this);

		mRefreshLayout.setPullLoadEnabled(true);
		FooterLoadingLayout footer=(FooterLoadingLayout)mRefreshLayout.getFooterLoadingLayout();
		footer.setNoMoreDataText("暂时还没有更多");
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refType=0;
				postHttpActivityUserList("",1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refType=1;
				// Requests the page counted so far; indexPage moves only on success, so a failed
				// pull-up asks for the same page again.
				postHttpActivityUserList(timeStamp, indexPage);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		vgoUserBean = UIHelper.getVgoUser(aty);
		// 设置默认的缓存时间,单位秒
		HttpConfig config = new HttpConfig();
		// Hour of day as an int, or 0 if parsing fails. From 13 to 21 o'clock the cache lasts 10
		// seconds (e.g. at 14); at 12, at 22 and at night it lasts 300 seconds, since both bounds
		// are strict.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"),0);
		if(hour>12&&hour<22)
		{
			config.cacheTime = 10; // 缓存10秒 ,10秒内同一地址，同一请求不会重复联网
		}else
		{
			config.cacheTime=300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// The group id must be in the arguments; getArguments() is not null-checked here.
		groupId=getArguments().getInt(UIntentKeys.GroupId);
		// Initial load with page 1; the callback uses groupUserListView, so initWidget must have
		// run by the time the response arrives.
		postHttpActivityUserList(timeStamp,indexPage);
	}

	/**
	 * 用户行为获取数据
	 * @param time
	 * @param currIndex
	 */
	public void postHttpActivityUserList(String time,int currIndex) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("groupId", groupId);
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", currIndex);
		params.put("pageSize", 20);
		kjh.post("https://api.example/Group/GetUserList", params,false,new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null)
				{
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(str,HttpMessageData.class);
					// Only status 200 with a non-null res changes the list; any other reply still
					// dismisses the empty layout.
					if (httpMessage != null && httpMessage.getStatus() == 200 && httpMessage.getRes() != null)
					{
						String json = httpMessage.getRes().toString();
						mGroupUserBean =	jsonUtil.getObjects(json, GroupUserModul.class);
						timeStamp=httpMessage.getTimeStamp();
						
						// First successful load: bind an adapter to these rows and move on to page
						// 2.
						if(mVgoGroupDetailAdapter==null)
						{
							mVgoGroupDetailAdapter=new VgoGroupDetailUserListAdapter(aty,mGroupUserBean,aty);
							groupUserListView.setAdapter(mVgoGroupDetailAdapter);
							indexPage++;
							
						}else
						{
							if(refType==1)
							{
								// Pull-up: new rows are appended to the adapter's existing list,
								// and setHasMoreData turns off further paging once a page comes
								// back empty.
								List<GroupUserModul>list = (List<GroupUserModul>) mVgoGroupDetailAdapter.getHistoryList();
								if(list!=null&&list.size()>0)
								{
									for(GroupUserModul bean:mGroupUserBean)
									{
										list.add(bean);
									}
								}
								mVgoGroupDetailAdapter.refresh(list);
								mRefreshLayout.setHasMoreData(mGroupUserBean.size() > 0);
								timeStamp=httpMessage.getTimeStamp();
								indexPage++;
							}else
							{
								// Pull-down returned page 1, so the next pull-up has to ask for
								// page 2.
								indexPage=2;
								mVgoGroupDetailAdapter.refresh(mGroupUserBean);
							}
						}

					}
					mEmptyLayout.dismiss();

				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Failures only show a toast; the list and the page counter stay as they are.
				ViewInject.toast("error" + strMsg);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				mRefreshLayout.onPullDownRefreshComplete();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's current list, which holds every page loaded so far.
		List<GroupUserModul>list = (List<GroupUserModul>) mVgoGroupDetailAdapter.getHistoryList();
		GroupUserModul item = list.get(position);
		UIHelper.toUserDynamicInfo(aty, item.getUid(), item.getNickName());
	}



}
