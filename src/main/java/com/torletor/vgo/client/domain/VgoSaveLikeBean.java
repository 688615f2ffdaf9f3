/*
 * Pairs a user id with the chosen interest ids. The list starts empty and has no setter, so
 * callers fill it by adding to the list that getLike returns.
 */
package com.torletor.vgo.client.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存喜好的请求：用户 id 与选中的喜好 id
 */
public class VgoSaveLikeBean {
	private int uid;
	private List<Integer> like = new ArrayList<Integer>();

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public List<Integer> getLike() {
		return like;
	}
}
