/*
 * Keeps the latest pushed unread-message info in a lazily created singleton; it is held only in
 * memory and is lost when the process ends.
 */
package com.torletor.vgo.client.utils;

import com.torletor.vgo.client.domain.VgoMessageInfo;

/**
 * 只在内存中保存的数据：推送来的未读消息数
 */
public class MemoryDataManager {

	private static MemoryDataManager instance;

	/** 未读消息数，没有收到推送前为 null */
	private VgoMessageInfo pushMessageGetBean;

	private MemoryDataManager() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized MemoryDataManager getInstance() {
		if (instance == null) {
			instance = new MemoryDataManager();
		}
		return instance;
	}

	public VgoMessageInfo getPushMessageGetBean() {
		return pushMessageGetBean;
	}

	public void setPushMessageGetBean(VgoMessageInfo pushMessageGetBean) {
		this.pushMessageGetBean = pushMessageGetBean;
	}
}
