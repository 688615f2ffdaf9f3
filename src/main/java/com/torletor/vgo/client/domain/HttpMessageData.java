/*
 * Generic envelope of a server reply: a status, a message, a payload whose type the caller picks
 * through T, a timestamp and a total record count for list replies.
 */
package com.torletor.vgo.client.domain;

/**
 * 服务器返回的统一结构
 */
public class HttpMessageData<T> {
	private int status;
	private String msg;
	private T res;
	private String timeStamp;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getRes() {
		return res;
	}

	public void setRes(T res) {
		this.res = res;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/** 列表的总条数 */
	private int recordCount;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
}
