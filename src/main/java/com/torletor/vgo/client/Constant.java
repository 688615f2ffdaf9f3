package com.torletor.vgo.client;

/**
 * 全局常量
 */
public class Constant {
	/** LeanCloud 推送的安装 id */
	public static String installationId = "";
}
