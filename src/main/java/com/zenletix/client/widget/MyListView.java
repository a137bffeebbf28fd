package com.zenletix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells its adapter whether getView is only called to measure a row
 * (PopupWindowAdapter binds its rows only outside a measure pass).
 */
public class MyListView extends ListView {

	private boolean isOnMeasure = false;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOnMeasure() {
		return isOnMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		isOnMeasure = false;
	}
}
