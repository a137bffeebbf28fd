/*
 * Serializable user record, kept in MyApplication while a user is logged in. Only the nick name
 * and avatar URL have setters, so a profile edit can update them on the held object.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 用户信息
 */
public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String userId; // 用户ID
	private String mobile; // 手机号
	private String loginIdentifier; // 登录标识
	/**
	 * A string flag, not a boolean: "1" means no password has been set, so compare it with equals.
	 */
	private String passwordIsEmpty; // 密码是否为空（1为未设置密码）
	private String userName; // 用户名
	private String nickName; // 昵称（店名）
	private String userImage; // 头像URL
	private String lastDeliveryTime; // 上次送货时间
	private String lastOrderNote; // 上次订单备注
	public String getUserId() {
		return userId;
	}
	public String getMobile() {
		return mobile;
	}
	public String getLoginIdentifier() {
		return loginIdentifier;
	}
	public String getPasswordIsEmpty() {
		return passwordIsEmpty;
	}
	public String getUserName() {
		return userName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getLastDeliveryTime() {
		return lastDeliveryTime;
	}
	public String getLastOrderNote() {
		return lastOrderNote;
	}
}
