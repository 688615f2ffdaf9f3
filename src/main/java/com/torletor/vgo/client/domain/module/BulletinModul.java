/*
 * Models one announcement: id, title, content, image and its size, two buttons each with text, url
 * and action tag, an image click target, expiry, sort time and display flags. It can be built
 * empty or from a JSONObject. The JSON constructor reads every field by key with the org.json opt
 * methods, so a missing key never throws. Numeric values, including flags and type codes, are kept
 * as double, matching what optDouble returns.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

import org.json.JSONObject;

public class BulletinModul implements Serializable {
	
    
    private static final long serialVersionUID = 3121528001777514628L;
    
    private double id; // 公告ID
	private double clickButton2Tag; // 点击动作 自定义
	private double isClickBgHide; // 是否点击背景关闭
	private String button1Text; // 按钮1文本,多个按钮时为左边按钮
	private double expires; // 到期时间
	private String imageUrl; // 图片地址
	private double isImportance; // 是否重要
	private String clickButton1Url; // 点击按钮动作
	private String button2Text; // 按钮2文本,多个按钮时为右边按钮
	private double sortTime;
	/**
	 * Flags such as isPopup, isImportance and isClickBgHide are numbers, not booleans. A missing
	 * key leaves NaN, and NaN makes any == comparison false.
	 */
	private double isPopup; // 是否弹出窗口
	/**
	 * Compared as a double, so type 3 read from JSON is 3.0. A missing key gives NaN, which equals
	 * no type value.
	 */
	private double bulletinType; // 页面公告(1) 上下布局多按钮(2) 上下布局带图片(3) 左右布局带图片(4)
	                             // 红点提示(5)
	private double clickButton1Tag; // 点击动作 自定义
	private String title; // 公告标题
	private String clickButton2Url; // 点击按钮动作
	private String content; // 公告内容
	private double imageHeight; // 图片高度
	private double imageWidth; // 图片宽度
	private String clickImageUrl;// 点击图片后的链接
	private double clickImageTag;// 点击图片后的链接类型
	
	/**
	 * Leaves the doubles at 0.0 and the strings null. The JSON constructor instead gives NaN and
	 * empty strings for absent keys, so code that checks for a missing title or id must handle
	 * both forms.
	 */
	public BulletinModul(){}
	
	/**
	 * jsonObj must not be null, since every line dereferences it. Each optDouble yields NaN when
	 * the key is missing or not numeric, and each optString yields an empty string when the key is
	 * missing. For example, {"id":7,"title":"Hi"} gives id 7.0, title "Hi", content "" and isPopup
	 * NaN.
	 */
	public BulletinModul(JSONObject jsonObj){
	    this.id = jsonObj.optDouble("id");
	    this.clickButton2Tag = jsonObj.optDouble("clickButton2Tag");
	    this.isClickBgHide = jsonObj.optDouble("isClickBgHide");
	    this.button1Text = jsonObj.optString("button1Text");
	    this.expires = jsonObj.optDouble("expires");
	    this.imageUrl = jsonObj.optString("imageUrl");
	    this.isImportance = jsonObj.optDouble("isImportance");
	    this.clickButton1Url = jsonObj.optString("clickButton1Url");
	    this.button2Text = jsonObj.optString("button2Text");
	    this.sortTime = jsonObj.optDouble("sortTime");
	    this.isPopup = jsonObj.optDouble("isPopup");
	    this.bulletinType = jsonObj.optDouble("bulletinType");
	    this.clickButton1Tag = jsonObj.optDouble("clickButton1Tag");
	    this.title = jsonObj.optString("title");
	    this.clickButton2Url = jsonObj.optString("clickButton2Url");
	    this.content = jsonObj.optString("content");
	    this.imageHeight = jsonObj.optDouble("imageHeight");
	    this.imageWidth = jsonObj.optDouble("imageWidth");
	    this.clickImageUrl = jsonObj.optString("clickImageUrl");
	    this.clickImageTag = jsonObj.optDouble("clickImageTag");
	}
	
    /**
     * The accessors below only read and write fields. They apply no range or NaN checks.
     */
    public double getClickImageTag() {
        return clickImageTag;
    }

    public void setClickImageTag(double clickImageTag) {
        this.clickImageTag = clickImageTag;
    }

    public double getImageWidth() {
        return imageWidth;
    }
    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }
    public double getImageHeight() {
        return imageHeight;
    }
    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }
    public String getClickImageUrl() {
        return clickImageUrl;
    }
    public void setClickImageUrl(String clickImageUrl) {
        this.clickImageUrl = clickImageUrl;
    }
    public double getId() {
        return id;
    }
    public void setId(double id) {
        this.id = id;
    }
    public double getClickButton2Tag() {
        return clickButton2Tag;
    }
    public void setClickButton2Tag(double clickButton2Tag) {
        this.clickButton2Tag = clickButton2Tag;
    }
    public double getIsClickBgHide() {
        return isClickBgHide;
    }
    public void setIsClickBgHide(double isClickBgHide) {
        this.isClickBgHide = isClickBgHide;
    }
    public String getButton1Text() {
        return button1Text;
    }
    public void setButton1Text(String button1Text) {
        this.button1Text = button1Text;
    }
    public double getExpires() {
        return expires;
    }
    public void setExpires(double expires) {
        this.expires = expires;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public double getIsImportance() {
        return isImportance;
    }
    public void setIsImportance(double isImportance) {
        this.isImportance = isImportance;
    }
    public String getClickButton1Url() {
        return clickButton1Url;
    }
    public void setClickButton1Url(String clickButton1Url) {
        this.clickButton1Url = clickButton1Url;
    }
    public String getButton2Text() {
        return button2Text;
    }
    public void setButton2Text(String button2Text) {
        this.button2Text = button2Text;
    }
    public double getSortTime() {
        return sortTime;
    }
    public void setSortTime(double sortTime) {
        this.sortTime = sortTime;
    }
    public double getIsPopup() {
        return isPopup;
    }
    public void setIsPopup(double isPopup) {
        this.isPopup = isPopup;
    }
    public double getBulletinType() {
        return bulletinType;
    }
    public void setBulletinType(double bulletinType) {
        this.bulletinType = bulletinType;
    }
    public double getClickButton1Tag() {
        return clickButton1Tag;
    }
    public void setClickButton1Tag(double clickButton1Tag) {
        this.clickButton1Tag = clickButton1Tag;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getClickButton2Url() {
        return clickButton2Url;
    }
    public void setClickButton2Url(String clickButton2Url) {
        this.clickButton2Url = clickButton2Url;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
	
	
	
	
}
