/*
 * Shows a paged list of the user's fans, followed users, or followed users to add to a chat group,
 * chosen by the "enterFlag" extra (0, 1 or 2). initData reads the user and extras and builds the
 * HTTP client, initWidget wires the pull-to-refresh list, and threadDataInited sets the title and
 * loads page 1. ShowFollowList merges each page into VgoFollowListAdapter, with refType deciding
 * whether to append or replace. The adapter reports follow toggles through punchItemOnClick. In
 * mode 2, the menu button asks for confirmation, joins the conversation, adds the members, then
 * sends the batch to the server.
 */
package com.torletor.vgo.client.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.adapter.VgoFollowListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoFollowBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.SelectLeanCloudUserListModul;
import com.torletor.vgo.client.domain.module.SelectUserModul;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.ui.widget.EmptyLayout;
import com.torletor.vgo.client.ui.widget.SelectMessageBox;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshList;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

public class FansListActivity extends TitleBarActivity implements
		AdapterView.OnItemClickListener, PunchItemInterface {
	public final static String TAG = FansListActivity.class.getSimpleName();
	private FansListActivity aty;
	private EmptyLayout mEmptyLayout;
	private PullToRefreshList mRefreshLayout;
	private ListView mListView;

	private VgoFollowListAdapter followAdapter;
	private VgoUserBean vgoUser = null;
	private KJHttp kjh;
	/**
	 * 0 means a pull-down replace and 1 a pull-up append; ShowFollowList reads it to choose how to
	 * merge.
	 */
	private int refType = 0;
	/**
	 * Next page for pull-up; starts at 1 and becomes 2 after any first page or fresh replace.
	 */
	private int indexPage = 1;
	/**
	 * Last server timestamp, sent with pull-up requests; pull-down and retry send an empty string
	 * instead.
	 */
	private String timeStamp = "";
	private int enterFlag = 0;
	private volatile AVIMClient imClient;
	private int groupId=0;//enterFlag为二时则将小组Id传到此页面
	private String conversationId="";//enterFlag为二时则将组Id传到此页面
	private SelectMessageBox messageBox=null;
	@BindView(id = R.id.punk_List_Layout)
	private LinearLayout punk_List_Layout;
	
	@Override
	public void setRootView() {
		aty = this;
		setContentView(R.layout.follow_list_layout);
	}

	@Override
	protected void threadDataInited() {
		// Tapping the error layout shows the loading state (type 2) and requests page 1 again;
		// refType is left as it was.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(2);
				getHttpUserPreeOrEngList("", 1);
			}
		});
		if (enterFlag == 0) {
			showTitle("粉丝");
			hideImgFinishButton();
		} else if (enterFlag == 1) {
			showTitle("关注");
			hideImgFinishButton();
		}else if(enterFlag == 2){
			showTitle("添加小组成员");
			mImgMenu.setText("确定");
		}
		// The first load uses the field defaults: empty timestamp and page 1.
		getHttpUserPreeOrEngList(timeStamp, indexPage);
		messageBox=new SelectMessageBox(aty);
	}
	
	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		//获取要加入的群成员
		if(enterFlag == 2){
			if(followAdapter!=null){
				List<VgoFollowBean> followBeans=followAdapter.getAddFollowUserList();
				// Builds two parallel lists from the selection: SelectUserModul entries for the
				// server JSON and client ids for the conversation.
				if(followBeans.size()>0){
					List<SelectUserModul> mSelectUserList=new ArrayList<SelectUserModul>();
					List<String> mLeancloudUserList=new ArrayList<String>();
					for(VgoFollowBean modul:followBeans){
						SelectUserModul mSelectModul=new SelectUserModul();
						mSelectModul.setLeancloudClientId(modul.getLeancloudClientId());
						mSelectModul.setUid(modul.getUid());
						mSelectUserList.add(mSelectModul);
						mLeancloudUserList.add(modul.getLeancloudClientId());
					}
					SelectLeanCloudUserListModul userListBean=new SelectLeanCloudUserListModul();
					userListBean.setConversationId(conversationId);
					userListBean.setGroupId(groupId);
					userListBean.setUserList(mSelectUserList);
					String reqJson=JSON.toJSONString(userListBean);
					// Nothing is sent until the user confirms in the popup.
					AddGroupUserList(reqJson, mLeancloudUserList);
				}else{
					ViewInject.toast("请选择添加的成员");
				}
			}
		}
	}
	public void addMembersToGroup(final List<String> mUserList,final String reqJson){
		// Needs a logged-in AVUser, because getObjectId is called on the current user directly.
		String selfId = AVUser.getCurrentUser().getObjectId();
		imClient = AVIMClient.getInstance(selfId);
		final AVIMConversation conv = imClient.getConversation(conversationId);
		// Joins the conversation first and adds members only if the join succeeds; a join error
		// ends the flow silently. The server batch call runs whatever addError is.
		conv.join(new  AVIMConversationCallback(){
			@Override
			public void done(AVIMException joinError) {
				if(joinError==null){
					conv.addMembers(mUserList,new AVIMConversationCallback(){
						@Override
						public void done(AVIMException addError) {
							addTogetherGroupUser(reqJson);
						}
						
					});
				}
			}
		});
	}
	public void  AddGroupUserList(final String reqJson,final List<String> mUserList){
		// Dims the window to 0.5 while the popup shows; the dismiss listener restores it to 1.
		UIHelper.backgroundAlpha(aty, 0.5f);
		messageBox.setTv_boxtitle("是否添加该成员？");
		messageBox.showAtLocation(punk_List_Layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		messageBox.setMessageBoxListener(new InfoMessageBox() {
			@Override
			public void onClick() {
				addMembersToGroup(mUserList, reqJson);
			}
		});
		messageBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				UIHelper.backgroundAlpha(aty, 1f);
			}
		});
	}

	private HttpParams getHttpFollowParams(VgoFollowBean followBean) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("myUid", vgoUser.getUid());
		params.put("uid", followBean.getUid());
		return params;
	}

	private HttpParams getHttpParams(String time, int currpage) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("uid", vgoUser.getUid());
		params.put("myUid", vgoUser.getUid());
		// type and pageSize 20 are fixed. followType is 0 for fans and 1 for both follows and
		// group mode, so group candidates come from the followed list.
		params.put("type", 2);
		params.put("currPage", currpage);
		params.put("pageSize", 20);
		params.put("timeStamp", time);
		if (enterFlag == 0) {
			params.put("followType", 0);
		} else if (enterFlag == 1) {
			params.put("followType", 1);
		}else if (enterFlag == 2) {
			params.put("followType", 1);
		}
		return params;
	}

	private void postHttpFollow(final String url, final VgoFollowBean followBean,
			final int position) {
		kjh.post(url, getHttpFollowParams(followBean),
				false, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if (t != null && t.length() > 0) {
							HttpMessageData httpMessage = jsonUtil.getObject(
									t, HttpMessageData.class);
							if (httpMessage != null) {
								if (httpMessage.getStatus() == 200) {
									if (followAdapter != null) {
										List<VgoFollowBean> followBeans = followAdapter
												.getVgoFollowList();
										if (followBeans != null
												&& followBeans.size() > 0) {
											// 切换关注状态
											int state = 1 - followBeans.get(
													position).getIsFollow();
											followBeans.get(position)
													.setIsFollow(state);
											followAdapter.notifyDataSetChanged();
										}
									}
								}
								// The server message is shown for any parsed reply, success or
								// not.
								ViewInject.toast(httpMessage.getMsg());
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

	public void getHttpUserPreeOrEngList(String currDate, int currpage) {
		kjh.post("https://api.fitclub.example/User/GetFollowList",
				getHttpParams(currDate, currpage), false,
				new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								if (httpMessage == null) {
									mEmptyLayout.setErrorType(3);
									return;
								}
								// Saved even when status is not 200, so the next pull-up sends it.
								timeStamp = httpMessage.getTimeStamp();
								if (httpMessage.getStatus() == 200) {
									if (httpMessage.getRes() != null) {
										String json = httpMessage.getRes()
												.toString();
										// The res object is turned back into a JSON string and
										// parsed again as a list in ShowFollowList.
										ShowFollowList(json);
									} else {
										ViewInject
												.toast(getResources()
														.getString(
																R.string.str_nopunch));
									}
								}else{
									ViewInject.toast(httpMessage.getMsg());
								}
								// Any parsed reply hides the empty layout, including a non-200
								// status.
								mEmptyLayout.dismiss();
							} else {
								mEmptyLayout
										.setErrorType(3);
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// Shows the error layout only when no rows are shown yet, so a failed
						// paging request keeps the existing list.
						if (followAdapter == null
								|| followAdapter.getCount() <= 0) {
							mEmptyLayout
									.setErrorType(3);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after either pull direction, so it also ends a pull-up request.
						mRefreshLayout.onPullDownRefreshComplete();
					}
				});
	}

	private void ShowFollowList(String json) {
		List<VgoFollowBean> vgoUserFollows = jsonUtil.getObjects(json,
				VgoFollowBean.class);
		// A null or empty page leaves the adapter and indexPage unchanged.
		if (vgoUserFollows != null && vgoUserFollows.size() > 0) {
			if (followAdapter == null) {
				followAdapter = new VgoFollowListAdapter(aty, vgoUserFollows,
						enterFlag);
				followAdapter.setCallback(this);
				mListView.setAdapter(followAdapter);
				// The first non-empty page creates the adapter, and indexPage goes from 1 to 2.
				indexPage++;
			} else if (refType == 1) {
				List<VgoFollowBean> historyFollows = followAdapter
						.getVgoFollowList();
				// Appends only when the existing list is non-empty; otherwise the page is dropped
				// and indexPage stays.
				if (historyFollows != null && historyFollows.size() > 0) {
					for (VgoFollowBean follow : vgoUserFollows) {
						historyFollows.add(follow);
					}
					followAdapter.refresh(historyFollows);
					mRefreshLayout.setHasMoreData(vgoUserFollows.size() > 0);
					indexPage++;
				}
			} else {
				// A pull-down replace holds page 1, so the next pull-up must ask for page 2.
				indexPage = 2;
				followAdapter.refresh(vgoUserFollows);
			}
		}
	}

	@Override
	public void initData() {
		super.initData();
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		// Local hour from "HH", default 0 if unparsable: 13 to 21 gives cacheTime 10, anything
		// else 5 * 60. For example, hour 12 gives 300.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		enterFlag = getIntent().getIntExtra("enterFlag", 0);//0为粉丝 1为关注2为添加小组成员
		groupId=getIntent().getIntExtra(UIntentKeys.GroupId, 0);
		// May be null if the extra is absent; it is only used in mode 2.
		conversationId=getIntent().getStringExtra(UIntentKeys.ConversationId);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mEmptyLayout = (EmptyLayout) bindView(R.id.empty_layout);
		mRefreshLayout = (PullToRefreshList) bindView(R.id.listview);
		// 调整刷新样式
		listViewPreference();
	}

	private void listViewPreference() {
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(new ColorDrawable(R.color.trawhite));
		mListView.setSelector(new ColorDrawable(android.R.color.transparent));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有更多活动");
		// 支持下拉刷新
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts at page 1 with no timestamp and marks the
						// result to replace the list.
						refType = 0;
						getHttpUserPreeOrEngList("", 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refType = 1;
						// Pull-up sends the saved timestamp and next page, and marks the result to
						// be appended.
						getHttpUserPreeOrEngList(timeStamp, indexPage);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void addTogetherGroupUser(String request){
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("request", request);
		params.put("uid", vgoUser.getUid());
		kjh.get("https://api.fitclub.example/Group/BatchAddUser",
				params, false, new HttpCallBack() {
					@Override
					public void onSuccess(Map<String, String> headers, byte[] t) {
						if (t != null) {
							String str = new String(t);
							if (str != null && str.length() > 0) {
								HttpMessageData httpMessage = jsonUtil
										.getObject(str, HttpMessageData.class);
								if(httpMessage!=null&&httpMessage.getStatus()==200){
									// Closes the picker only when the server returns status 200;
									// any other reply keeps it open.
									finish();
									ViewInject.toast("添加成功");
								}else{
									ViewInject.toast("添加失败");
								}
							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast(strMsg);
					}
		});
	}
	
	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}
	
	@Override
	public void punchItemOnClick(View arg0, Object object, int position,
			int state) {
		// isFollow 0 sends a save-follow request; any other value sends a delete-follow. Both pass
		// the position so the row can be flipped on success.
		VgoFollowBean followBean = (VgoFollowBean) object;
		if (followBean != null) {
			if (followBean.getIsFollow() == 0) {// 未关注，发送关注
				String url = "https://api.fitclub.example/User/SaveFollow";
				postHttpFollow(url, followBean,position);
			} else {//已关注 ，发送取消关注
				String url = "https://api.fitclub.example/User/DeleteFollow";
				postHttpFollow(url, followBean,position);
			}
		}
	}
}
