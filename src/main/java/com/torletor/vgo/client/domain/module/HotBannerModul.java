/*
 * Plain mutable holder for one banner entry, filled and read only through its getters and setters;
 * it has no validation, so an unset activityId reads as 0 and unset strings as null.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 活动页顶部的广告（Activity/HotBanner 的 res）：图片、标题，点击进入的活动
 */
public class HotBannerModul {

	private String url;
	private String title;
	private int activityId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
}
