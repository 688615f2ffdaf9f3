package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avoscloud.chat.base.ChatConvInfo;
import com.avoscloud.chat.service.CacheService;
import com.avoscloud.chat.service.ConversationManager;
import com.avoscloud.chat.service.event.NoticeMessageRefreshEvent;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.avoscloud.chat.ui.view.BaseListAdapter;
import com.avoscloud.chat.ui.view.BasePullListView;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ChatMessageListProvider;
import com.avoscloud.leanchatlib.controller.EmotionHelper;
import com.avoscloud.leanchatlib.controller.RoomsTable;
import com.avoscloud.leanchatlib.model.MessageEvent;
import com.avoscloud.leanchatlib.view.ViewHolder;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.VgoMessageInfo;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.systemArgsGetBean;
import com.torletor.vgo.client.ui.myinterface.InfoMessageBox;
import com.torletor.vgo.client.ui.widget.SelectMessageBox;
import com.torletor.vgo.client.ui.widget.XCArcMenuView;
import com.torletor.vgo.client.ui.widget.listview.FooterLoadingLayout;
import com.torletor.vgo.client.ui.widget.listview.PullToRefreshBase;
import com.torletor.vgo.client.utils.ImageLoaderManager;
import com.torletor.vgo.client.utils.MemoryDataManager;
import com.torletor.vgo.client.utils.SharedPreferencesUtil;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.UTools;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.vgo.kjframe.KJBitmap;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.SupportFragment;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.widget.RoundImageView;

/**
 * Message tab fragment: one pull-to-refresh list that mixes chat conversations with three pinned
 * notice rows (list types 2, 3 and 4), plus an arc menu of shortcuts. It also registers as the
 * chat connection listener.
 */
public class VgoMessageNotice extends SupportFragment implements
		ChatManager.ConnectionListener {

	private VgoMain aty;

	@BindView(id = R.id.message_ll_layout)
	private RelativeLayout ll_root;

	private SelectMessageBox messageBox = null;

	private KJBitmap kjb = null;

	private VgoUserBean vgoUser;
	private ChatMessageListProvider mChatMessageListProvider;
	private RoomsTable mRoomsTable;

	@BindView(id = R.id.arcmenu)
	private XCArcMenuView menu;

	@BindView(id = R.id.id_button)
	private RoundImageView mCButton;
	@BindView(id = R.id.convList)
	private BasePullListView<ChatConvInfo> mRefreshLayout;
	private EventBus eventBus;

	@BindView(id = R.id.im_client_state_view)
	private View imClientStateView;

	private VgoMessageInfo pushMessageInfo;

	private ConversationManager conversationManager;
	private ListView noticeListView;

	/**
	 * The view is inflated with no parent, so any layout params on the layout's root element are
	 * dropped. The lint warning for that is suppressed.
	 */
	@Override
	@SuppressLint("InflateParams")
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// The host activity must be VgoMain, or this cast throws ClassCastException.
		aty = (VgoMain) getActivity();
		View rootView = inflater.inflate(R.layout.vgo_message_notice, null);
		return rootView;
	}

	@Override
	public void initData() {
		super.initData();
		// initSatelliteMenu reads vgoUser and kjb, so both must be set before initWidget runs.
		vgoUser = UIHelper.getVgoUser(aty);
		kjb = new KJBitmap();
		messageBox = new SelectMessageBox(aty);
		mChatMessageListProvider = ChatMessageListProvider
				.getInstance(getActivity());
		eventBus = EventBus.getDefault();
		conversationManager = ConversationManager.getInstance();
		ChatManager.getInstance().setConnectionListener(this);
		// Applies the current connection state once, since the listener only reports later
		// changes.
		onConnectionChanged(ChatManager.getInstance().isConnect());
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		initSatelliteMenu();
		noticeListView = mRefreshLayout.getRefreshView();
		noticeListView
				.setDivider(new ColorDrawable(android.R.color.transparent));
		noticeListView.setSelector(new ColorDrawable(
				android.R.color.transparent));
		mRefreshLayout.setPullLoadEnabled(true);
		((FooterLoadingLayout) mRefreshLayout.getFooterLoadingLayout())
				.setNoMoreDataText("暂时还没有消息");
		// The data factory ignores skip and limit and always returns the full list. Pull-up
		// therefore reloads everything and then shows the no-more-data footer instead of paging.
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshLayout.updateDataRefresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mRefreshLayout.updateDataRefresh();
				mRefreshLayout.setHasMoreData(false);
			}
		});

		initChatView();
	}

	private void initSatelliteMenu() {
		mCButton.setBorderThickness(4);
		mCButton.setBorderOutsideColor(getResources().getColor(
				R.color.bt_login_press_bg));
		kjb.display(mCButton, vgoUser.getPhoto());
		menu.setOnMenuItemClickListener(new XCArcMenuView.OnMenuItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				// Menu positions 1 to 3 open search, release topic and location track. Any other
				// position is ignored.
				switch (pos) {
				case 1:
					aty.showActivity(aty, VgoSearch.class);
					break;
				case 2:
					EnterStartForResult(VgoReleaseTopic.class, 0);
					break;
				case 3:
					aty.showActivity(aty, VgoLocationTrackActivity.class);
					break;
				default:
					break;
				}
			}
		});
	}

	private void EnterStartForResult(
			@SuppressWarnings("rawtypes") Class className, int enterFlag) {
		Intent intent = new Intent(aty, className);
		intent.putExtra("enterFlag", enterFlag);
		// Request code is always 1. The release screen tells its caller apart by the enterFlag
		// extra.
		startActivityForResult(intent, 1);
	}

	private void initChatView() {
		mRefreshLayout.init(new BasePullListView.DataFactory<ChatConvInfo>() {
			@Override
			public List<ChatConvInfo> getDatasInBackground(int skip, int limit,
					List<ChatConvInfo> currentDatas) {
				// skip, limit and currentDatas are unused; every call rebuilds the whole list.
				return fillMessageListData();
			}
		}, new RoomListAdapter(getActivity()));
		mRefreshLayout.setItemListener(new BasePullListView.ItemListener<ChatConvInfo>() {
			@Override
			public void onItemSelected(final ChatConvInfo item, final int position) {
				int itemType = item.getListType();
				// A type 1 row opens a chat only when it has an other-user id and someone is
				// logged in. With names present they are passed through. Otherwise the user name
				// is sent empty, the nick name is the fixed group label, and the conversation id
				// is added only if non-empty.
				if (itemType == 1) {
					if (AVUser.getCurrentUser() != null
							&& item.getChatOtherUserId() != null
							&& !item.getChatOtherUserId().equals("")
							&& item.chatUserName != null
							&& !item.chatUserName.equals("")
							&& item.getChatNickName() != null
							&& !item.getChatNickName().equals("")
							&& item.getChatListConvid() != null
							&& !item.getChatListConvid().equals("")) {
						String otherId = item.getChatOtherUserId();
						String myClientId = AVUser.getCurrentUser()
								.getObjectId();
						// A conversation whose other user is the current user is never opened.
						if (otherId != null && !otherId.equals(myClientId)) {
							Intent intent = new Intent(aty,
									ChatRoomActivity.class);
							intent.putExtra("conv_user_name",
									item.chatUserName);
							intent.putExtra("conv_nick_name",
									item.getChatNickName());
							intent.putExtra("conv_other_user_id", otherId);
							intent.putExtra("message_activity_convid",
									item.getChatListConvid());
							startActivity(intent);
						} else if (otherId.equals(myClientId)) {
							return;
						}
					} else if (AVUser.getCurrentUser() != null
							&& item.getChatOtherUserId() != null
							&& !item.getChatOtherUserId().equals("")
							&& (item.getChatNickName() == null
									|| item.chatUserName == null
									|| item.getChatNickName().equals("") || item
									.chatUserName.equals(""))) {
						String otherId = item.getChatOtherUserId();
						String myClientId = AVUser.getCurrentUser()
								.getObjectId();
						if (otherId != null && !otherId.equals(myClientId)) {
							Intent intent = new Intent(aty,
									ChatRoomActivity.class);
							intent.putExtra("conv_user_name", "");
							intent.putExtra("conv_nick_name", "示例小组");
							intent.putExtra("conv_other_user_id", otherId);
							if (item.getChatListConvid() != null
									&& !item.getChatListConvid().equals(""))
								intent.putExtra("message_activity_convid",
										item.getChatListConvid());
							startActivity(intent);
						}
					}
				} else if (itemType == 2) {
					// Zeroing the count in the shared push bean comes first. fillMessageListData
					// copies non-zero bean counts back into the rooms table, so a stale count
					// would bring the badge back on the next refresh. pushMessageInfo is only set inside
					// fillMessageListData, right after mRoomsTable, so a non-null pushMessageInfo means
					// mRoomsTable is set. When pushMessageInfo is null, the unread state is left as is but
					// the list still opens.
					if (pushMessageInfo != null) {
						pushMessageInfo.setEncourageNum(0);
						MemoryDataManager.getInstance().setPushMessageGetBean(
								pushMessageInfo);

						mRoomsTable
								.clearUnread(UIntentKeys.LcConversationEncourage);
						mChatMessageListProvider
								.clearChatMessageUnread(UIntentKeys.LcConversationEncourage);
					}
					Intent intent = new Intent();
					// enterFlag picks the notice list: 0 for this row, 1 for type 3, 2 for type 4.
					intent.putExtra("enterFlag", 0);
					intent.setClass(aty, MessageListActivity.class);
					startActivity(intent);
				} else if (itemType == 3) {
					if (pushMessageInfo != null) {
						pushMessageInfo.setTogetherNum(0);
						MemoryDataManager.getInstance().setPushMessageGetBean(
								pushMessageInfo);
						mRoomsTable
								.clearUnread(UIntentKeys.LcConversationTogether);
						mChatMessageListProvider
								.clearChatMessageUnread(UIntentKeys.LcConversationTogether);
					}
					Intent intent = new Intent();
					intent.putExtra("enterFlag", 1);
					intent.setClass(aty, MessageListActivity.class);
					startActivity(intent);
				} else if (itemType == 4) {
					if (pushMessageInfo != null) {
						pushMessageInfo.setCommentNum(0);
						MemoryDataManager.getInstance().setPushMessageGetBean(
								pushMessageInfo);

						mRoomsTable
								.clearUnread(UIntentKeys.LcConversationReply);
						mChatMessageListProvider
								.clearChatMessageUnread(UIntentKeys.LcConversationReply);
					}
					Intent intent = new Intent();
					intent.putExtra("enterFlag", 2);
					intent.setClass(aty, MessageListActivity.class);
					startActivity(intent);
				} else if (AVUser.getCurrentUser() != null) {
					// Conversation type 0 opens the chat room directly. Type 1 first caches the
					// conversation through joinGroupByConvInfo.
					if (item.getChatConvType() == 0) {
						String otherId = item.getChatOtherUserId();
						String myClientId = AVUser.getCurrentUser()
								.getObjectId();
						if (otherId != null && !otherId.equals(myClientId)) {
							Intent intent = new Intent(aty,
									ChatRoomActivity.class);
							intent.putExtra("conv_user_name",
									item.chatUserName);
							intent.putExtra("conv_nick_name",
									item.getChatNickName());
							intent.putExtra("conv_other_user_id", otherId);
							intent.putExtra("message_activity_convid",
									item.getChatListConvid());
							startActivity(intent);
						} else if (otherId == null || otherId.equals(myClientId)) {
							return;
						}
					} else if (item.getChatConvType() == 1) {
						joinGroupByConvInfo(item.getChatListConvid());
					}
				}
			}

			@Override
			public void onItemLongPressed(final ChatConvInfo item, int postion,
					View view) {
				showDeletedMessageList(item, postion);
			}
		});
	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that builds the fragment
	 * and handleMessage runs there. It carries the cacheConvs result back to that thread before
	 * starting the chat room.
	 */
	Handler convsationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String convIdString = msg.obj.toString();
			if (convIdString != null) {
				AVIMConversation conversation = CacheService
						.lookupConv(convIdString);
				// The cached conversation is registered with both CacheService and ChatManager
				// before the chat room opens. The chat room receives only its id under "convid".
				CacheService.registerConv(conversation);
				ChatManager.getInstance().registerConversation(conversation);

				Intent intent = new Intent(aty, ChatRoomActivity.class);
				intent.putExtra("convid", conversation.getConversationId());
				startActivity(intent);
			} else {
				ViewInject.toast("此群已经解散");
			}
		}
	};

	/**
	 * Runs cacheConvs on a new thread. On success the conversation id goes to convsationHandler.
	 * On failure a toast is shown from the callback and nothing opens.
	 */
	private void joinGroupByConvInfo(final String convIdString) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> convids = new ArrayList<String>();
				convids.add(convIdString);
				try {
					CacheService.cacheConvs(convids,
							new AVIMConversationCallback() {
								@Override
								public void done(AVIMException e) {
									if (e != null) {
										ViewInject
												.toast("会话未就绪,请检测网络后，重试");
									} else {
										Message msg = new Message();
										msg.obj = convIdString;
										convsationHandler.sendMessage(msg);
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
	 * Dims the window to 0.5 while the delete prompt is up. The dismiss listener below restores
	 * full opacity.
	 */
	public void showDeletedMessageList(final ChatConvInfo item, int postion) {
		UIHelper.backgroundAlpha(aty, 0.5f);
		messageBox.setTv_boxtitle("是否删除消息？");
		messageBox.showAtLocation(ll_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		messageBox.setMessageBoxListener(new InfoMessageBox() {
			@Override
			public void onClick() {
				String mConversationId = item.getChatListConvid();
				String mChatOtherUserId = item.getChatOtherUserId();
				systemArgsGetBean mSystemArgsGetBean = (systemArgsGetBean) SharedPreferencesUtil
						.getInstance().getSerializable("keySystemArgsGetBean");
				// Fetched again here because this can run before fillMessageListData has ever set
				// mRoomsTable.
				mRoomsTable = ChatManager.getInstance().getRoomsTable();
				// The three notice conversations are only cleared and flagged as deleted (flag 1),
				// and only when pushMessageInfo is set. Any other conversation has its room and list data
				// removed.
				if (mConversationId != null && !mConversationId.equals("")) {
					if (mConversationId
							.equals(UIntentKeys.LcConversationReply)) {
						if (pushMessageInfo != null) {
							pushMessageInfo.setCommentNum(0);
							MemoryDataManager.getInstance()
									.setPushMessageGetBean(pushMessageInfo);
							mRoomsTable.clearUnread(mConversationId);
							mChatMessageListProvider
									.clearChatMessageUnread(mConversationId);
							mRoomsTable.messageRoomIsDeleted(mConversationId, 1);
							mChatMessageListProvider.messageChatIsDeleted(
									mConversationId, 1);
						}
					} else if (mConversationId
							.equals(UIntentKeys.LcConversationTogether)) {
						if (pushMessageInfo != null) {
							pushMessageInfo.setTogetherNum(0);
							MemoryDataManager.getInstance()
									.setPushMessageGetBean(pushMessageInfo);
							mRoomsTable.clearUnread(mConversationId);
							mChatMessageListProvider
									.clearChatMessageUnread(mConversationId);
							mRoomsTable.messageRoomIsDeleted(mConversationId, 1);
							mChatMessageListProvider.messageChatIsDeleted(
									mConversationId, 1);
						}
					} else if (mConversationId
							.equals(UIntentKeys.LcConversationEncourage)) {
						if (pushMessageInfo != null) {
							pushMessageInfo.setEncourageNum(0);
							MemoryDataManager.getInstance()
									.setPushMessageGetBean(pushMessageInfo);
							mRoomsTable.clearUnread(mConversationId);
							mChatMessageListProvider
									.clearChatMessageUnread(mConversationId);
							mRoomsTable.messageRoomIsDeleted(mConversationId, 1);
							mChatMessageListProvider.messageChatIsDeleted(
									mConversationId, 1);
						}
					} else {
						mRoomsTable.clearUnread(mConversationId);
						mChatMessageListProvider
								.clearChatMessageUnread(mConversationId);
						mRoomsTable.deleteRoom(mConversationId);
						ChatMessageListProvider.getInstance(getActivity())
								.deleteChatListData(mConversationId);
					}
				} else if (mSystemArgsGetBean != null
						&& !mSystemArgsGetBean.getGroupLeancloudClientId()
								.equals("")) {
					if (mChatOtherUserId
							.equals(mSystemArgsGetBean
									.getGroupLeancloudClientId())) {
						mRoomsTable.clearUnread(mConversationId);
					}
					mChatMessageListProvider
							.clearChatMessageUnread(mConversationId);
					mRoomsTable.deleteRoom(mConversationId);
					ChatMessageListProvider.getInstance(getActivity())
							.deleteChatListDataByLeanCloudId(mChatOtherUserId);
				}
				// Runs after every branch, including when nothing was deleted.
				mRefreshLayout.updateDataRefresh();
			}
		});
		messageBox.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				UIHelper.backgroundAlpha(aty, 1f);
			}
		});
	}

	/**
	 * Pushes the in-memory notice counts into the rooms table, then returns the rooms found by the
	 * conversation manager. A count of 0 adds nothing. For example, encourage 3, reply 0 and
	 * together 2 touch only the encourage and together rooms.
	 */
	public List<ChatConvInfo> fillMessageListData() {
		int encourageCount = 0;
		int replyCount = 0;
		int togetherCount = 0;
		List<ChatConvInfo> chatListConvs = new ArrayList<ChatConvInfo>();
		mRoomsTable = ChatManager.getInstance().getRoomsTable();
		pushMessageInfo = MemoryDataManager.getInstance().getPushMessageGetBean();
		mRoomsTable = ChatManager.getInstance().getRoomsTable();
		if (pushMessageInfo != null) {
			encourageCount = pushMessageInfo.getEncourageNum();
			replyCount = pushMessageInfo.getCommentNum();
			togetherCount = pushMessageInfo.getTogetherNum();
		}

		if (pushMessageInfo != null && encourageCount > 0)
			mRoomsTable.addMessageRoomUnread(
					UIntentKeys.LcConversationEncourage, encourageCount);
		if (pushMessageInfo != null && replyCount > 0)
			mRoomsTable.addMessageRoomUnread(UIntentKeys.LcConversationReply,
					replyCount);
		if (pushMessageInfo != null && togetherCount > 0)
			mRoomsTable.addMessageRoomUnread(
					UIntentKeys.LcConversationTogether, togetherCount);

		return conversationManager.findAndCacheRooms();
	}

	/**
	 * convertView is reused across row types, so each branch sets the visibility of the views it
	 * shows or hides.
	 */
	public static class RoomListAdapter extends
			BaseListAdapter<ChatConvInfo> {
		private Context mContext;

		public RoomListAdapter(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatConvInfo mInfo = datas.get(position);
			int itemType = mInfo.getListType();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.conversation_item,
						parent, false);
			}
			ImageView mAvatarView = ViewHolder.findViewById(convertView,
					R.id.iv_recent_avatar);
			TextView nameView = ViewHolder.findViewById(convertView,
					R.id.recent_time_text);
			TextView msgView = ViewHolder.findViewById(convertView,
					R.id.recent_msg_text);
			LinearLayout mMsgLayoutView = ViewHolder.findViewById(convertView,
					R.id.recent_msg_layout);
			TextView mMsgNickName = ViewHolder.findViewById(convertView,
					R.id.recent_msg_nick_name);
			TextView mTimeView = ViewHolder.findViewById(convertView,
					R.id.recent_teim_text);
			TextView unreadView = ViewHolder.findViewById(convertView,
					R.id.recent_unread);
			TextView mMsgName = ViewHolder.findViewById(convertView,
					R.id.recent_message_name);
			int num = mInfo.getChatMessageUncount();
			if (itemType == 1) {
				// A type 1 row with no head URL is drawn as a fixed group entry: app icon and
				// label only, with no time or last message.
				if (mInfo.getChatHeadUrl() != null
						&& !mInfo.getChatHeadUrl().equals("")) {
					mMsgName.setVisibility(View.GONE);
					msgView.setVisibility(View.VISIBLE);
					mMsgNickName.setVisibility(View.GONE);
					mMsgLayoutView.setVisibility(View.VISIBLE);
					mTimeView.setVisibility(View.VISIBLE);
					nameView.setVisibility(View.VISIBLE);

					ImageLoaderManager.getInstance()
							.displayImageForHeadIcon(mInfo.getChatHeadUrl(),
									mAvatarView, 50);
					nameView.setText(mInfo.getChatNickName());
					if (num > 0) {
						unreadView.setVisibility(View.VISIBLE);
						unreadView.setText(num + "");
					} else {
						unreadView.setVisibility(View.GONE);
					}
					// The last time is a string of epoch milliseconds; a non-numeric value makes
					// parseLong throw. It is shown as month-day hour:minute in the device time
					// zone, with no year.
					if (mInfo.getChatLastTime() != null) {
						Date date = new Date(Long.parseLong(mInfo
								.getChatLastTime()));
						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm");
						mTimeView.setText(format.format(date));
						// Emoji text is rendered with small emotion images. Other text is passed
						// through spliteTeamJson first.
						if (EmotionHelper.isEmojiText(mInfo
								.getChatLastContent())) {
							msgView.setText(EmotionHelper.replaceSmall(
									ChatManager.getContext(),
									mInfo.getChatLastContent()));
						} else {
							msgView.setText(UTools.messageTeamHelp
									.spliteTeamJson(mInfo.getChatLastContent()));
						}
					}
				} else {
					mAvatarView.setImageResource(R.drawable.icon);
					mMsgName.setText("示例小组");
					mMsgLayoutView.setVisibility(View.GONE);
					mTimeView.setVisibility(View.GONE);
					nameView.setVisibility(View.GONE);
					mMsgName.setVisibility(View.VISIBLE);
					if (num > 0) {
						unreadView.setVisibility(View.VISIBLE);
						unreadView.setText(num + "");
					} else {
						unreadView.setVisibility(View.GONE);
					}
				}
			} else if (itemType == 2) {
				mAvatarView.setImageResource(R.drawable.vgo_enforce);
				mMsgName.setVisibility(View.VISIBLE);
				mMsgName.setText(mContext
						.getString(R.string.message_list_enforce));
				mMsgLayoutView.setVisibility(View.GONE);
				mTimeView.setVisibility(View.GONE);
				mMsgNickName.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				if (num > 0) {
					unreadView.setVisibility(View.VISIBLE);
					unreadView.setText(num + "");
				} else {
					unreadView.setVisibility(View.GONE);
				}
			} else if (itemType == 3) {
				mAvatarView.setImageResource(R.drawable.vgo_together);
				mMsgName.setVisibility(View.VISIBLE);
				mMsgLayoutView.setVisibility(View.GONE);
				mTimeView.setVisibility(View.GONE);
				mMsgNickName.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				mMsgName.setText(mContext
						.getString(R.string.message_list_together));
				if (num > 0) {
					unreadView.setVisibility(View.VISIBLE);
					unreadView.setText(num + "");
				} else {
					unreadView.setVisibility(View.GONE);
				}
			} else if (itemType == 4) {
				mAvatarView.setImageResource(R.drawable.vgo_reply_msg);
				mMsgName.setVisibility(View.VISIBLE);
				mMsgLayoutView.setVisibility(View.GONE);
				mTimeView.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				mMsgName.setText(mContext
						.getString(R.string.message_list_reply));
				if (num > 0) {
					unreadView.setVisibility(View.VISIBLE);
					unreadView.setText(num + "");
				} else {
					unreadView.setVisibility(View.GONE);
				}
			} else {
				mMsgName.setVisibility(View.GONE);
				msgView.setVisibility(View.VISIBLE);
				mTimeView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.VISIBLE);
				mMsgLayoutView.setVisibility(View.VISIBLE);
				ImageLoaderManager.getInstance().displayImageForHeadIcon(
						mInfo.getChatHeadUrl(), mAvatarView, 50);
				nameView.setText(mInfo.getChatNickName());
				if (num > 0) {
					unreadView.setVisibility(View.VISIBLE);
					unreadView.setText(num + "");
				} else {
					unreadView.setVisibility(View.GONE);
				}
				if (mInfo.getChatLastTime() != null) {
					Date date = new Date(Long.parseLong(mInfo.getChatLastTime()));
					SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
					mTimeView.setText(format.format(date));
					// Group conversations (type 1) prefix the last message with the sender's id
					// and a colon. Single chats hide that prefix.
					if (mInfo.getChatConvType() == 1) {
						mMsgNickName.setVisibility(View.VISIBLE);
						mMsgNickName.setText(mInfo.getChatOtherUserId() + ":");
						msgView.setText(EmotionHelper.replaceSmall(
								ChatManager.getContext(),
								mInfo.getChatLastContent()));
					} else {
						mMsgNickName.setVisibility(View.GONE);
						msgView.setText(EmotionHelper.replaceSmall(
								ChatManager.getContext(),
								mInfo.getChatLastContent()));
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Refreshes on resume to pick up changes made while paused. Events are received only between
	 * onResume and onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mRefreshLayout.updateDataRefresh();
		eventBus.register(this);
	}

	/**
	 * greenrobot EventBus finds handlers by the public onEvent name and parameter type. They run
	 * on the posting thread.
	 */
	public void onEvent(NoticeMessageRefreshEvent event) {
		mRefreshLayout.updateDataRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		eventBus.unregister(this);
	}

	public void onEvent(MessageEvent event) {
		mRefreshLayout.updateDataRefresh();
	}

	/**
	 * The connect flag is ignored; the state bar stays hidden whatever the connection.
	 */
	@Override
	public void onConnectionChanged(boolean connect) {
		// 连接状态提示条始终隐藏
		imClientStateView.setVisibility(View.GONE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
	}
}
