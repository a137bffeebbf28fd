/*
 * Links one image URL to one goods item by id, as three serializable text fields that are stored
 * and returned unchanged.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 商品图片表：保存商品图片信息
 */
public class GoodsImageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	// 主键ID
	 private String imageID;
     // 商品ID
     private String goodsID;
     // 商品图片的url
     private String imageURL;

	/**
	 * goodsID is a plain id string, not a reference, so finding a goods item's images means
	 * matching on this value.
	 */
	public String getImageID() {
		return imageID;
	}
	public void setImageID(String imageID) {
		this.imageID = imageID;
	}
	public String getGoodsID() {
		return goodsID;
	}
	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}
	public String getImageURL() {
		return imageURL;
	}
	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	
}
