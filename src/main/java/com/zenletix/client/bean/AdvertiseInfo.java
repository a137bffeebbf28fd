/*
 * Holds one advertisement's data as serializable text fields tied to a store, with display text,
 * an image path and a time window. Nothing is parsed or checked: each setter stores its argument
 * and the matching getter returns it, null included.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/**
 * 广告
 * 
 */
public class AdvertiseInfo implements Serializable {

	
	/**
	 * Fixed at 1; Java serialization writes fields under their field names (advertId, adParam),
	 * not under the accessor names.
	 */
	private static final long serialVersionUID = 1L;
	private String advertId;//主键
	private String storeId;
	private String advertType;
	private String imagePath;//图片路径
	private String adParam;//url地址之类
	private String storeName;
	private String adStoreTitle;
	private String adStoreContent;
	private String advertStartTime;//开始日期
	private String advertEndTime;//结束日期
	/**
	 * Accessor names differ from field names, so JavaBeans-style tools see properties adId,
	 * adType, linkUrl, adStartTime and adEndTime while the fields are advertId, advertType,
	 * adParam, advertStartTime and advertEndTime.
	 */
	public String getAdId() {
		return advertId;
	}
	public void setAdId(String adId) {
		this.advertId = adId;
	}
	public String getAdType() {
		return advertType;
	}
	public void setAdType(String adType) {
		this.advertType = adType;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getLinkUrl() {
		return adParam;
	}
	public void setLinkUrl(String linkUrl) {
		this.adParam = linkUrl;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getAdStoreTitle() {
		return adStoreTitle;
	}
	public void setAdStoreTitle(String adStoreTitle) {
		this.adStoreTitle = adStoreTitle;
	}
	public String getAdStoreContent() {
		return adStoreContent;
	}
	public void setAdStoreContent(String adStoreContent) {
		this.adStoreContent = adStoreContent;
	}
	public String getAdStartTime() {
		return advertStartTime;
	}
	public void setAdStartTime(String adStartTime) {
		this.advertStartTime = adStartTime;
	}
	public String getAdEndTime() {
		return advertEndTime;
	}
	public void setAdEndTime(String adEndTime) {
		this.advertEndTime = adEndTime;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
}
