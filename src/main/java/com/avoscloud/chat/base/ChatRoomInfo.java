/*
 * Holds one chat message as it is kept locally. Every field is public and also has a plain getter
 * and setter, so callers may use either path and both see the same value. Most field names match
 * the message-table column names in ChatListRoomConstant, including the spellings
 * chatRoomMessagAvatar and chatRoomLocationlongitude, so a row can be mapped field by field. The
 * unique token and the local file path have no column there. Those two fields, along with the
 * sender's username, nickname and avatar, start as empty strings, while the other strings start
 * null.
 */
package com.avoscloud.chat.base;

/**
 * 局部聊天信息类，记录存在数据库中的聊天内容
 */
public class ChatRoomInfo {

	/**
	 * Id of the conversation this message belongs to, stored in the chatRoomconvid column.
	 */
	public String chatRoomconvid;

	/**
	 * Content and text are kept in separate fields and columns; setting one never changes the
	 * other.
	 */
	public String chatRoomContent;

	/**
	 * Sender id, held apart from chatRoomMessageUserUid; no code here keeps the two equal.
	 */
	public String chatRoomFrom;

	/**
	 * Timestamps are strings, so comparing them as text misorders values of different lengths: "9"
	 * sorts after "10".
	 */
	public String chatRoomTimestamp;

	/**
	 * Per its column comment, only receipt messages carry this value, so it stays null on other
	 * messages.
	 */
	public String chatRoomReceiptTimestamp;

	//客户端自己生成的Id
	public String chatRoomSendMessageUniqueToken="";  //消息唯一标识
	/**
	 * Starts as "" rather than null, so a check for a missing path must test for an empty string.
	 */
	public String chatRoomSendMeesageFilePath="";  //消息本地存放地址

	//拉取下来的消息的Id
	public String chatRoomMessageId;

	/**
	 * Unset status, io type and message type are all 0. Per the column comments, that means sent
	 * successfully, an outgoing message, and a message of no known type (text is -1).
	 */
	public int chatRoomStatus;

	/**
	 * Per the column comment, 0 marks a sent message and 1 a received one.
	 */
	public int chatRoomIoType;

	/**
	 * Holds LeanCloud type codes: -1 text, -2 image, -3 audio, -5 location.
	 */
	public int chatRoomMessageType;

	/**
	 * Unlike the sender's username, nickname and avatar below, the uid starts null, not "".
	 */
	public String chatRoomMessageUserUid;//消息来自用户的uid

	public String chatRoomMessageUserName="";//消息来自用户的username

	public String chatRoomMessageNickName="";//消息来自用户的昵称（唯一的）

	public String chatRoomMessagAvatar="";//消息来自用户头像


	/**
	 * 获取消息来自用户的uid
	 * @return
	 */
	public String getChatRoomMessageUserUid() {
		return chatRoomMessageUserUid;
	}
	/**
	 * 设置消息来自用户的uid
	 * @param uid
	 */
	public void setChatRoomMessageUserUid(String uid) {
		this.chatRoomMessageUserUid = uid;
	}
	
	
	/**
	 * 获取消息来自用户的账号
	 * @return
	 */
	public String getChatRoomMessageUserName() {
		return chatRoomMessageUserName;
	}
	/**
	 * 设置消息来自用户的账号
	 * @param userName
	 */
	public void setChatRoomMessageUserName(String userName) {
		this.chatRoomMessageUserName = userName;
	}
	
	/**
	 * 获取消息来自用户的昵称
	 * @return
	 */
	public String getChatRoomMessageNickName() {
		return chatRoomMessageNickName;
	}
	/**
	 * 设置消息来自用户的昵称
	 * @param nickName
	 */
	public void setChatRoomMessageNickName(String nickName) {
		this.chatRoomMessageNickName = nickName;
	}

	/**
	 * 获取消息来自用户头像
	 * @return
	 */
	public String getChatRoomMessagAvatar() {
		return chatRoomMessagAvatar;
	}
	/**
	 * 设置消息来自用户头像
	 * @param avatar
	 */
	public void setChatRoomMessagAvatar(String avatar) {
		this.chatRoomMessagAvatar = avatar;
	}
	
	/**
	 * 获取发送消息本地存放地址
	 * @return
	 */
	public String getChatRoomSendMeesageFilePath() {
		return chatRoomSendMeesageFilePath;
	}
	/**
	 * 设置发送消息本地存放地址
	 * @param filePath
	 */
	public void setChatRoomSendMeesageFilePath(String filePath) {
		chatRoomSendMeesageFilePath = filePath;
	}
	
	/**
	 * 获取发送消息唯一标识
	 * @return
	 */
	public String getChatRoomSendMessageUniqueToken() {
		return chatRoomSendMessageUniqueToken;
	}
	/**
	 * 设置发送消息唯一标识
	 * @param token
	 */
	public void setChatRoomSendMessageUniqueToken(String token) {
		chatRoomSendMessageUniqueToken = token;

	}
	
	/**
	 * These type-specific fields all start null; a text message, for example, leaves the image,
	 * audio and location fields unset.
	 */
	public String chatRoomText;

	public String chatRoomImageUrl;

	public String chatRoomAudioUrl;

	/**
	 * Coordinates are strings and must be parsed before any numeric use.
	 */
	public String chatRoomLocationlongitude;

	public String chatRoomLocationLatitude;


	/**
	 * 获取位置消息纬度
	 * @return
	 */
	public String getChatRoomLocationLatitude() {
		return chatRoomLocationLatitude;
	}
	/**
	 * 设置位置消息纬度
	 * @param latitude
	 */
	public void setChatRoomLocationLatitude(String latitude) {
		chatRoomLocationLatitude = latitude;
	}
	/**
	 * 获取位置消息经度
	 * @return
	 */
	public String getChatRoomLocationlongitude() {
		return chatRoomLocationlongitude;
	}
	/**
	 * 设置位置消息经度
	 * @param longitude
	 */
	public void setChatRoomLocationlongitude(String longitude) {
		chatRoomLocationlongitude = longitude;
	}
	/**
	 * 获取图片地址
	 * @return
	 */
	public String getChatRoomImageUrl() {
		return chatRoomImageUrl;
	}
	/**
	 * 设置图片地址
	 * @param imageUrl
	 */
	public void setChatRoomImageUrl(String imageUrl) {
		chatRoomImageUrl = imageUrl;
	}
	/**
	 * 获取音频地址
	 * @return
	 */
	public String getChatRoomAudioUrl() {
		return chatRoomAudioUrl;
	}
	/**
	 * 设置音频地址
	 * @param audioUrl
	 */
	public void setChatRoomAudioUrl(String audioUrl) {
		chatRoomAudioUrl = audioUrl;
	}
	
	/**
	 * 获取文本内容
	 * @return
	 */
	public String getChatRoomText() {
		return chatRoomText;
	}
	/**
	 * 设置文本消息
	 * @param text
	 */
	public void setChatRoomText(String text) {
		chatRoomText = text;
	}
	
	
	public String getChatRoomconvid() {
		return chatRoomconvid;
	}
	public void setChatRoomconvid(String convid) {
		this.chatRoomconvid = convid;
	}

	public String getChatRoomContent() {
		return chatRoomContent;
	}
	public void setChatRoomContent(String content) {
		this.chatRoomContent = content;
	}

	public String getChatRoomFrom() {
		return chatRoomFrom;
	}
	public void setChatRoomFrom(String from) {
		this.chatRoomFrom = from;
	}
	
	
	public String getChatRoomTimestamp() {
		return chatRoomTimestamp;
	}
	public void setChatRoomTimestamp(String timestamp) {
		this.chatRoomTimestamp = timestamp;
	}
	
	public String getChatRoomReceiptTimestamp() {
		return chatRoomReceiptTimestamp;
	}
	public void setChatRoomReceiptTimestamp(String receiptTimestamp) {
		this.chatRoomReceiptTimestamp = receiptTimestamp;
	}
	
	
	public String getChatRoomMessageId() {
		return chatRoomMessageId;
	}
	public void setChatRoomMessageId(String messageId) {
		this.chatRoomMessageId = messageId;
	}
	
	
	public int getChatRoomStatus() {
		return chatRoomStatus;
	}
	/**
	 * Per the column comment, 0 is sent, 1 is sending and 2 is failed.
	 */
	public void setChatRoomStatus(int status) {
		this.chatRoomStatus = status;
	}
	
	
	public int getChatRoomIoType() {
		return chatRoomIoType;
	}
	public void setChatRoomIoType(int ioType) {
		this.chatRoomIoType = ioType;
	}
	
	
	public int getChatRoomMessageType() {
		return chatRoomMessageType;
	}
	public void setChatRoomMessageType(int messageType) {
		this.chatRoomMessageType = messageType;
	}
	
}
