package com.zenletix.client.bean;

import java.io.Serializable;

/**
 * 保存用户筛选商品信息
 *
 */
public class GoodsShaiXuan implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String goodsParamId;//商品参数id
	private String paramValueID;//参数值id
	/**
	 * @return the goodsParamId
	 */
	public String getGoodsParamId() {
		return goodsParamId;
	}
	/**
	 * @param goodsParamId the goodsParamId to set
	 */
	public void setGoodsParamId(String goodsParamId) {
		this.goodsParamId = goodsParamId;
	}
	/**
	 * @return the paramValueID
	 */
	public String getParamValueID() {
		return paramValueID;
	}
	/**
	 * @param paramValueID the paramValueID to set
	 */
	public void setParamValueID(String paramValueID) {
		this.paramValueID = paramValueID;
	}
	
}
