/*
 * Holds one group's full details: id, icon, name, interest, member count, join state, conversation
 * id, creator, introduction and share text. It is Serializable with only int and String fields, so
 * an instance can be passed whole. Accessors are plain and unchecked.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

/**
 * 小组详情（Group/Details 的 res）
 */
public class GroupDtailModul implements Serializable {

	/**
	 * Keep this at 1L; changing it makes instances serialized before the change fail to read with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private int groupId; // 小组 id
	private String icon; // 小组头像
	private String name; // 小组名称
	private String likeName; // 兴趣名称
	private int likeId; // 兴趣 id
	private int num; // 参加人数
	/**
	 * An undocumented int beside num; it reads 0 until set, and nothing here relates it to num.
	 */
	private int count;
	/**
	 * Only 1 is documented; when unset it reads 0.
	 */
	private int isJoin; // 是否已加入 1 已加入
	private String conversationId; // 小组聊天的会话 id
	private int uid; // 创建者 uid
	private String content; // 小组介绍
	private String shareContent; // 分享内容

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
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

	public String getLikeName() {
		return likeName;
	}

	public void setLikeName(String likeName) {
		this.likeName = likeName;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIsJoin() {
		return isJoin;
	}

	public void setIsJoin(int isJoin) {
		this.isJoin = isJoin;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
