/*
 * Holds one picked image's local paths, id, selection state, upload flag and date as a plain
 * serializable value, so it can be passed around or saved. A fresh item starts from the defaults
 * set by dataDefault. Copies come either from the copy constructor, which runs copy, or from
 * clone. copy and dataDefault both leave isUploaded alone, while clone carries every field across.
 */
package com.torletor.vgo.client.controller;

import java.io.Serializable;

/**
 * 图片实体
 */
public class ImageItem implements Serializable, Cloneable {
	
	/**
	 * Java serialization checks this id, so changing it stops older serialized instances from
	 * being read back.
	 */
	private static final long serialVersionUID = 6211418396938840810L;

	/** 图片ID */
	private String imageId;
	/** 图缩略图片路径 */
	private String thumbnailPath;
	/** 图大图路径 */
	private String imagePath;
	/** 当前图片是否被选中 */
	private boolean isSelected = false;
	/** 当前图片是第几个被选中 */
	private int selectNo;
	/** 当前图片是否被上传成功 */
	private boolean isUploaded = false;
	/** 当前图片是否为小视频 */
	private boolean isRecordType;
	/** 七牛上传图片路径 */
	private String qnImagePath;
	
	/** 日期 */
	private long mDate;
	
	/**
	 * 默认构造方法
	 */
	public ImageItem() {
		// The field initializers already give the same values, so this call only repeats them.
		dataDefault();
	}
	
	/**
	 * 把传入的对象数据拷贝的到本实体中
	 * @param item 要复制的对象
	 */
	public ImageItem(ImageItem item) {
		// isUploaded is not set by copy, so a copy made here always starts with isUploaded false
		// from its initializer.
		copy(item);
	}
	
	/**
	 * 克隆对象
	 */
	public Object clone() {
		ImageItem obj = null;
		try {
			// Object.clone makes a shallow field-by-field copy, including isUploaded; the catch
			// only returns null if this throws.
			obj = (ImageItem)super.clone();
		}catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 将指定对象属性值赋予本对象
	 * @param item 要复制的对象
	 */
	public void copy(ImageItem item) {
		// A null item throws NullPointerException at this first read.
		imageId = item.imageId;
		isSelected = item.isSelected;
		imagePath = item.imagePath;
		selectNo = item.selectNo;
		thumbnailPath = item.thumbnailPath;
		qnImagePath = item.qnImagePath;
		mDate = item.mDate;
		isRecordType = item.isRecordType;

	}

	/**
	 * 数据默认化
	 */
	public void dataDefault() {
		imageId = null;
		isSelected = false;
		imagePath = null;
		selectNo = 0;
		thumbnailPath = null;
		qnImagePath = null;
		mDate = 0;
		// isUploaded is not reset here, so an item reused after dataDefault keeps its upload flag.
		isRecordType = false;
	}
	
	public String getImageId() {
		return imageId;
	}
	
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getSelectNo() {
		return selectNo;
	}

	public void setSelectNo(int selectNo) {
		this.selectNo = selectNo;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}
	
	/**
	 * 当前图片是否为小视频
	 *
	 * @return true小视频，false本地相册
	 */
	public boolean getIsRecordType() {
		return isRecordType;
	}
	
	/**
	 * 设置当前图片是否为小视频
	 *
	 * @param isRecordType true小视频，false本地相册
	 */
	public void setIsRecordType(boolean isRecordType) {
		this.isRecordType = isRecordType;
	}

	public String getQnImagePath() {
		return qnImagePath;
	}

	public void setQnImagePath(String qnImagePath) {
		this.qnImagePath = qnImagePath;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}
	
}
