/*
 * Serializable message record of the kind shown by MessageListAdapter. The sender, receiver and
 * order ids can only be read, while the title, content, status, time and local record id have
 * setters, so a message can be built or updated on the device. messageStatus is a string, and the
 * list adapter treats only "1" as read.
 */
package com.zenletix.client.bean;

import java.io.Serializable;

/*
 * 消息
 */
public class MessageInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String messageID; // 消息ID
	private String messageType; // 消息类型
	private String messageTitle; // 消息标题
	private String messageContent; // 消息内容
	private String sendUserID; // 发送者ID
	private String receiveUserID; // 接收者ID
	private String orderID; // 订单ID
	private String createTime; // 创建时间
	/**
	 * Independent of messageID; both are plain strings and nothing here keeps them in step.
	 */
	private String locationId; // 本地记录ID
	private String messageStatus; // 阅读状态
	/**
	 * Nested sender object; it serializes with the message, which works because UserInfo also
	 * implements Serializable.
	 */
	private UserInfo userInfo; // 发送者信息
	public String getMessageID() {
		return messageID;
	}
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getSendUserID() {
		return sendUserID;
	}
	public String getReceiveUserID() {
		return receiveUserID;
	}
	public String getOrderID() {
		return orderID;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public void setMessageStatus(String messageStatus) {
		this.messageStatus = messageStatus;
	}
	public String getMessageStatus() {
		return messageStatus;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
