/*
 * Carries one check-in post for list display: author, plan, text, time, images and counters. Every
 * field is a plain value with a matching getter and setter and no logic. Ints default to 0, and
 * Strings and the list default to null, until they are set.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 一条动态（打卡）：用户主页与打卡历史的列表项
 */
public class VgoDynamicBean {
	private int id;
	private int type;
	private int uid;
	private String nickName;
	private String icon;	// 作者头像
	private int planId;
	private String planName;
	private String content;
	private String createTime;
	/**
	 * Not initialized, so getUrlList returns null when no images were set; iterate only after a
	 * null check.
	 */
	private List<String> urlList;	// 图片地址
	private int encourageNum;
	/**
	 * Example: a plan checked in five times gives 5. A bean that was never filled reads 0, which
	 * cannot be told apart from no check-ins.
	 */
	private int signNum;	// 该计划已打卡的次数
	private int commentCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

	public int getEncourageNum() {
		return encourageNum;
	}

	public void setEncourageNum(int encourageNum) {
		this.encourageNum = encourageNum;
	}

	public int getSignNum() {
		return signNum;
	}

	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * This field and icon both hold an author avatar, for different lists. Whichever one a list
	 * never sets stays null, so display code should read the one its list fills.
	 */
	private String photo;	// 作者头像（小组动态的列表）

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
