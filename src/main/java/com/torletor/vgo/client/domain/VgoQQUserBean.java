/*
 * Holds the profile fields returned from a QQ authorization: openid, display name, gender,
 * province, city and avatar address. Each is a String with a plain getter and setter.
 */
package com.torletor.vgo.client.domain;

/**
 * QQ 授权得到的用户资料
 */
public class VgoQQUserBean {
	private String openid;
	private String screen_name;
	/**
	 * A String here, while the Sina and WeiXin beans store gender as an int, so code that merges
	 * the three must convert before comparing.
	 */
	private String gender;
	private String province;
	private String city;
	private String profile_image_url;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
