/*
 * Immutable search-result row: six strings set once in the constructor and read through getters,
 * with no parsing, so distance, price and inventory stay as the text they were given.
 */
package com.zenletix.client.searchiteam;

/**
 * 搜索结果的一行（SearchAdapter）
 */
public class Bean {

	private String goodImage;
	private String name;
	private String distance;
	private String price;
	private String address;
	private String inventory;

	public Bean(String goodImage, String name, String distance, String price, String address, String inventory) {
		this.goodImage = goodImage;
		this.name = name;
		this.distance = distance;
		this.price = price;
		this.address = address;
		this.inventory = inventory;
	}

	public String getGoodImage() {
		return goodImage;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getInventory() {
		return inventory;
	}
}
