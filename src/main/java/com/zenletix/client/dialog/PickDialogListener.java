package com.zenletix.client.dialog;

public interface PickDialogListener {
	/**
	 * 当列表中某个 item 点击时
	 * @param position index
	 * @param item contents
	 */
	public void onListItemClick(int position, String item);
	
	/**
	 * 当列表中某个 item 长按时
	 * @param position index
	 * @param item contents
	 */
	public void onListItemLongClick(int position, String item);
	
	/**
	 * 当取消菜单时（手机的后退建）
	 */
	public void onCancel();
	
	/**
	 * 点击左侧按钮（列表底部）
	 */
	public void onLeftBtnClick();
	
	/**
	 * 点击右侧按钮（列表底部）
	 */
	public void onRightBtnClick();
}
