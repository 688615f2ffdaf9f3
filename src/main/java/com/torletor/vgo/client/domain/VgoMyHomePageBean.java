/*
 * Holds the counters shown on a user's home page: people followed, followers, encouragements,
 * sign-ins and days of sport. Each is a plain int with a getter and a setter, and stays 0 until
 * set.
 */
package com.torletor.vgo.client.domain;

public class VgoMyHomePageBean {
	private int attentionNum; //关注人的数量
	private int followNum; //粉丝的数量
	private int encourageNum;  //鼓励的数量
	private int signNum;   //签运的数量
	private int sportNum; //主页运动几天了的数量
	public int getSportNum() {
		return sportNum;
	}
	public void setSportNum(int sportNum) {
		this.sportNum = sportNum;
	}
	public int getAttentionNum() {
		return attentionNum;
	}
	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}
	public void setFollowNum(int followNum){
		this.followNum=followNum;
	}
	public void setEncourageNum(int encourageNum){
		this.encourageNum=encourageNum;
	}
	public void setSignNum(int signNum){
		this.signNum=signNum;
	}

	public int getFollowNum(){
		return followNum;
	}
	public int getEncourageNum(){
		return encourageNum;
	}
	public int getSignNum(){
		return signNum;
	}
	
}
