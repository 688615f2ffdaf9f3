/*
 * Holds one group row: id, chat conversation id, icon, name, creator nickname, interest name and
 * member count. It is Serializable with only int and String fields, so a row can be passed whole.
 * Accessors are plain.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

/**
 * 小组列表中的一项（Group/GetList 的 res）
 */
public class ActivityGroupModul implements Serializable {

	/**
	 * Keep this at 1L so serialized rows stay readable; a change causes InvalidClassException when
	 * older data is read.
	 */
	private static final long serialVersionUID = 1L;

	private int groupId; // 小组 id（小组号）
	private String conversationId; // 小组聊天的会话 id
	private String icon; // 小组头像
	private String name; // 小组名称
	private String nickName; // 创建者昵称
	private String likeName; // 项目类别
	private int num; // 参加人数

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLikeName() {
		return likeName;
	}

	public void setLikeName(String likeName) {
		this.likeName = likeName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
