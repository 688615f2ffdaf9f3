/*
 * Keeps unread counters for three message kinds (encouragement, joining together, comments), a
 * total, and a timestamp for each kind plus one for the team page. It is Serializable with a fixed
 * serialVersionUID, so an instance can be passed or stored as a serialized object.
 */
package com.torletor.vgo.client.domain;

import java.io.Serializable;

public class VgoMessageInfo implements Serializable {

	private static final long serialVersionUID = 7857905511975830210L;
	
	/**
	 * The four timestamps start at 1, 2, 3 and 4 rather than 0, and keep those values until a
	 * setter replaces them.
	 */
	private long encouragTimeStamp = 1;//鼓励的消息
	private long togetherTimeStamp = 2;//一起加入的消息
	private long commentTimeStamp = 3; //评论的消息
	private long teamTimeStamp = 4; //团队的页面
	private int encourageNum;  //鼓励的消息
	private int togetherNum;  //一起加入的消息
	private int commentNum; //评论的消息
	/**
	 * Nothing here computes totalNum from the three counts. It keeps whatever setTotalNum was
	 * given, so callers must keep it in step with the other counts themselves.
	 */
	private int totalNum;    //消息的总和
	public long getEncouragTimeStamp() {
		return encouragTimeStamp;
	}
	public void setEncouragTimeStamp(long encouragTimeStamp) {
		this.encouragTimeStamp = encouragTimeStamp;
	}
	public long getTogetherTimeStamp() {
		return togetherTimeStamp;
	}
	public void setTogetherTimeStamp(long togetherTimeStamp) {
		this.togetherTimeStamp = togetherTimeStamp;
	}
	public long getTeamTimeStamp() {
		return teamTimeStamp;
	}
	public void setTeamTimeStamp(long teamTimeStamp) {
		this.teamTimeStamp = teamTimeStamp;
	}
	public long getCommentTimeStamp() {
		return commentTimeStamp;
	}
	public void setCommentTimeStamp(long commentTimeStamp) {
		this.commentTimeStamp = commentTimeStamp;
	}
	public int getEncourageNum() {
		return encourageNum;
	}
	public void setEncourageNum(int encourageNum) {
		this.encourageNum = encourageNum;
	}
	public int getTogetherNum() {
		return togetherNum;
	}
	public void setTogetherNum(int togetherNum) {
		this.togetherNum = togetherNum;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
