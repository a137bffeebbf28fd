/*
 * Shows short toasts through one shared instance per context; each new message cancels the
 * previous toast, so messages replace each other instead of queueing.
 */
package com.zenletix.client.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast信息提示
 * 
 */
public class MyToast {
	private Toast toast = null;
	private static MyToast instance;
	private static Context mcontext;

	public MyToast(Context context) {
		mcontext = context;
	}

	public static MyToast getToast(Context context) {
		// A different context object recreates the instance and replaces the static context.
		if (instance == null || mcontext != context) {
			instance = new MyToast(context);
		}
		return instance;
	}

	public void systemNotice(String message) {
		if (toast == null) {
			toast = Toast.makeText(mcontext, message, Toast.LENGTH_SHORT);
		} else {
			toast.cancel();
			toast = Toast.makeText(mcontext, message, Toast.LENGTH_SHORT);
			toast.setText(message);
		}
		toast.show();
	}
}
