package com.avoscloud.chat.base;

/**
 * ChatRoom 数据库的存在格式
 *
 */
public class ChatListRoomConstant{
	
	/**
	 * Schema version for these tables. ChatMessageListConstant declares its own version, also 2,
	 * as a separate field.
	 */
	public final static int DATABASE_VERSION = 2;
	
	//会话表
	public final static String CONV_TABLE_NAME = "chatRoomConvTable";
	//对话框表 需要的字段
	public final static String CHAT_ROOM_USER_ID = "chatRoomUserId";	//用户ID
	public final static String CHAT_ROOM_OTHER_USER_ID = "chatRoomOtherUserId";	//他人用户ID
	public final static String CHAT_ROOM_CONV_TYPE = "chatRoomconvType";	//聊天对话框的类型  1 以前的以后不用 其他对象都不以2为标识

	//-------------------------
	
	//消息表
	public final static String TABLE_NAME = "chatRoomTable";
	//消息表 需要的字段
	public final static String CHAT_ROOM_CONVID = "chatRoomconvid";//所属会话的id
	/**
	 * The strings below are column names. Changing one changes which column the app reads and
	 * writes, so rows stored under the old name no longer line up with it.
	 */
	public final static String CHAT_ROOM_MESSAGE_ID = "chatRoomMessageId";//消息ID
	public final static String CHAT_ROOM_IO_TYPE = "chatRoomIoType";//消息标记 0发出的消息 1收到的消息
	public final static String CHAT_ROOM_MESSAGE_TYPE = "chatRoomMessageType";//消息类型 (LeanCloud 的类型码) -1文本消息 -2图片消息 -3音频消息 -5位置消息
	public final static String CHAT_ROOM_MESSAGE_USER_UID = "chatRoomMessageUserUid";//消息来自
	public final static String CHAT_ROOM_MESSAGE_USER_NAME = "chatRoomMessageUserName";//消息来自用户的账号
	public final static String CHAT_ROOM_MESSAGE_NICK_NAME = "chatRoomMessageNickName";//消息来自用户的昵称
	/**
	 * This value is spelled exactly like the ChatRoomInfo field chatRoomMessagAvatar; keep the two
	 * in step.
	 */
	public final static String CHAT_ROOM_MESSAGE_AVATAR = "chatRoomMessagAvatar";//消息来自用户的图像地址
	public final static String CHAT_ROOM_TIMESTAMP = "chatRoomTimestamp";//消息时间戳
	/**
	 * Status 0 is also the int default of ChatRoomInfo.chatRoomStatus, so an unset message reads
	 * as sent successfully.
	 */
	public final static String CHAT_ROOM_STATUS = "chatRoomStatus";//消息状态 0为发送成功 1为正在发送 2为发送失败
	
	public final static String CHAT_ROOM_RECEIPT_TIMESTAMP = "chatRoomReceiptTimestamp";//消息回执的时间戳(只有回执消息才会有这个时间戳)
	public final static String CHAT_ROOM_FROM = "chatRoomFrom"; //消息发送者的 id

	public final static String CHAT_ROOM_TEXT = "chatRoomText";//文本消息实体
	public final static String CHAT_ROOM_IMAGE_URL = "chatRoomImageUrl";//图片地址
	public final static String CHAT_ROOM_AUDIO_URL = "chatRoomAudioUrl";//音频地址

	public final static String CHAT_ROOM_CONTENT = "chatRoomContent";//消息的内容

	//位置消息专用
	public final static String CHAT_ROOM_LOCATION_LATITUDE= "chatRoomLocationLatitude";//位置消息  纬度
	public final static String CHAT_ROOM_LOCATION_LONGITUDE = "chatRoomLocationlongitude";	//位置消息	经度
	
	
	
}
