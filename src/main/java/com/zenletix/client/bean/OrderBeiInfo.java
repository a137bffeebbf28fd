/*
 * Groups one order's display data: a goods object, shop name, status and two amount strings, all
 * serializable.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

public class OrderBeiInfo implements Serializable{
	
	/**
	 * Since no other constructor is declared, every field starts out null until its setter runs.
	 */
	public OrderBeiInfo(){}
	private GoodInfo goodInfo;
	
	
	private String shopName;
	private String status;
	private String allAccount;
	private String orderMoney;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The accessor pair is named goodInfos, so bean tools see a property goodInfos, yet it holds a
	 * single GoodInfo in the field goodInfo.
	 */
	public GoodInfo getGoodInfos() {
		return goodInfo;
	}
	public void setGoodInfos(GoodInfo goodInfo) {
		this.goodInfo = goodInfo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAllAccount() {
		return allAccount;
	}
	public void setAllAccount(String allAccount) {
		this.allAccount = allAccount;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	
	
}
