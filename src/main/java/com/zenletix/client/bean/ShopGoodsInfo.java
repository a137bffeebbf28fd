/*
 * Describes one goods item as a given shop offers it: shop-level id, price, stock and sales
 * figures, display fields, optional nested goods, shop and user objects, and lists of images and
 * shop-specific parameters. Every value is a string or a reference stored as passed; no method
 * parses, copies or cross-checks anything. Some data appears twice, as flat text beside a nested
 * object or list, and each copy is set on its own.
 */
package com.zenletix.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 *店主商品信息表
 *
 */
public class ShopGoodsInfo implements Serializable{
	
	/**
	 * Fixed at 1; serializing an instance also serializes goodsInfo, shopInfo, userInfo and both
	 * lists, so each non-null value's class must be serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String shopGoodsId;// 主键ID
	private String shopId; // 店主id
	private String goodsId; // 商品id
	/**
	 * goodsType, goodsName and showIcon repeat fields of GoodsInfo; setting goodsInfo does not
	 * update them, nor the reverse.
	 */
	private String goodsType; //商品类型
	/**
	 * sellPrice and inPrice are text; a margin such as 12.5 minus 10 giving 2.5 exists only after
	 * callers parse both.
	 */
	private String sellPrice; // 商品销售价
	private String kucun;//库存数量
	private String sellCount;//销售量
	private String nickName;//商品昵称（例如红富士）
	private String goodsName; //商品名称
	private String showIcon; // 商品图标
	private String distance;//商品距离 
	private String inPrice;//拿货价
	/**
	 * shopGoodsParams is a flat string kept beside shopGoodsParamInfoList; the two are
	 * independent, so code that changes one must update the other itself.
	 */
	private String shopGoodsParams;//店主商品参数
	private String orderCount;
	private String note;//备注
	private String isXuan;//是否初选
	private String unit;
	private String flag;
	private String goodsStatus;
	
	private GoodsInfo goodsInfo;//商品
	private ShopInfo shopInfo; //商家实体
	private UserInfo userInfo;
	
	/**
	 * List setters keep the caller's list reference, so later changes to that list show through
	 * the getters; null means no list was set, unlike an empty list.
	 */
	private List<GoodsImageInfo> goodsImageInfoList;//商品图片
	private List<ShopGoodsParamInfo> shopGoodsParamInfoList;//多个商品参数;	
	
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public List<GoodsImageInfo> getGoodsImageInfoList() {
		return goodsImageInfoList;
	}
	public void setGoodsImageInfoList(List<GoodsImageInfo> goodsImageInfoList) {
		this.goodsImageInfoList = goodsImageInfoList;
	}
	public List<ShopGoodsParamInfo> getShopGoodsParamInfoList() {
		return shopGoodsParamInfoList;
	}
	public void setShopGoodsParamInfoList(
			List<ShopGoodsParamInfo> shopGoodsParamInfoList) {
		this.shopGoodsParamInfoList = shopGoodsParamInfoList;
	}
	public String getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public GoodsInfo getGoodsInfo() {
		return goodsInfo;
	}
	public void setGoodsInfo(GoodsInfo goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
	public ShopInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	public String getShopGoodsId() {
		return shopGoodsId;
	}
	public void setShopGoodsId(String shopGoodsId) {
		this.shopGoodsId = shopGoodsId;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	
	public String getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public String getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
	public String getKucun() {
		return kucun;
	}
	public void setKucun(String kucun) {
		this.kucun = kucun;
	}
	public String getSellCount() {
		return sellCount;
	}
	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getShowIcon() {
		return showIcon;
	}
	public void setShowIcon(String showIcon) {
		this.showIcon = showIcon;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getInPrice() {
		return inPrice;
	}
	public void setInPrice(String inPrice) {
		this.inPrice = inPrice;
	}
	public String getShopGoodsParams() {
		return shopGoodsParams;
	}
	public void setShopGoodsParams(String shopGoodsParams) {
		this.shopGoodsParams = shopGoodsParams;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getIsXuan() {
		return isXuan;
	}
	public void setIsXuan(String isXuan) {
		this.isXuan = isXuan;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getGoodsStatus() {
		return goodsStatus;
	}
	public void setGoodsStatus(String goodsStatus) {
		this.goodsStatus = goodsStatus;
	}
	
	
}
