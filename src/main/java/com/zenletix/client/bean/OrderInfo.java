/*
 * Read-only order record as parsed from the server, with the buyer, shop and order lines nested as
 * objects. orderPrice is a double rather than a string, so it reads 0.0 instead of null when the
 * reply leaves it out.
 */
package com.zenletix.client.bean;

import java.util.List;

/*
 * 订单
 */
public class OrderInfo {
	private String orderId; // 订单ID
	private String shopId; // 商家ID
	private String orderStatus; // 订单状态
	private String payStatus; // 支付状态
	private double orderPrice; // 订单金额
	private String receiver; // 收货人
	private String phone; // 收货人电话
	private String address; // 收货地址
	private String note; // 备注
	private String sendTime; // 送货时间
	private String createTime; // 下单时间
	private UserInfo userInfo; // 下单用户
	private ShopInfo shopInfo; // 商家
	/**
	 * Stays null when the reply has no goods array, because missing fields keep their default
	 * values.
	 */
	private List<OrderGoodsInfo> orderGoodsInfoList; // 订单商品
	public String getOrderId() {
		return orderId;
	}
	public String getShopId() {
		return shopId;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public double getOrderPrice() {
		return orderPrice;
	}
	public String getReceiver() {
		return receiver;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getNote() {
		return note;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public ShopInfo getShopInfo() {
		return shopInfo;
	}
	public List<OrderGoodsInfo> getOrderGoodsInfoList() {
		return orderGoodsInfoList;
	}
}
