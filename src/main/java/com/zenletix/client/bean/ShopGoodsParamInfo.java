/*
 * Ties a parameter kind and one chosen value to a shop's goods entry, and can hold a list of
 * further instances of this same type, so parameters can nest as a tree.
 */
package com.zenletix.client.bean;

import java.io.Serializable;
import java.util.List;

public class ShopGoodsParamInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//主键ID
	private String shopGoodsParamId;
    //商品参数
    private GoodsParamInfo goodsParamInfo;
    private GoodsParamValueInfo goodsParamValueInfo;
    /**
     * The element type is ShopGoodsParamInfo itself, so each child may carry its own list; a
     * recursive walk must stop at children whose list is null, the state until a setter runs.
     */
    private List<ShopGoodsParamInfo> shopGoodsParamValueList;
	public GoodsParamValueInfo getGoodsParamValueInfo() {
		return goodsParamValueInfo;
	}
	public void setGoodsParamValueInfo(GoodsParamValueInfo goodsParamValueInfo) {
		this.goodsParamValueInfo = goodsParamValueInfo;
	}
	public String getShopGoodsParamId() {
		return shopGoodsParamId;
	}
	public void setShopGoodsParamId(String shopGoodsParamId) {
		this.shopGoodsParamId = shopGoodsParamId;
	}
	public GoodsParamInfo getGoodsParamInfo() {
		return goodsParamInfo;
	}
	public void setGoodsParamInfo(GoodsParamInfo goodsParamInfo) {
		this.goodsParamInfo = goodsParamInfo;
	}
	
	public List<ShopGoodsParamInfo> getShopGoodsParamValueList() {
		return shopGoodsParamValueList;
	}
	public void setShopGoodsParamValueList(
			List<ShopGoodsParamInfo> shopGoodsParamValueList) {
		this.shopGoodsParamValueList = shopGoodsParamValueList;
	}
	
	
    
}
