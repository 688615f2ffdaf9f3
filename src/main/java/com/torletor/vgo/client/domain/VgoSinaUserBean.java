/*
 * Holds profile data from a Weibo authorization, with plain accessors. Here uid is a String, not
 * the int uid used by the app's own beans.
 */
package com.torletor.vgo.client.domain;

/**
 * 新浪微博授权得到的用户资料
 */
public class VgoSinaUserBean {
	private String uid;
	private String screen_name;
	/**
	 * An int that defaults to 0 when never set, so an absent value reads the same as a real 0.
	 */
	private int gender;
	private String location;
	private String profile_image_url;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
