/*
 * Carries one followed or following user's profile (uid, nickname, photo, age, gender, follow
 * state), a flag marking an add-follow action, and a client id. The fields are public and also
 * have accessors, so code may write them directly and bypass the setters.
 */
package com.torletor.vgo.client.domain;

public class VgoFollowBean {
	public int age;
	public int isFollow;
	public String nickName;
	public String photo;
	public int uid;
	public int gender;
	/**
	 * Starts false. The accessors are named isAddFlag and setAddFlag, so bean-style tools see this
	 * as the property addFlag.
	 */
	public boolean isAddFlag=false;  //是否是添加关注
    public String leancloudClientId; //自己的id
	public boolean isAddFlag() {
		return isAddFlag;
	}
	public void setAddFlag(boolean isAddFlag) {
		this.isAddFlag = isAddFlag;
	}
	public String getLeancloudClientId() {
		return leancloudClientId;
	}

	public void setLeancloudClientId(String leancloudClientId) {
		this.leancloudClientId = leancloudClientId;
	}
	public void setAge(int age){
		this.age=age;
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
	public void setUid(int uid){
		this.uid=uid;
	}
	public int getAge(){
		return age;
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
