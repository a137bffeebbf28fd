/*
 * Serializable holder for one shop image URL, so a list of them can be serialized along with a
 * ShopInfo.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 商家图片
 */
public class ShopImageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String imageUrl; // 图片URL
	public String getImageUrl() {
		return imageUrl;
	}
}
