package com.zenletix.client.dialog;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 当前的项目改变的回调
	 * 
	 * @param wheel  the wheel view whose state has changed
	 * @param oldValue  the old value of current item
	 * @param newValue  the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
