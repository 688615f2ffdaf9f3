/*
 * Represents a team or joint plan entry as seen from its leader. It holds the leader's uid, photo,
 * nickname and gender, the plan id and text, two forms of creation time, interaction and
 * encouragement counts, and whether the viewer may still encourage the leader. All members are
 * plain fields with accessors and no checks.
 */
package com.torletor.vgo.client.domain;

public class VgoTogetherBean {

	private int uid; //团队领导者的id
	private String photo; //头像
	private String nickName; //昵称
	private int planId; //计划id
	private String planName; //说的话
	private String createTimeET;  //创建时间
	/**
	 * createTimeET and createTime are independent strings. No method converts one into the other,
	 * so whoever builds the bean must fill both.
	 */
	private String createTime; //时间戳
	/**
	 * Declared together but stored separately: setSignNum and setSignNumCount each change only
	 * their own field.
	 */
	private int signNum,signNumCount; //运动计划的互动条数,鼓励条数
	private int encourageStatus; //对领导者的鼓励状态（1：不能鼓励，2：能鼓励）
	private int gender; //性别（1：男；2：女）

	public void setUid(int uid){
		this.uid=uid;
	}
	public void setPhoto(String photo){
		this.photo=photo;
	}
	public void setNickName(String nickName){
		this.nickName=nickName;
	}
	public void setPlanId(int planId){
		this.planId=planId;
	}
	public void setPlanName(String planName){
		this.planName=planName;
	}
	public void setCreateTimeET(String createTimeET){
		this.createTimeET=createTimeET;
	}
	public void setCreateTime(String createTime){
		this.createTime=createTime;
	}
	public void setSignNum(int signNum){
		this.signNum=signNum;
	}
	public void setSignNumCount(int signNumCount){
		this.signNumCount=signNumCount;
	}
	public void setEncourageStatus(int encourageStatus){
		this.encourageStatus=encourageStatus;
	}
	
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getUid(){
		return uid;
	}
	public String getPhoto(){
		return photo;
	}
	public String getNickName(){
		return nickName;
	}
	public int getPlanId(){
		return planId;
	}
	public String getPlanName(){
		return planName;
	}
	public String getCreateTimeET(){
		return createTimeET;
	}
	public String getCreateTime(){
		return createTime;
	}
	public int getSignNum(){
		return signNum;
	}
	public int getSignNumCount(){
		return signNumCount;
	}
	public int getEncourageStatus(){
		return encourageStatus;
	}
	public int getGender() {
		return gender;
	}
}
