/*
 * Read-only entry for a featured shop, holding the display name, shop name, description, icon URL
 * and area, all as strings filled from JSON.
 */
package com.zenletix.client.bean;

/*
 * 优选商家
 */
public class ShopPreferInfo {
	private String name; // 名称
	private String shopName; // 商家名称
	private String description; // 描述
	private String showIcon; // 图标URL
	private String area; // 区域
	public String getName() {
		return name;
	}
	public String getShopName() {
		return shopName;
	}
	public String getDescription() {
		return description;
	}
	public String getShowIcon() {
		return showIcon;
	}
	public String getArea() {
		return area;
	}
}
