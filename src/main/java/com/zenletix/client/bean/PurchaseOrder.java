/*
 * Holds one purchase row as six serializable text fields; it has no id and no link to other beans,
 * so a row is identified only by the values callers put in it.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

public class PurchaseOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	private String goodName;
	private String goodType;
	private String shop;
	/**
	 * moneyAccount, jinjiaPrice and shiJin are text; nothing here derives one from another, so
	 * callers must parse them before doing any sum or difference.
	 */
	private String moneyAccount;
	private String jinjiaPrice;
	private String shiJin;
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getGoodType() {
		return goodType;
	}
	public void setGoodType(String goodType) {
		this.goodType = goodType;
	}
	public String getMoneyAccount() {
		return moneyAccount;
	}
	public void setMoneyAccount(String moneyAccount) {
		this.moneyAccount = moneyAccount;
	}
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public String getJinjiaPrice() {
		return jinjiaPrice;
	}
	public void setJinjiaPrice(String jinjiaPrice) {
		this.jinjiaPrice = jinjiaPrice;
	}
	public String getShiJin() {
		return shiJin;
	}
	public void setShiJin(String shiJin) {
		this.shiJin = shiJin;
	}
}
