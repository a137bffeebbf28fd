/*
 * Holds a goods item's basic data as serializable text, plus a single text field that stores
 * related purchase-list ids.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 商品表：保存商品详细信息
 */
public class GoodsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	// 主键ID
    private String goodsID;
    // 商品名称
    private String goodsName;
    // 商品图标URL 
    private String showIcon; 
    // 商品类型
    private String goodsType;
    //商品简介
    private String intro;
    /**
     * Several ids share one string; no separator is defined here, so readers must split it the
     * same way its writer joined it.
     */
    private String buyListIds;//代采购列表ids
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getShowIcon() {
		return showIcon;
	}
	public void setShowIcon(String showIcon) {
		this.showIcon = showIcon;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getBuyListIds() {
		return buyListIds;
	}
	public void setBuyListIds(String buyListIds) {
		this.buyListIds = buyListIds;
	}
	
}
