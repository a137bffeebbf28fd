/*
 * Holds one record of shop names and dates as serializable text, built either empty or from four
 * values.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

public class UserShaiXuanRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	private String shopName;
	private String date;
	private String daicaigouShopName;
	private String yicaigouShopName;
	private String yicaigouDate;
	
	/**
	 * Leaves every field null, so callers fill it through the setters.
	 */
	public UserShaiXuanRecord(){
		
	}
	/**
	 * Sets four fields but not yicaigouDate, so new
	 * UserShaiXuanRecord("a","b","c","d").getYicaigouDate() returns null until setYicaigouDate is
	 * called.
	 */
	public UserShaiXuanRecord(String shopName,String date,String daicaigouShopName,String yicaigouShopName){
		this.shopName=shopName;
		this.date=date;
		this.daicaigouShopName=daicaigouShopName;
		this.yicaigouShopName=yicaigouShopName;
	}
	
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDaicaigouShopName() {
		return daicaigouShopName;
	}
	public void setDaicaigouShopName(String daicaigouShopName) {
		this.daicaigouShopName = daicaigouShopName;
	}
	public String getYicaigouShopName() {
		return yicaigouShopName;
	}
	public void setYicaigouShopName(String yicaigouShopName) {
		this.yicaigouShopName = yicaigouShopName;
	}
	public String getYicaigouDate() {
		return yicaigouDate;
	}
	public void setYicaigouDate(String yicaigouDate) {
		this.yicaigouDate = yicaigouDate;
	}
	
	
}
