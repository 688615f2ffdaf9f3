/*
 * Holds one user's home-page data: profile, interests, encouragement counts, follow state and chat
 * id, with plain accessors and no logic.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

/**
 * 用户主页（User/GetUserHomePage）：资料、喜好与鼓励的次数；数字给 setText，所以是文字
 */
public class VgoUserDynamicBean {
	private int uid;
	private String nickName;
	private String photo;
	private String age;
	/**
	 * Defaults to 0, so a bean whose gender was never set reads as 男. Check that the source
	 * supplied a value before showing it.
	 */
	private int gender;	// 0 男，1 女
	private String area;
	/**
	 * This count and rcvdEncourageNum are text, so arithmetic needs Integer.parseInt first. For
	 * example, "12" parses to 12, but null or non-digit text throws NumberFormatException.
	 */
	private String spurNum;	// 鼓励别人的次数
	private String rcvdEncourageNum;	// 收到鼓励的次数
	/**
	 * Only 1 is documented; the default 0 applies when the value is unset.
	 */
	private int isFollow;	// 1 我已关注Ta
	private String leancloudClientId;	// 聊天用的 id
	/**
	 * Null until setLike is called.
	 */
	private List<VgoLikeBean> like;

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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSpurNum() {
		return spurNum;
	}

	public void setSpurNum(String spurNum) {
		this.spurNum = spurNum;
	}

	public String getRcvdEncourageNum() {
		return rcvdEncourageNum;
	}

	public void setRcvdEncourageNum(String rcvdEncourageNum) {
		this.rcvdEncourageNum = rcvdEncourageNum;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public String getLeancloudClientId() {
		return leancloudClientId;
	}

	public void setLeancloudClientId(String leancloudClientId) {
		this.leancloudClientId = leancloudClientId;
	}

	public List<VgoLikeBean> getLike() {
		return like;
	}

	public void setLike(List<VgoLikeBean> like) {
		this.like = like;
	}
}
