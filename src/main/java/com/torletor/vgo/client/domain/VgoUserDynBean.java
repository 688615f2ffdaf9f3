/*
 * Holds a post being published: author uid, area, type, interest, plan and a list of UrlListBean
 * entries, all with plain accessors. For types without a plan, planId stays 0 and planName stays
 * null unless they are set.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 发布的动态（type 0：计划打卡，3：普通动态）
 */
public class VgoUserDynBean {
	private String area;
	private int uid;
	private int type;
	private int likeId;
	private String planName;
	private int planId;
	/**
	 * Null until setUrlList is called.
	 */
	private List<UrlListBean> urlList;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLikeId() {
		return likeId;
	}

	public void setLikeId(int likeId) {
		this.likeId = likeId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public List<UrlListBean> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<UrlListBean> urlList) {
		this.urlList = urlList;
	}
}
