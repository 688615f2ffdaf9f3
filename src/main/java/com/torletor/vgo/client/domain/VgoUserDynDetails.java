/*
 * Holds one user post in a feed: author details, text content, a type code, the linked plan,
 * creation time, counts of spurs, joiners and sign-ins, image urls, and whether the viewer follows
 * or may encourage the author. It is Serializable, so it can be passed whole or stored. For that
 * to work, the list held in url must itself be a serializable list type.
 */
package com.torletor.vgo.client.domain;

import java.io.Serializable;
import java.util.List;

public class VgoUserDynDetails implements Serializable {

	/**
	 * Explicit version 1L. Under Java serialization rules, adding a field keeps earlier serialized
	 * forms readable, but changing a field's type does not.
	 */
	private static final long serialVersionUID = 1L;
	private String nickName;
	private String content;
	private int type;
	private String planName;
	private String createTime;
	private int spurNum;
	private int togetherNum;
	private String photo;
	private int signNum;
	private int planId;
	private int uid;
	private int isTogether;
	/**
	 * The coded fields isFollow, gender and isEncourage use 1 and 2 as values. A fresh instance
	 * holds 0 in each, which matches none of them.
	 */
	private int isFollow; //是否关注过 （1：没有关注；2：已经关注过了）
	private int gender; //1为男，2为女
	/**
	 * Stored and returned as the same list reference. It is null until setUrl is called, and it
	 * shares any later edits with the caller.
	 */
	private List<String> url;
	private int isEncourage;//是否可以鼓励（1：已经鼓励过了，2：还没有鼓励）
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setNickName(String nickName){
		this.nickName=nickName;
	}
	public void setContent(String content){
		this.content=content;
	}
	public void setType(int type){
		this.type=type;
	}
	public void setPlanName(String planName){
		this.planName=planName;
	}
	public void setCreateTime(String createTime){
		this.createTime=createTime;
	}
	public void setSpurNum(int spurNum){
		this.spurNum=spurNum;
	}
	public void setTogetherNum(int togetherNum){
		this.togetherNum=togetherNum;
	}
	public void setPhoto(String photo){
		this.photo=photo;
	}
	public void setSignNum(int signNum){
		this.signNum=signNum;
	}
	public void setPlanId(int planId){
		this.planId=planId;
	}
	public void setUid(int uid){
		this.uid=uid;
	}
	public void setIsTogether(int isTogether){
		this.isTogether=isTogether;
	}
	public void setUrl(List<String> url){
		this.url=url;
	}
	public String getNickName(){
		return nickName;
	}
	public String getContent(){
		return content;
	}
	public int getType(){
		return type;
	}
	public String getPlanName(){
		return planName;
	}
	public String getCreateTime(){
		return createTime;
	}
	public int getSpurNum(){
		return spurNum;
	}
	public int getTogetherNum(){
		return togetherNum;
	}
	public String getPhoto(){
		return photo;
	}
	public int getSignNum(){
		return signNum;
	}
	public int getPlanId(){
		return planId;
	}
	public int getUid(){
		return uid;
	}
	public int getIsTogether(){
		return isTogether;
	}
	public int getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public int getIsEncourage() {
		return isEncourage;
	}
	public void setIsEncourage(int isEncourage) {
		this.isEncourage = isEncourage;
	}
	public List<String> getUrl() {
		return url;
	}
	
}
