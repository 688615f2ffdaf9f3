/*
 * Holds the signed-in user's account, login, device and profile data, plus interests, chat id and
 * group count. Every field has a plain getter and setter with no checks. Ints default to 0, and
 * Strings and the list default to null, except token. Number-like profile values such as age,
 * height and weight are Strings and need parsing before any arithmetic.
 */
package com.torletor.vgo.client.domain;

import java.util.List;

public class VgoUserBean {
	private int uid;
	/**
	 * Starts as an empty string rather than null, so getToken can be concatenated or compared
	 * before login without a null check. Calling setToken(null) removes that guarantee.
	 */
	private String token = "";
	private String loginName;
	private String pwd;
	private int loginType;
	private String deviceType;
	private String pushId;
	private String nickName;
	private String photo;
	private String photoShort;
	private int gender;
	private String birthday;
	private String age;
	private String area;
	private String height;
	private String weight;
	/**
	 * An int flag with no range check; if never set, it reads 0.
	 */
	private int isFirst;
	/**
	 * Has no initializer, unlike VgoSaveLikeBean's list, so getLike returns null until setLike is
	 * called. Check for null before iterating.
	 */
	private List<VgoLikeBean> like;
	private String leancloudClientId;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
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

	public String getPhotoShort() {
		return photoShort;
	}

	public void setPhotoShort(String photoShort) {
		this.photoShort = photoShort;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public int getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(int isFirst) {
		this.isFirst = isFirst;
	}

	public List<VgoLikeBean> getLike() {
		return like;
	}

	public void setLike(List<VgoLikeBean> like) {
		this.like = like;
	}

	public String getLeancloudClientId() {
		return leancloudClientId;
	}

	public void setLeancloudClientId(String leancloudClientId) {
		this.leancloudClientId = leancloudClientId;
	}

	/**
	 * Declared after the other accessors but behaves like any other field: it reads 0 until
	 * setGroupNum is called.
	 */
	private int groupNum;

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}
}
