/*
 * Serializable delivery address. Some fields go one way only: userId and city can be set but not
 * read here, and area can be read but not set. defaultFlg is a string flag for the default address
 * whose values come from the server.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 收货地址
 */
public class UserAddressInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String addressId; // 主键ID
	private String userId; // 用户ID
	private String name; // 收货人
	/**
	 * Not checked here; DataUtil.isMobileNO performs the mobile-number format check.
	 */
	private String mobile; // 电话
	private String city; // 城市
	private String area; // 区域
	private String address; // 地址
	private String defaultFlg; // 默认地址标志
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDefaultFlg() {
		return defaultFlg;
	}
	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
	}
}
