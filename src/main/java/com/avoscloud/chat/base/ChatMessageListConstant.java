package com.avoscloud.chat.base;

/**
 * ChatRoom 数据库的存在格式
 *
 */
public class ChatMessageListConstant{
	
	/**
	 * Kept separate from ChatListRoomConstant.DATABASE_VERSION, although both are 2.
	 */
	public final static int DATABASE_VERSION = 2;
	
	//消息表
	public final static String TABLE_NAME = "chatMessageTable";
	
	public final static String CHAT_USER_UID = "chatUserUid";			//用户的userId

	public final static String CHAT_OTHER_USER_ID = "chatOtherUserId";	//他人用户ID

	public final static String CHAT_LIST_CONVID = "chatListconvid";		//会话 convid

	public final static String CHAT_CONV_TYPE = "chatConvType";			//消息会话的类型 单聊或是群聊
	public final static String CHAT_USER_NAME = "chatUserName";			//消息会话中他人的用户名
	public final static String CHAT_NICK_NAME = "chatNickName";			//消息会话中他人的昵称
	public final static String CHAT_USER_HEAD_URL = "chatHeadUrl";		//消息会话中他人的头像地址

	public final static String CHAT_LIST_IS_DELETED = "chatListIsDeleted";	//当前会话项是否已经删除的标志 0：未删除  1：已删除
	/**
	 * Some column names differ from the ChatConvInfo field names, such as chatUnreadCount against
	 * chatMessageUncount, so values cannot be matched by name alone.
	 */
	public final static String CHAT_UNREAD_COUNT = "chatUnreadCount";		//未读消息条数
	public final static String CHAT_LAST_TIME = "chatLastTime";			//会话中最后一条消息的时间
	public final static String CHAT_LAST_CONTENT = "chatLastContent";		//在当前会话项中展示的消息内容
	public final static String CHAT_LIST_TYPE = "chatListType";			//0：自己发出的消息  1：收到的消息 2:未发送 3:发送失败 4:朋友圈提醒消息 5:朋友圈最后消息 6:朋友圈处理完成消息

	
	
	
	
}
