/*
 * Models a chat or team message parsed from JSON: its id, text, add and update times, type, sort
 * time, an audience flag and an optional announcement. parseData first passes the object to
 * BaseBean and then reads this class's own keys, building a BulletinModul only when a bulletin
 * object is present. Numeric values are kept as doubles, as optDouble returns them.
 */
package com.torletor.vgo.client.domain.module;

import com.torletor.vgo.client.domain.parser.BaseBean;

import org.json.JSONObject;

public class ChatTeamMessageBean extends BaseBean {

	public ChatTeamMessageBean(){
		
	}
	
	private BulletinModul bulletin;
	private double isJSON;
	private double id;
	private String updateTime;
	private String message;
	private String addTime;
	private double bulletinId;
	private double messageType;
	private double isAll;
	private double sortTime;
	
	@Override
	public void parseData(JSONObject obj) {
		// Runs before the fields below are read, so any parsing in the base class happens first.
		// obj must not be null, because it is used directly after this call.
		super.parseData(obj);
		// 消息可能不带公告
		JSONObject bulletinObj = obj.optJSONObject("bulletin");
		// When the key is missing or is not an object, nothing is assigned. bulletin then stays
		// null on a fresh instance, or keeps the value from an earlier parseData call on a reused
		// one.
		if (bulletinObj != null) {
			this.bulletin = new BulletinModul(bulletinObj);
		}
		this.isJSON = obj.optDouble("isJSON");
		this.id = obj.optDouble("id");
		this.updateTime = obj.optString("updateTime");
		this.message = obj.optString("message");
		this.addTime = obj.optString("addTime");
		// bulletinId is read on its own and is not checked against the nested bulletin's id. A
		// message without this key gets NaN here.
		this.bulletinId = obj.optDouble("bulletinId");
		this.messageType = obj.optDouble("messageType");
		this.isAll = obj.optDouble("isAll");
		this.sortTime = obj.optDouble("sortTime");
	}
	
	public BulletinModul getBulletin() {
        return bulletin;
    }

    public void setBulletin(BulletinModul bulletin) {
        this.bulletin = bulletin;
    }

    public double getIsJSON() {
        return isJSON;
    }
    public void setIsJSON(double isJSON) {
        this.isJSON = isJSON;
    }
    public double getId() {
        return id;
    }
    public void setId(double id) {
        this.id = id;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    public double getBulletinId() {
        return bulletinId;
    }
    public void setBulletinId(double bulletinId) {
        this.bulletinId = bulletinId;
    }
    public double getMessageType() {
        return messageType;
    }
    public void setMessageType(double messageType) {
        this.messageType = messageType;
    }
    public double getIsAll() {
        return isAll;
    }
    public void setIsAll(double isAll) {
        this.isAll = isAll;
    }
    public double getSortTime() {
        return sortTime;
    }
    public void setSortTime(double sortTime) {
        this.sortTime = sortTime;
    }
    
	
	
}
