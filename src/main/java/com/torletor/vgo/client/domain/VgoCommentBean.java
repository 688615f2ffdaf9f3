/*
 * One comment under a post: the writer's uid, nick and photo, the text, the time as text, and the
 * nick of the user replied to, if any.
 */
package com.torletor.vgo.client.domain;

/**
 * 动态的一条评论（toNickName 不为空时是回复该用户）
 */
public class VgoCommentBean {
	private int uid;
	private String nickName;
	private String photo;
	private String toNickName;
	private String content;
	/**
	 * The time stays as text; nothing here parses it.
	 */
	private String addTime;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
