/*
 * Loads a group's members page by page from the server and lets the user pick several of them to
 * remove. initWidget starts the first request, and its result creates the selectable adapter. Pull
 * gestures then reload page 1 or fetch the next page, and refType and indexPage carry that choice
 * from the refresh listener to the list callback. The confirm button passes the adapter's selected
 * users to a popup. On confirmation, postHttpDeleted builds a JSON request, deletedMembersToGroup
 * joins the messaging conversation and kicks those users, and httpDeletedUserFromGroup then tells
 * the server, closing the screen on status 200.
 */
package com.torletor.vgo.client.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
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
import com.torletor.vgo.client.adapter.VgoGroupDeletedListAdapter;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.GroupUserModul;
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

import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 删除小组成员
 * 
 */
public class VgoDeletedGroupUserActivity extends KJActivity implements
		PunchItemInterface {

	@BindView(id = R.id.ll_root)
	private LinearLayout ll_root; // 主布局

	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout; // 小组成员列表

	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout; // 数据为空显示

	@BindView(id = R.id.back_btn, click = true)
	private LinearLayout back_btn; // 返回键

	@BindView(id = R.id.sure_btn, click = true)
	private LinearLayout sureBtn;

	private KJHttp kjh = null;

	private VgoUserBean vgoUserBean = null; // 表示用户信息类

	private VgoUserBean vgoUser = null; // 表示用户信息类;

	/**
	 * The list response reads this to choose between appending and replacing, so it must be set
	 * before each request.
	 */
	private int refType = 0; // 上拉下拉表示 0:下拉 1:上拉

	/**
	 * Next page for a pull-up; it becomes 2 once the first page loads, so the first pull-up asks
	 * for page 2.
	 */
	private int indexPage = 1; // 分页查询

	/**
	 * Starts empty and is overwritten by each successful list response.
	 */
	private String timeStamp = ""; // 服务器返回的时间戳

	/**
	 * Holds the most recently parsed page, which goes to the adapter on first load or on a
	 * pull-down refresh.
	 */
	private List<GroupUserModul> mGroupUserBean = null;

	private ListView groupDeletedListView;

	private VgoGroupDeletedListAdapter mVgoGroupDeletedAdapter = null; // 小组成员适配器

	private int groupId; // 小组id
	
	/**
	 * Comes from the intent; it names the conversation that is joined and kicked from, and it is
	 * also copied into the deletion request JSON.
	 */
	private String conversationId;
	
	/**
	 * Assigned in deletedMembersToGroup, using the current user's object id.
	 */
	private volatile AVIMClient imClient;

	@Override
	public void setRootView() {
		aty = this;
		setContentView(R.layout.group_deleted_list_activity);
	}

	private SelectMessageBox messageBox = null; // 删除弹出提示窗;

	/**
	 * 初始化控件
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		// Defaults to 0 when the intent carries no group id, and that 0 is then sent in every
		// request.
		groupId = getIntent().getIntExtra(UIntentKeys.GroupId, 0); // 小组id
		conversationId = getIntent().getStringExtra(UIntentKeys.ConversationId); // 即时通讯小组id
		vgoUser = UIHelper.getVgoUser(aty); // 用户信息对象
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the empty view: it resets to pull-down mode and page 1, so the
				// response replaces the list.
				mEmptyLayout.setErrorType(2);
				refType = 0;
				postHttpGroupUserList("", 1);
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter exists only after a first successful list load, so taps before that
				// do nothing.
				if (mVgoGroupDeletedAdapter != null) {
					List<GroupUserModul> userList = mVgoGroupDeletedAdapter
							.getSelectUser();
					if (userList.size() > 0) {
						deletedUserList(userList);
					} else {
						ViewInject.toast("请选择要删除的小组成员");
					}
				}
			}
		});
		// 刷新控件
		groupDeletedListView = mRefreshLayout.getRefreshView();
		groupDeletedListView
				.setDivider(new ColorDrawable(R.color.trawhite));// 设置分隔条
		groupDeletedListView.setSelector(new ColorDrawable(
				android.R.color.transparent)); // 去掉点击的蓝框色
		groupDeletedListView.setDividerHeight(1);
		mRefreshLayout.setPullLoadEnabled(true); // 刷新模式 上拉下拉
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有更多"); // 上拉没有更多值
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉Head
				refType = 0;
				// Pull-down always requests page 1, and the response branch then resets indexPage
				// to 2.
				postHttpGroupUserList("", 1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests page indexPage; after the first load that is page 2, then 3,
				// and so on, since each appended page increments it.
				refType = 1;
				// 上拉FootView
				postHttpGroupUserList(timeStamp, indexPage);
			}
		});
		// First load with an empty timeStamp and page 1; it needs kjh and vgoUserBean, so initData
		// must already have run.
		postHttpGroupUserList(timeStamp, indexPage);
	}

	/**
	 * KJHttp初始化 服务器接口请求和回调相关操作
	 */
	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		// Reads the current hour as a number, falling back to 0 if it cannot be parsed.
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		// Hours 13 through 21 get a cacheTime of 10; every other hour, including the fallback 0,
		// gets 300.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 5 * 60;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		// On API levels above 9, the calling thread's policy is replaced with one that permits all
		// operations.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vgoUserBean = UIHelper.getVgoUser(this);
		// 删除弹出提示窗
		messageBox = new SelectMessageBox(aty);
	}

	/**
	 * 查询小组成员 Http请求
	 */
	public void postHttpGroupUserList(String time, int currIndex) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("groupId", groupId);
		params.put("uid", vgoUserBean.getUid());
		params.put("currPage", currIndex); // 当前页
		// The page size is fixed at 20 rows.
		params.put("pageSize", 20); // 每页显示
		kjh.post("https://interface.server.example/Group/GetUserList", params,
				false, new HttpCallBack() {

					@Override
					public void onSuccess(Map<String, String> headers, byte[] data) {
						if (data != null) {
							String str = new String(data);
							HttpMessageData httpMessage = jsonUtil.getObject(
									str, HttpMessageData.class);
							// Any other status, or a missing res, leaves the list, page and
							// timestamp unchanged and shows no message.
							if (httpMessage != null && httpMessage.getStatus() == 200 && httpMessage.getRes() != null) {
								String json = httpMessage.getRes().toString();
								mGroupUserBean = jsonUtil.getObjects(json,
										GroupUserModul.class);
								timeStamp = httpMessage.getTimeStamp();
								// The first success creates the adapter and moves indexPage from 1
								// to 2, whatever refType is.
								if (mVgoGroupDeletedAdapter == null) {
									mVgoGroupDeletedAdapter = new VgoGroupDeletedListAdapter(aty,
											mGroupUserBean, VgoDeletedGroupUserActivity.this);
									groupDeletedListView.setAdapter(mVgoGroupDeletedAdapter);
									indexPage++;
								} else {
									if (refType == 1) { // 上拉
										List<GroupUserModul> historyUser = mVgoGroupDeletedAdapter
												.getHistoryList();
										// When the adapter's history is null or empty, the new
										// page is not added, and refresh receives that history as
										// it is.
										if (historyUser != null
												&& historyUser.size() > 0) {
											for (GroupUserModul user : mGroupUserBean) {
												historyUser.add(user);
											}
										}
										mVgoGroupDeletedAdapter
												.refresh(historyUser);
										// An empty page tells the footer that no more data exists.
										mRefreshLayout.setHasMoreData(mGroupUserBean.size() > 0);
										timeStamp = httpMessage.getTimeStamp();
										indexPage++;
									} else {
										// Pull-down replaces the list with page 1 and sets the
										// next pull-up to page 2.
										indexPage = 2;
										mVgoGroupDeletedAdapter
												.refresh(mGroupUserBean);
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
						// Runs after both success and failure, for either pull direction.
						mRefreshLayout.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * Required by PunchItemInterface; item clicks do nothing on this screen.
	 */
	@Override
	public void punchItemOnClick(View view, Object object, int position,
			int state) {
	}

	public void deletedUserList(final List<GroupUserModul> users) {
		// Dims the window to half alpha while the popup is shown; the dismiss listener restores it
		// to 1.
		UIHelper.backgroundAlpha(aty, 0.5f);
		messageBox.setTv_boxtitle("是否踢出小组成员？");
		messageBox.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The listener is replaced on each call, so confirming sends only the latest selection.
		messageBox.setMessageBoxListener(new InfoMessageBox() {
			@Override
			public void onClick() {
				postHttpDeleted(users);
			}
		});
		messageBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置背景颜色变亮
				UIHelper.backgroundAlpha(aty, 1f);
			}
		});
	}

	public void deletedMembersToGroup(final List<String> mUserList, final String reqJson) {
		// The current user's object id serves as the messaging client id, so a user must be logged
		// in here.
		String selfId = AVUser.getCurrentUser().getObjectId();
		imClient = AVIMClient.getInstance(selfId);
		final AVIMConversation conv = imClient.getConversation(conversationId);
		// Members are kicked only after a successful join; a join error shows a toast, and the
		// server is not contacted.
		conv.join(new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e == null) {
					conv.kickMembers(mUserList, new AVIMConversationCallback() {
						@Override
						public void done(AVIMException e) {
							// The kick's exception is not inspected, so the server request follows
							// either outcome.
							httpDeletedUserFromGroup(reqJson);
						}
					});
				} else {
					ViewInject.toast("会话未就绪,请检测网络后，重试");
				}
			}
		});
	}

	public void postHttpDeleted(final List<GroupUserModul> usersBean) {
		List<SelectUserModul> mSelectUserList = new ArrayList<SelectUserModul>();
		final List<String> mLeancloudUser = new ArrayList<String>();
		// Each selected user is added to both lists in the same order: object id plus uid for the
		// server JSON, and the object id alone for the kick.
		for (GroupUserModul modul : usersBean) {
			SelectUserModul mSelectModul = new SelectUserModul();
			mSelectModul.setLeancloudClientId(modul.getObjectId());
			mSelectModul.setUid(modul.getUid());
			mSelectUserList.add(mSelectModul);
			mLeancloudUser.add(modul.getObjectId());
		}
		SelectLeanCloudUserListModul userListBean = new SelectLeanCloudUserListModul();
		userListBean.setConversationId(conversationId);
		userListBean.setGroupId(groupId);
		userListBean.setUserList(mSelectUserList);
		// Serialized with fastjson; it carries conversationId, groupId and userList.
		final String reqJson = JSON.toJSONString(userListBean);
		deletedMembersToGroup(mLeancloudUser, reqJson);
	}

	public void httpDeletedUserFromGroup(String reqJson) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("request", reqJson);
		kjh.post("https://interface.server.example/Group/BatchDeleteUser",
				params, false, new HttpCallBack() {

			@Override
			public void onSuccess(Map<String, String> headers, byte[] data) {
				if (data != null) {
					String str = new String(data);
					HttpMessageData httpMessage = jsonUtil.getObject(
							str, HttpMessageData.class);
					// Only status 200 counts as success and closes the screen; any other status
					// keeps it open with a failure toast.
					if (httpMessage.getStatus() == 200) {
						ViewInject.toast("删除成功");
						finish();
					} else {
						ViewInject.toast("删除失败");
					}
				}
			}

			// Network failures show no message here.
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
}
