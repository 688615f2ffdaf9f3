/*
 * Holds one encouragement record about the receiving user: their uid, nickname, photo, age and
 * gender, follow state, creation time, a spur count and two status codes. Every field is a plain
 * private value with a getter and a setter and no validation, so any int is accepted.
 */
package com.torletor.vgo.client.domain;

/**
 * Unset int fields stay 0. That value is outside the coded ranges given for encourageStatus and
 * gender, so code can treat 0 there as not yet filled.
 */
public class VgoEncourageBean {
	private int age;
	private String createTime;
	private int encourageStatus; //鼓励状态（1：已赶上，2，未赶上）
	private int gender; //1为男，2为女
	private int isFollow;
	private String nickName; //接受者昵称
	private String photo;	//接受者头像
	private int spurNum; //赶上的次数
	private int status; //赠送状态
	private int uid; //接受者Uid
	
	public void setAge(int age){
		this.age=age;
	}
	public void setCreateTime(String createTime){
		this.createTime=createTime;
	}
	public void setEncourageStatus(int encourageStatus){
		this.encourageStatus=encourageStatus;
	}
	public void setIsFollow(int isFollow){
		this.isFollow=isFollow;
	}
	public void setNickName(String nickName){
		this.nickName=nickName;
	}
	public void setPhoto(String photo){
		this.photo=photo;
	}
	public void setSpurNum(int spurNum){
		this.spurNum=spurNum;
	}
	public void setStatus(int status){
		this.status=status;
	}
	public void setUid(int uid){
		this.uid=uid;
	}
	public int getAge(){
		return age;
	}
	public String getCreateTime(){
		return createTime;
	}
	public int getEncourageStatus(){
		return encourageStatus;
	}
	public int getIsFollow(){
		return isFollow;
	}
	public String getNickName(){
		return nickName;
	}
	public String getPhoto(){
		return photo;
	}
	public int getSpurNum(){
		return spurNum;
	}
	public int getStatus(){
		return status;
	}
	public int getUid(){
		return uid;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	
}
