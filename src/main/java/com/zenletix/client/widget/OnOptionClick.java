/*
 * Callback for a popup menu: an action id was chosen, or it was dismissed.
 */
package com.zenletix.client.widget;

public interface OnOptionClick {
	void onPopupMenuClick(int actionId);

	void onPopupDismiss();
}
