/*
 * Goods-category record with a getter and setter for every field, so it can be filled from JSON or
 * built by hand. All values are strings, including the home-page flag, sort number and creation
 * time, so callers must parse them themselves; nothing here checks their format.
 */
package com.zenletix.client.bean;

/*
 * 商品类型
 */
public class GoodsTypeInfo {
	private String goodsTypeId; // 主键ID
	private String goodsType; // 商品类型
	private String typeName; // 类型名称
	private String typeIcon; // 类型图标URL
	private String homepageShow; // 是否在首页显示
	/**
	 * Sort order arrives as text, and comparing it as a string puts "10" before "9".
	 */
	private String showSort; // 排序号
	private String createTime; // 创建时间
	public String getGoodsTypeId() {
		return goodsTypeId;
	}
	public void setGoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getTypeIcon() {
		return typeIcon;
	}
	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}
	public String getHomepageShow() {
		return homepageShow;
	}
	public void setHomepageShow(String homepageShow) {
		this.homepageShow = homepageShow;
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
}
