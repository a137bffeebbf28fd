package com.zenletix.client.swipemenulistview;

/**
 * 列表行的滑动菜单，由 SwipeMenuCreator.create 填充；应用中尚无地方构建菜单项。
 */
public class SwipeMenu {
}
