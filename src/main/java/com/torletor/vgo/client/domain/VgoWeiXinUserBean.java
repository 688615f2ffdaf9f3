/*
 * Holds profile data from a WeChat authorization: openid, nickname, sex, city and avatar address,
 * with plain accessors.
 */
package com.torletor.vgo.client.domain;

/**
 * 微信授权得到的用户资料
 */
public class VgoWeiXinUserBean {
	private String openid;
	private String nickname;
	/**
	 * An int, as in the Sina bean, but a String in the QQ bean; when unset it reads 0.
	 */
	private int sex;
	private String city;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
