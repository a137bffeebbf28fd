package com.zenletix.client.dialog;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 被调用当滚动启动
	 * @param wheel  the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 被调用当滚动完成
	 * @param wheel  the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
