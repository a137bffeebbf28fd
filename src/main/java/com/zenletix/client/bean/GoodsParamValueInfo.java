/*
 * Holds one concrete value of a goods parameter, linked to its parameter only by the goodsParamID
 * string, with a note and a sort key.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/**
 * 商品参数值表：保存商品参数具体值
 * 例如颜色属性对应的具体值：红色；黄色；
 *
 */
public class GoodsParamValueInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//主键ID
	private String paramValueID;
    //参数ID
    private String goodsParamID;
    //值/属性值 ：例如红色，黄色
    private String paramValue;
    //备注
    private String note;
    //排序号
    private String showSort;
	public String getParamValueID() {
		return paramValueID;
	}
	public void setParamValueID(String paramValueID) {
		this.paramValueID = paramValueID;
	}
	public String getGoodsParamID() {
		return goodsParamID;
	}
	public void setGoodsParamID(String goodsParamID) {
		this.goodsParamID = goodsParamID;
	}
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * showSort is text, so a string comparison puts "10" before "9"; parse it before sorting
	 * numerically.
	 */
	public String getShowSort() {
		return showSort;
	}
	public void setShowSort(String showSort) {
		this.showSort = showSort;
	}
    
}
