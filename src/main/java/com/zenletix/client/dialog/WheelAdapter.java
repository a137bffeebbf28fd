package com.zenletix.client.dialog;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
	
	/**
	 * 获取items数量
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获取一个项目
	 * 
	 * @param index  the item index
	 * @return the wheel item text或空
	 */
	public String getItem(int index);
	
	/**
	 * 获取项目最大长度 
	 * 
	 * @return the maximum length of wheel item text
	 */
	public int getMaximumLength();
}
