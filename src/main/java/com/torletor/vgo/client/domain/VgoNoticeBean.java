/*
 * Holds one notification row. Which id and name fields apply depends on type, so readers branch on
 * type first and then read classId, planeId, dynId or id. All fields are plain with matching
 * accessors; unset ints read 0 and unset Strings read null.
 */
package com.torletor.vgo.client.domain;

/**
 * 通知消息（User/GetMessage 的一行）
 */
public class VgoNoticeBean {
	/**
	 * Any value outside 0–7 is stored unchanged, since the setter does no range check, so a switch
	 * on it needs a default branch.
	 */
	private int type; //0鼓励 1同行 2计划打卡评论 3回复 4动态评论 5回复 6加入小组 7报名活动
	private int classId; //通知所指的计划或帖子的id
	private int planeId; //计划id，不是计划时为0
	private int dynId; //帖子id
	/**
	 * Because the default is 0, a notice whose source sends no id reads as id 0. Treat 0 as absent
	 * only where type says this id does not apply.
	 */
	private int id; //小组或活动的id
	private String planName; //计划名称
	private String nickName; //发出通知的用户昵称
	private int signNum; //第几次打卡
	private String dynTime; //帖子的发布时间
	private String name; //小组或活动的名称
	private String addTime; //通知时间

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public int getPlaneId() {
		return planeId;
	}
	public void setPlaneId(int planeId) {
		this.planeId = planeId;
	}
	public int getDynId() {
		return dynId;
	}
	public void setDynId(int dynId) {
		this.dynId = dynId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public int getSignNum() {
		return signNum;
	}
	public void setSignNum(int signNum) {
		this.signNum = signNum;
	}
	public String getDynTime() {
		return dynTime;
	}
	public void setDynTime(String dynTime) {
		this.dynTime = dynTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
