/*
 * Names one kind of goods parameter by id and title; concrete values of that kind live in
 * GoodsParamValueInfo, which points back through its goodsParamID.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/**
 * 商品参数表：保存通用的商品参数信息
 * 例如： 颜色； 大小；形状；
 */
public class GoodsParamInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//主键ID
	private String goodsParamId;
    //商品参数表达,例如颜色，大小
    private String paramTitle;
	public String getGoodsParamId() {
		return goodsParamId;
	}
	public void setGoodsParamId(String goodsParamId) {
		this.goodsParamId = goodsParamId;
	}
	public String getParamTitle() {
		return paramTitle;
	}
	public void setParamTitle(String paramTitle) {
		this.paramTitle = paramTitle;
	}
    
}
