/*
 * Serializable record of one item in an order, so it can be put in an Intent or Bundle; prices and
 * quantities are kept as strings and are only readable.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 订单中的商品
 */
public class GoodInfo implements Serializable{
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String goodImage; // 商品图片URL
	private String name; // 商品名称
	private String type; // 商品类型
	private String price; // 单价
	private String buyNumber; // 购买数量
	private String allPrice; // 总价
	private String note; // 备注
	public String getGoodImage() {
		return goodImage;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getPrice() {
		return price;
	}
	public String getBuyNumber() {
		return buyNumber;
	}
	public String getAllPrice() {
		return allPrice;
	}
	public String getNote() {
		return note;
	}
}
