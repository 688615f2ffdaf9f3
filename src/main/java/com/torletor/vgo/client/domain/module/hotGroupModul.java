/*
 * Mutable holder for one group entry in a hot list: its numeric id plus an icon address and a
 * display name, set and read only through plain accessors.
 */
package com.torletor.vgo.client.domain.module;

/**
 * 热门小组（Group/HotList 的 res）
 */
public class hotGroupModul {

	private int groupId;
	private String icon;
	private String name;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
