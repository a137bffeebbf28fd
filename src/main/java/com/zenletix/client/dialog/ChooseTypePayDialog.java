/*
 * Dialog that shows the pop_jiantou_good_shop layout and hands clicks on its shop and good text
 * views to a listener supplied by the caller.
 */
package com.zenletix.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenletix.client.R;

public class ChooseTypePayDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Null when the dialog is built with the one-argument constructor; clicks are then ignored.
	 */
	private LeaveMyDialogListener listener;
 
	private TextView selectSortTitle;
	private TextView selectTypeTitle;
	private Context context;

	public ChooseTypePayDialog(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
 	}

	public ChooseTypePayDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pop_jiantou_good_shop);
		selectSortTitle = (TextView) findViewById(R.id.shop);
		selectTypeTitle = (TextView) findViewById(R.id.good);
		// The dialog listens to both views and relays the clicked View, so the receiver tells them
		// apart by id.
		selectSortTitle.setOnClickListener(this);
		selectTypeTitle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (listener != null) {
			listener.onClick(v);
		}

	}

	public interface LeaveMyDialogListener{
		public void onClick(View v);

	}

}
