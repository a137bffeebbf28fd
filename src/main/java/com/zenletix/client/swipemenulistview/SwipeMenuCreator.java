/*
 * Single-method callback whose create receives a SwipeMenu to fill.
 */
package com.zenletix.client.swipemenulistview;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * item.
 * 
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
