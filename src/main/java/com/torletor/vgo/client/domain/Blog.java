/*
 * Data holder for one post, set and read through plain accessors without checks; the two image
 * fields overlap, with url giving the first picture with its size and urlList every picture as a
 * bare string.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 一条动态（帖子）：列表与计划历史中的一行
 */
public class Blog {
	private int id;
	private int type;
	private int uid; // 发布人
	private int planId;
	private String planName;
	private String nickName;
	private String photo; // 发布人头像
	private String content;
	/**
	 * Kept as text, so sorting or comparing times means parsing this pattern first.
	 */
	private String createTime; // yyyy-MM-dd HH:mm:ss
	private int isEncourage; // 1：我已鼓励
	private UrlListBean url; // 第一张图片
	private List<String> urlList; // 全部图片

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

	public int getIsEncourage() {
		return isEncourage;
	}

	public void setIsEncourage(int isEncourage) {
		this.isEncourage = isEncourage;
	}

	public UrlListBean getUrl() {
		return url;
	}

	public void setUrl(UrlListBean url) {
		this.url = url;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		// Keeps the given list itself, so later changes to that list show through getUrlList.
		this.urlList = urlList;
	}
}
