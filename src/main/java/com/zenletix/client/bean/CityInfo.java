/*
 * Holds one opened city name, filled from JSON by field name.
 */
package com.zenletix.client.bean;

/*
 * 已开通城市
 */
public class CityInfo {
	private String city; // 城市名
	public String getCity() {
		return city;
	}
}
