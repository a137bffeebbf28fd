// Stand-in for the com.nedu.popujar library's PopuItem: one item of a PopuJar popup (id, title, optional icon);
// a sticky item leaves the popup open when chosen.
package com.nedu.popujar;

import android.graphics.drawable.Drawable;

public class PopuItem {
	final int actionId;
	final String title;
	final Drawable icon;
	boolean sticky;

	public PopuItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}
}
