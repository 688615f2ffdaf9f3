/*
 * Plain holder for one conversation record: the conversation id, the local user's id, the other
 * party's id and an int conversation type. Each value is a public field with a matching getter and
 * setter, so direct field access and the accessors read and write the same value.
 */
package com.avoscloud.chat.base;

public class ChatMessageConvInfo {

	public String chatRoomconvid;	//会话的Id

	public String chatRoomUserId;	//用户的userId

	public String chatRoomOtherUserId;	//和我对话的人的userId

	public int ChatRoomTypeOfConversation;	//消息会话的类型   单聊0或是群聊1

	public String getChatRoomconvid() {
		return chatRoomconvid;
	}
	public void setChatRoomconvid(String chatRoomconvid) {
		this.chatRoomconvid = chatRoomconvid;
	}

	public String getChatRoomUserId() {
		return chatRoomUserId;
	}
	public void setChatRoomUserId(String chatRoomUserId) {
		this.chatRoomUserId = chatRoomUserId;
	}

	public String getChatRoomOtherUserId() {
		return chatRoomOtherUserId;
	}
	public void setChatRoomOtherUserId(String chatRoomOtherUserId) {
		this.chatRoomOtherUserId = chatRoomOtherUserId;
	}
	public int getChatRoomTypeOfConversation() {
		return ChatRoomTypeOfConversation;
	}

	/**
	 * The field name starts with a capital C, so it differs in case from the parameter and the
	 * assignment needs no this qualifier.
	 */
	public void setChatRoomTypeOfConversation(int chatRoomTypeOfConversation) {
		ChatRoomTypeOfConversation = chatRoomTypeOfConversation;
	}

}
