/*
 * Pairs a list of shop goods with a list of shop-goods parameters in one serializable object so
 * both travel together.
 */
package com.zenletix.client.bean;

import java.io.Serializable;
import java.util.List;

public class ShopGoodsParamModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing links an entry in one list to an entry in the other, and both stay null until set.
	 */
	private List<ShopGoodsInfo> shopGoodsInfoList;
	private List<ShopGoodsParamInfo> shopGoodsParamInfoList;
	public List<ShopGoodsInfo> getShopGoodsInfoList() {
		return shopGoodsInfoList;
	}
	public void setShopGoodsInfoList(List<ShopGoodsInfo> shopGoodsInfoList) {
		this.shopGoodsInfoList = shopGoodsInfoList;
	}
	public List<ShopGoodsParamInfo> getShopGoodsParamInfoList() {
		return shopGoodsParamInfoList;
	}
	public void setShopGoodsParamInfoList(
			List<ShopGoodsParamInfo> shopGoodsParamInfoList) {
		this.shopGoodsParamInfoList = shopGoodsParamInfoList;
	}
}
