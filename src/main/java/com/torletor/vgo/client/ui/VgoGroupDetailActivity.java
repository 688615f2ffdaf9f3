/*
 * Shows one group's detail screen. It reads a group id from the launching intent, fetches the
 * group from the server, fills the header views, and sets the join button to either join the group
 * or start a chat, depending on membership. Below the header, a two-page ViewPager shows a
 * sport-record list and a dynamic list for the same group id, with a half-screen-wide underline
 * that slides under the selected page. Joining goes through the IM conversation first, then the
 * server, then reloads the details. mGroupModul stays null until the first detail response, so the
 * click handlers check it before use.
 */
package com.torletor.vgo.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avoscloud.chat.base.ChatMessageConvInfo;
import com.avoscloud.chat.service.CacheService;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ChatRoomListProvide;
import com.avoscloud.leanchatlib.utils.PageManager;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.GroupDtailModul;
import com.torletor.vgo.client.fragment.adapter.MyFragmentPagerAdapter;
import com.torletor.vgo.client.ui.fragment.GroupDynamicListFragment;
import com.torletor.vgo.client.ui.fragment.GroupSportRecordListFragment;
import com.torletor.vgo.client.ui.myinterface.PunchItemInterface;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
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
 * 圈子的详情
 */
public class VgoGroupDetailActivity extends KJActivity implements PunchItemInterface{
	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout back_btn;
	@BindView(click = true, id = R.id.tv_menu_sport_history)
	private LinearLayout sportHistroy;
	@BindView(click = true, id = R.id.tv_menu_dynic_plane)
	private LinearLayout dynicLayout;
	@BindView(id = R.id.v_buttom)
	private View buttomView;
	@BindView(id = R.id.vPager)
	private ViewPager mPager;
	@BindView(id = R.id.join_chat_text)
	private TextView joinChatText;
	@BindView(id = R.id.message_title)
	private TextView message_title;
	/**
	 * Built in initData with a cache time that depends on the hour; it must exist before
	 * postHttpGroupDetail runs.
	 */
	private KJHttp kjh = null;// 请求对象
	// 获取Activity宽度
	private int screenWidth;
	/**
	 * Supplies the token, uid and LeanCloud client id for every request, so it is loaded in
	 * initData before the first request.
	 */
	private VgoUserBean vgoUserBean = null;
	@BindView(id = R.id.group_id)
	private TextView groupIdTX;
	@BindView(id = R.id.group_count)
	private TextView groupCount;
	@BindView(id = R.id.group_type)
	private TextView groupType;
	@BindView(click = true, id = R.id.group_head)
	private ImageView groupHead;
	@BindView(click = true, id = R.id.group_message)
	private LinearLayout groupMessageLayout;
	@BindView(click = true, id = R.id.join_chat_btn)
	private LinearLayout joinChatBtn;
	/**
	 * Replaced on each successful detail response, so after joining it reflects the new
	 * membership.
	 */
	private GroupDtailModul mGroupModul = null;
	//当前页面的index
	private int currIndex = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.vgo_group_detail);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		this.back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the message screen with the whole detail object serialized into the intent.
		this.groupMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mGroupModul!=null){
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable(UIntentKeys.GroupMessageDetail, mGroupModul);
					intent.putExtras(mBundle);
					intent.setClass(VgoGroupDetailActivity.this, VgoGroupMessageActivity.class);
					startActivity(intent);
				}else{
					ViewInject.toast("请稍后...");
				}
			}
		});
		this.joinChatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击加入小组
				if(mGroupModul!=null){
					// An isJoin of 1 leads to the chat; any other value takes the join path.
					if(mGroupModul.getIsJoin()==1){
						//已经加入，发起聊天，则提交到聊天页面
						joinGroupByConvInfo();
					}else{
						//加入小组
						addMembersToGroup(mGroupModul.getGroupId()+"");
					}
				}else{
					ViewInject.toast("请稍后...");
				}
			}
		});
		this.groupHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mGroupModul!=null){
					UIHelper.toGallery(VgoGroupDetailActivity.this, mGroupModul.getIcon());
				}
			}
		});
	}
	/**
	 * Joins the conversation as the current AVUser, then adds vgoUserBean's client id as a member.
	 * The server call runs inside the addMembers callback whatever error that callback receives.
	 * If join fails, no further step runs and no message is shown.
	 */
	public void addMembersToGroup(final String groupId) {
		String selfId = AVUser.getCurrentUser().getObjectId();
		imClient = AVIMClient.getInstance(selfId);
		final AVIMConversation conv = imClient.getConversation(mGroupModul.getConversationId());
		conv.join(new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e == null) {
					conv.addMembers(Arrays.asList(vgoUserBean.getLeancloudClientId()), new AVIMConversationCallback() {
						@Override
						public void done(AVIMException e) {
							joinTogetherGroup(groupId);
						}
					});
				}
			}
		});
	}

	/**
	 * Registers the user with the group on the server with a GET. A status of 200 reloads the
	 * details, which switches the button to the chat text and shows the message layout.
	 */
	public void joinTogetherGroup(String groupId) {
		final HttpParams params = new HttpParams();
		// 请求参数
		params.put("token", vgoUserBean.getToken());
		params.put("uid", vgoUserBean.getUid());
		params.put("groupId", groupId);
		params.put("leancloudClientId", vgoUserBean.getLeancloudClientId());
		params.put("conversationId", mGroupModul.getConversationId());
		kjh.get("https://api.example/Group/AddUser", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					// An empty body gets no toast and no reload.
					if (str != null && str.length() > 0) {
						HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
						if (httpMessage.getStatus() == 200) {
							ViewInject.toast(httpMessage.getMsg());
							postHttpGroupDetail();
						} else {
							// Any status other than 200 shows the server's message, and the
							// details are left unchanged.
							ViewInject.toast(httpMessage.getMsg());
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
	// 点击某一条消息进入聊天界面
	private volatile AVIMClient imClient;
	/**
	 * Caches the conversation on a new thread. On success it signals convsationHandler so that the
	 * registration and the activity start happen on the handler's thread; on failure it shows a
	 * network toast from the callback.
	 */
	private void joinGroupByConvInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String convIdString = mGroupModul.getConversationId();
				final List<String> convids = new ArrayList<String>();
				convids.add(convIdString);
				CacheService.registerUser(AVUser.getCurrentUser());
				try {
					CacheService.cacheConvs(convids, new AVIMConversationCallback() {
						@Override
						public void done(AVIMException e) {
							if (e != null) {
								ViewInject.toast("会话未就绪,请检测网络后，重试");
							} else {
								// The empty Message is only a signal; the handler reads the
								// conversation id from mGroupModul again itself.
								convsationHandler.sendMessage(new Message());
							}
						}
					});
				} catch (AVException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Created during field initialization without a Looper argument, so it runs on the thread that
	 * constructs the activity.
	 */
	Handler convsationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String convIdString = mGroupModul.getConversationId();
			// Reads the conversation that cacheConvs stored before signalling this handler.
			AVIMConversation conversation = CacheService.lookupConv(convIdString);
			CacheService.registerConv(conversation);
			ChatManager.getInstance().registerConversation(conversation);
			// Group conversations have no single other user, so an empty id is passed.
			insertConvInfo(conversation.getConversationId(), "", AVUser.getCurrentUser().getObjectId());
			Intent intent = new Intent(VgoGroupDetailActivity.this, ChatRoomActivity.class);
			intent.putExtra("convid", conversation.getConversationId());
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(UIntentKeys.GroupMessageDetail, mGroupModul);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};
	/**
	 * Creates the per-conversation message table and list row only when no row exists for this
	 * conversation id, so opening the chat again adds no duplicate. The row always stores an empty
	 * other-user id and conversation type 1, whatever chatRoomOtherUserId holds.
	 */
	public void insertConvInfo(String chatRoomConvid, String chatRoomOtherUserId, String chatRoomUserId) {
		ChatRoomListProvide mChatRoomListProvide = ChatRoomListProvide.getInstance(PageManager.getInstance().getApplicationContext());
		ChatMessageConvInfo mChatMessageConvInfo = mChatRoomListProvide.queryChatInfoByConvId(chatRoomConvid);
		if (mChatMessageConvInfo == null) {
			mChatRoomListProvide.execSqlCreatChatEachMessageConv(chatRoomConvid);
			ChatMessageConvInfo mInfo = new ChatMessageConvInfo();
			mInfo.chatRoomconvid = chatRoomConvid;
			mInfo.chatRoomOtherUserId = "";
			mInfo.chatRoomUserId = chatRoomUserId;
			mInfo.ChatRoomTypeOfConversation =1;
			mChatRoomListProvide.insertChatConvListIdInfo(mInfo);
		}
	}

	@Override
	public void initData() {
		super.initData();
		HttpConfig config = new HttpConfig();
		WindowManager wm = (WindowManager) aty.getSystemService(Context.WINDOW_SERVICE);
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		// 获取当前时间，切换缓存的时间
		int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
		if (hour > 12 && hour < 22) {
			// 下午到晚上，缓存时间短、快速刷新获取最新数据
			config.cacheTime = 10;
		} else {
			// 其余时段缓存时间长
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		//允许在主线程访问网络
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Defaults to 0 when the intent carries no group id.
		this.groupId = this.getIntent().getIntExtra(UIntentKeys.GroupId, 0);
		//初始化用户实例
		vgoUserBean = UIHelper.getVgoUser(this);
		// The order matters: the request needs kjh and vgoUserBean, and initLineView needs
		// screenWidth.
		postHttpGroupDetail();
		initLineView();
		InitViewPager(groupId);
	}
	/**
	 * Each fragment gets its own Bundle with the group id. Page 0 is the sport-record list and
	 * page 1 is the dynamic list, matching the indices used in widgetClick.
	 */
	public void InitViewPager(int groupId) {
		fragmentList = new ArrayList<Fragment>();
		GroupSportRecordListFragment mSportRecordFragment = new GroupSportRecordListFragment();
		Bundle mBundle = new Bundle();
		mBundle.putInt(UIntentKeys.GroupId, groupId);
		mSportRecordFragment.setArguments(mBundle);
		GroupDynamicListFragment mGroupDynamicfragment = new GroupDynamicListFragment();
		Bundle mCheckBundle = new Bundle();
		mCheckBundle.putInt(UIntentKeys.GroupId, groupId);
		mGroupDynamicfragment.setArguments(mCheckBundle);
		
		fragmentList.add(mSportRecordFragment);
		fragmentList.add(mGroupDynamicfragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// slideView animates from the old currIndex, so it must run before currIndex is
				// overwritten.
				slideView(position);
				currIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// ViewPager内容
	private ArrayList<Fragment> fragmentList;

	/**
	 * 滑动线动画
	 * @param positionIndex
	 */
	private void slideView(int positionIndex) {
		// Moves the underline horizontally from the old page's offset to the new one. The y values
		// stay 0, so it moves only horizontally.
		TranslateAnimation tran = new TranslateAnimation(calcPosition(currIndex),
				calcPosition(positionIndex), 0, 0);
		tran.setDuration(300);
		// Keeps the underline at its end position after the 300 ms animation instead of snapping
		// back.
		tran.setFillAfter(true);
		buttomView.startAnimation(tran);
	}

	/**
	 * 根据页面下标计算 x轴位移坐标
	 * @param positionIndex
	 */
	private int calcPosition(int positionIndex) {
		// Returns positionIndex times half the screen width by repeated addition. For a width of
		// 1080, index 0 gives 0 and index 1 gives 540. An odd width of 1081 also gives 540 per
		// step, because of integer division.
		int position = this.screenWidth / (2);
		int currentPosition = 0;
		for (int i = 0; i < positionIndex; i++) {
			currentPosition += position;
		}
		return currentPosition;
	}

	/**
	 * 初始化下划线prams
	 */
	private void initLineView() {
		// Half the screen wide, so one underline covers exactly one of the two tabs; the height is
		// 5 pixels.
		LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(this.screenWidth / 2, 5);
		buttomView.setLayoutParams(mParam);
		buttomView.setBackgroundColor(getResources().getColor(R.color.tv_tab_select));
	}

	@Override
	public void punchItemOnClick(View arg0, Object object, int position, int state) {
		
	}
	/**
	 * Read from the intent in initData and sent with every detail request.
	 */
	private int groupId = 0;
	/**
	 * 获取小组的详细信息
	 */
	public void postHttpGroupDetail() {
		final HttpParams params = new HttpParams();
		// 请求参数
		params.put("token", this.vgoUserBean.getToken());
		params.put("groupId", groupId);
		params.put("uid", this.vgoUserBean.getUid());
		kjh.post("https://api.example/Group/Details", params, false, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
					if (httpMessage.getStatus() == 200) {
						String json = httpMessage.getRes().toString();
						mGroupModul = jsonUtil.getObject(json, GroupDtailModul.class);
						// A null icon together with a group id of 0 is taken to mean no such
						// group, and the screen closes.
						if(mGroupModul.getIcon()==null&&mGroupModul.getGroupId()==0){
							VgoGroupDetailActivity.this.finish();
						}else{
							ImageLoaderManager.getInstance().displayImage(mGroupModul.getIcon(), groupHead, 45);
							groupIdTX.setText("ID:"
									+ mGroupModul.getGroupId());
							groupType.setText(mGroupModul.getLikeName());
							// Fills the checkInNumber format string with getNum and getCount, in
							// that order.
							groupCount.setText(String.format(getResources().getString(R.string.checkInNumber),
									mGroupModul.getNum(), mGroupModul.getCount()));
							message_title.setText(mGroupModul.getName());
							// Members see the message layout and the chat text; others see the
							// join text with the message layout hidden.
							if(mGroupModul.getIsJoin()==1){
								groupMessageLayout.setVisibility(View.VISIBLE);
								joinChatText.setText("发起聊天");
							}else{
								groupMessageLayout.setVisibility(View.GONE);
								joinChatText.setText("加入小组");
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

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Tab clicks only change the pager page; the underline then moves through onPageSelected.
		switch (v.getId()) {
			case R.id.tv_menu_sport_history:
				this.mPager.setCurrentItem(0);
				break;
			case R.id.tv_menu_dynic_plane:
				this.mPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}
	
}
