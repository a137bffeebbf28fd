/*
 * One shop's group on the order-confirmation screen, with its goods list and totals. allCount and
 * allMoney are stored strings and are not computed from goodsList, so whoever fills this object
 * must keep them consistent with the list.
 */
package com.zenletix.client.bean;

import java.util.List;

/*
 * 订单确认：一个商家的商品
 */
public class NowBuyShopGoodsInfo {
	/**
	 * A single string holding several purchase-list ids; the separator is set by whoever fills it.
	 */
	private String allBuyListId; // 采购单ids
	private String shopId; // 商家ID
	private String shopName; // 商家名称
	private String allCount; // 总数量
	private String allMoney; // 总金额
	private List<GoodsInfo> goodsList; // 商品
	public String getAllBuyListId() {
		return allBuyListId;
	}
	public void setAllBuyListId(String allBuyListId) {
		this.allBuyListId = allBuyListId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getAllCount() {
		return allCount;
	}
	public void setAllCount(String allCount) {
		this.allCount = allCount;
	}
	public String getAllMoney() {
		return allMoney;
	}
	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}
	public List<GoodsInfo> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<GoodsInfo> goodsList) {
		this.goodsList = goodsList;
	}
}
