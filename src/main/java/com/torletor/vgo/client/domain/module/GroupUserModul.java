/*
 * Holds one group member row, plus a client-side deleted flag for choosing members to remove.
 * Every field except objectId is private with plain accessors.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 小组成员（Group/GetUserList 的 res）：今天打过卡（isSign 1）的带今天的运动次数和距离（米）
 */
public class GroupUserModul {

	/**
	 * Public, so it can also be read or written directly without the accessors.
	 */
	public String objectId; // 成员的 leancloud id
	private int uid;
	private String photo;
	private String nickName;
	private int isSign; // 今天是否打卡 1 已打卡
	private String sportTotal; // 今天的运动次数
	/**
	 * Text in meters. For example, "1500" becomes 1.5 km after Integer.parseInt and dividing by
	 * 1000.0; a null value makes parseInt throw NumberFormatException.
	 */
	private String distanceTotal; // 今天的运动距离（米）
	/**
	 * Defaults to false, so no member starts out selected.
	 */
	private boolean deleted; // 删除成员时是否选中

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getIsSign() {
		return isSign;
	}

	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	public String getSportTotal() {
		return sportTotal;
	}

	public void setSportTotal(String sportTotal) {
		this.sportTotal = sportTotal;
	}

	public String getDistanceTotal() {
		return distanceTotal;
	}

	public void setDistanceTotal(String distanceTotal) {
		this.distanceTotal = distanceTotal;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
