/*
 * Holds one activity sign-up: uid, account nickname and avatar, plus the phone and name entered at
 * sign-up. Keep name and nickName apart, since one comes from the account and the other from the
 * sign-up form, and they can differ.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 活动的一个报名人：tele、name 为报名时填写的电话和姓名
 */
public class ActivityCheckInModul {
	private int uid;
	private String nickName;
	private String photo;
	private String tele;
	private String name;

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

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
