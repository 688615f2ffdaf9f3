package com.avoscloud.chat.base;

/*
 * 自定义实体类存储会话列表基本信息
 * */
public class ChatConvInfo{
	/**
	 * Holds one row of the conversation list. Every field is public, and each getter or setter
	 * reads or writes that same field, so both access paths always agree.
	 */
	public String chatLastContent;//最后一条消息内容

	public String chatNickName;//用户昵称
	public String chatUserName;//用户账号
	public String chatHeadUrl;//用户头像
	
	public int chatConvType;//会话类型，单聊或是群聊

	public String chatUserUid;//用户Uid
	/**
	 * Kept as text; nothing in this class parses it or checks its format.
	 */
	public String chatLastTime;//最后聊天时间

	/**
	 * A new entry starts with no unread messages, not deleted, and list type 0, until a setter or
	 * a direct field write changes it.
	 */
	public int chatMessageUncount=0;//未读消息条数
	public int chatListIsDeleted=0;//当前会话项是否已经删除的标志 0未删除 1已删除
	public int listType=0;//0自己发出的消息 1是收到的消息 3是未发送 4是发送失败  5朋友圈提醒消息 6朋友圈最后消息 7朋友圈处理完成消息

	public String chatListConvid;//会话 convid

	public String chatOtherUserId;	//他人用户ID

	
	/**
	 * 获取会话类型，单聊或是群聊
	 */
	public int getChatConvType() {
		return chatConvType;
	}
	/**
	 *设置会话类型，单聊或是群聊
	 */
	public void setChatConvType(int chatConvType) {
		this.chatConvType = chatConvType;
	}
	/**
	 * 获取用户uid
	 */
	public String getChatUserUid() {
		return chatUserUid;
	}
	/**
	 * 设置用户ID
	 */
	public void setChatUserUid(String chatUserUid) {
		this.chatUserUid = chatUserUid;
	}
	
	

	/**
	 * 当前会话项是否已经删除的标志 0未删除 1已删除
	 * @return
	 */
	public int getChatListIsDeleted() {
		return chatListIsDeleted;
	}
	
	/**
	 * 当前会话项是否已经删除的标志 0未删除 1已删除
	 * @param chatListIsDeleted the chatListIsDeleted to set
	 */
	public void setChatListIsDeleted(int chatListIsDeleted) {
		// Only 0 and 1 have a meaning per the field comment; any other int is stored unchanged.
		this.chatListIsDeleted = chatListIsDeleted;
	}

	/**
	 * 未读消息计数
	 * @return
	 */
	public int getChatMessageUncount() {
		return chatMessageUncount;
	}
	/**
	 * 设置未读消息计数
	 * @param chatMessageUncount the chatMessageUncount to set
	 */
	public void setChatMessageUncount(int chatMessageUncount) {
		// No range check here, so a negative count is stored as given.
		this.chatMessageUncount = chatMessageUncount;
	}
	
	//0自己发出的消息 1是收到的消息 3是未发送 4是发送失败  5朋友圈提醒消息 6朋友圈最后消息 7朋友圈处理完成消息
	public int getListType() {
		return listType;
	}
	//0自己发出的消息 1是收到的消息 3是未发送 4是发送失败  5朋友圈提醒消息 6朋友圈最后消息 7朋友圈处理完成消息
	public void setListType(int listType) {
		// The value is stored unchecked, so a code outside the listed set is kept as given.
		this.listType = listType;
	}
	
	/**
	 * 获取会话 convid
	 * @return
	 */
	public String getChatListConvid() {
		return chatListConvid;
	}
	/**
	 * 设置会话 convid
	 * @param chatListConvid the chatListConvid to set
	 */
	public void setChatListConvid(String chatListConvid) {
		this.chatListConvid = chatListConvid;
	}
	
	/**
	 * 获取最后消息时间
	 * @return
	 */
	public String getChatLastTime() {
		return chatLastTime;
	}
	/**
	 * 设置最后消息时间
	 * @param chatLastTime
	 */
	public void setChatLastTime(String chatLastTime) {
		this.chatLastTime = chatLastTime;
	}
	
	/**
	 * 获取聊天最后内容
	 * @return
	 */
	public String getChatLastContent() {
		return chatLastContent;
	}
	/**
	 * 设置最后消息内容
	 */
	public void setChatLastContent(String chatLastContent) {
		this.chatLastContent = chatLastContent;
	}
	
	/**
	 * 获取用户昵称
	 * @return
	 */
	public String getChatNickName() {
		return chatNickName;
	}
	/**
	 * 设置用户昵称
	 */
	public void setChatNickName(String chatNickName) {
		this.chatNickName = chatNickName;
	}
	
	/**
	 * 获取用户账号
	 * @return
	 */
	public String getChatUserName() {
		return chatUserName;
	}
	/**
	 * 设置用户账号
	 * @param chatUserName
	 */
	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}
	
	/**
	 * 获取用户头像地址
	 * @return
	 */
	public String getChatHeadUrl() {
		return chatHeadUrl;
	}
	/**
	 * 设置用户头像地址
	 * @param chatHeadUrl
	 */
	public void setChatHeadUrl(String chatHeadUrl) {
		this.chatHeadUrl = chatHeadUrl;
	}
	
	/**
	 * 获取他人用户ID
	 * @return
	 */
	public String getChatOtherUserId() {
		return chatOtherUserId;
	}
	/**
	 * 设置他人用户ID
	 * @param chatOtherUserId
	 */
	public void setChatOtherUserId(String chatOtherUserId) {
		this.chatOtherUserId = chatOtherUserId;
	}
}
