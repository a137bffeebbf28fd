/*
 * Serializable result of picking a point on a map. Only the location name can be read back; the
 * address, latitude and longitude can only be set, and they are kept as strings.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 地图选点结果
 */
public class MapChuanContent implements Serializable{
	private static final long serialVersionUID = 1L;
	private String locName; // 地点名称
	private String address; // 地址
	private String latitude; // 纬度
	private String longitude; // 经度
	public String getLocName() {
		return locName;
	}
	public void setLocName(String locName) {
		this.locName = locName;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
