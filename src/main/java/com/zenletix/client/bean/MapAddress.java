/*
 * One address-search hit; uid can be set but has no getter, so only the name and address can be
 * read back.
 */
package com.zenletix.client.bean;

/*
 * 地址搜索结果
 */
public class MapAddress {
	private String uid; // 地点ID
	private String name; // 名称
	private String address; // 地址
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
