/*
 * Dialog subclass that only passes a context and theme to Dialog.
 */
package com.zenletix.client.dialog;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog{

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

}
