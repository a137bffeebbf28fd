/*
 * One line of an order, holding the goods, chosen spec, counts, prices and refund state. Every
 * value except the nested GoodsInfo is a read-only string, but isChangeColor can be set so a
 * screen can mark a line to be shown in another colour.
 */
package com.zenletix.client.bean;

/*
 * 订单商品
 */
public class OrderGoodsInfo {
	private String orderGoodsId; // 主键ID
	private GoodsInfo goodsInfo; // 商品
	private String shopGoodsParams; // 规格
	private String goodsCount; // 数量
	/**
	 * Kept apart from goodsCount because the ordered quantity and the actual one can differ;
	 * refundCount is a third, separate number.
	 */
	private String realGoodsCount; // 实际数量
	private String singlePrice; // 单价
	private String unit; // 单位
	private String totalPrice; // 总价
	private String status; // 状态
	private String refundStatus; // 退货状态
	private String refundCount; // 退货数量
	private String delFlg; // 删除标志
	private String note; // 备注
	private String isChangeColor; // 是否变色显示
	public String getOrderGoodsId() {
		return orderGoodsId;
	}
	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}
	public String getShopGoodsParams() {
		return shopGoodsParams;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public String getRealGoodsCount() {
		return realGoodsCount;
	}
	public String getSinglePrice() {
		return singlePrice;
	}
	public String getUnit() {
		return unit;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public String getStatus() {
		return status;
	}
	public String getRefundStatus() {
		return refundStatus;
	}
	public String getRefundCount() {
		return refundCount;
	}
	public String getDelFlg() {
		return delFlg;
	}
	public String getNote() {
		return note;
	}
	public String getIsChangeColor() {
		return isChangeColor;
	}
	public void setIsChangeColor(String isChangeColor) {
		this.isChangeColor = isChangeColor;
	}
}
