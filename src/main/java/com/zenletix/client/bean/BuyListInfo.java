/*
 * Carries one purchase-list entry: who placed it, which shop goods it concerns, planned and actual
 * counts, an expected price, status and display order, plus the full user and shop-goods objects
 * it points to. Every scalar value, counts and prices included, is held as text, so callers must
 * parse values before doing any arithmetic.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/**
 *采购区订单
 *
 */
public class BuyListInfo implements Serializable {
	/**
	 * Fixed at 1; serializing an instance also serializes non-null userInfo and shopGoodsInfo, so
	 * their classes must be serializable as well.
	 */
	private static final long serialVersionUID = 1L;
	private String buyListId; //主键
	private String userId;
	private String shopGoodsId;
	private String shopId;
	/**
	 * planCount and realCount are separate texts; nothing here checks that either is numeric or
	 * keeps realCount at or below planCount.
	 */
	private String planCount;
	private String realCount;
	private String inPrice;//预计拿货价
	private String buyStaus;//采购状态
	private String note;//备注
	private String showSort;//排序号
	private String createTime;    // 采购发布时间
	/**
	 * userInfo and shopGoodsInfo are set independently of userId and shopGoodsId, so nothing keeps
	 * an id and its object in agreement.
	 */
	private UserInfo userInfo;
	private ShopGoodsInfo shopGoodsInfo;
	private String isSelect; // 是否已选择
	private String buyFlag;
	
	
	public String getBuyFlag() {
		return buyFlag;
	}
	public void setBuyFlag(String buyFlag) {
		this.buyFlag = buyFlag;
	}
	public String getBuyListId() {
		return buyListId;
	}
	public void setBuyListId(String buyListId) {
		this.buyListId = buyListId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getShopGoodsId() {
		return shopGoodsId;
	}
	public void setShopGoodsId(String shopGoodsId) {
		this.shopGoodsId = shopGoodsId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getPlanCount() {
		return planCount;
	}
	public void setPlanCount(String planCount) {
		this.planCount = planCount;
	}
	public String getRealCount() {
		return realCount;
	}
	public void setRealCount(String realCount) {
		this.realCount = realCount;
	}
	public String getInPrice() {
		return inPrice;
	}
	public void setInPrice(String inPrice) {
		this.inPrice = inPrice;
	}
	public String getBuyStaus() {
		return buyStaus;
	}
	public void setBuyStaus(String buyStaus) {
		this.buyStaus = buyStaus;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getShowSort() {
		return showSort;
	}
	public void setShowSort(String showSort) {
		this.showSort = showSort;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public ShopGoodsInfo getShopGoodsInfo() {
		return shopGoodsInfo;
	}
	public void setShopGoodsInfo(ShopGoodsInfo shopGoodsInfo) {
		this.shopGoodsInfo = shopGoodsInfo;
	}
	public String getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
	
	
	
	

}
