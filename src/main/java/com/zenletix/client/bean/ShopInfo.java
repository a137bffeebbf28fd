/*
 * Serializable shop record for listings and detail views, covering name, image, distance, contact
 * details and counts, with the shop's goods and images as nested lists. distance is a string of
 * metres, the form DataUtil.changeDistance takes.
 */
package com.zenletix.client.bean;

import java.io.Serializable;
import java.util.List;

/*
 * 商家信息
 */
public class ShopInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String shopId; // 商家ID
	private String nickName; // 商家名称
	private String showImage; // 商家图片URL
	private String distance; // 距离（米）
	private String address; // 地址
	private String phone; // 联系电话
	private String goodsCount; // 商品种数
	private String normalGoodsCount; // 在售商品种数
	private String orderCount; // 下单人数
	private UserInfo userInfo; // 商家用户信息
	/**
	 * Both lists are serialized with the shop, so each element type has to implement Serializable.
	 */
	private List<GoodsInfo> goodsInfoList; // 商家的商品
	private List<ShopImageInfo> shopImageInfoList; // 商家图片
	public String getShopId() {
		return shopId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getShowImage() {
		return showImage;
	}
	public String getDistance() {
		return distance;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public String getNormalGoodsCount() {
		return normalGoodsCount;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public List<GoodsInfo> getGoodsInfoList() {
		return goodsInfoList;
	}
	public List<ShopImageInfo> getShopImageInfoList() {
		return shopImageInfoList;
	}
}
