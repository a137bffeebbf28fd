package com.zenletix.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品筛选信息
 *
 */
public class GoodsShaiXuanInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	List<GoodsShaiXuan> goodsShaiXuans;//筛选商品集合实体

	/**
	 * @return the goodsShaiXuans
	 */
	public List<GoodsShaiXuan> getGoodsShaiXuans() {
		return goodsShaiXuans;
	}

	/**
	 * @param goodsShaiXuans the goodsShaiXuans to set
	 */
	public void setGoodsShaiXuans(List<GoodsShaiXuan> goodsShaiXuans) {
		this.goodsShaiXuans = goodsShaiXuans;
	}
	
	

}
