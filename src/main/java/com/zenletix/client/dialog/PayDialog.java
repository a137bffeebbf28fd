/*
 * Collects a return quantity and a reason: onCreate binds the two inputs and the two title views,
 * and every click on those views is forwarded to the listener. Only the cancel view dismisses
 * here; the submit click reaches the listener with the dialog still open, so the listener reads
 * getcount() and getreason() and must dismiss it itself.
 */
package com.zenletix.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenletix.client.R;

/**
 * 退货对话框：填写退货数量和退货理由；select_sort_title 提交，select_type_title 取消。
 */
public class PayDialog extends Dialog implements android.view.View.OnClickListener {

	private LeaveMyDialogListener listener;
	private EditText countText;// 退货数量
	private EditText reasonText;// 退货理由
	/**
	 * Set by the caller before showing, so the listener can tell which list item the return
	 * belongs to.
	 */
	private int position;// 退货商品在列表中的位置

	public PayDialog(Context context, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pay_money_pop);
		countText = (EditText) findViewById(R.id.back_count);
		reasonText = (EditText) findViewById(R.id.reason);
		findViewById(R.id.select_type_title).setOnClickListener(this);
		findViewById(R.id.select_sort_title).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_type_title) {
			dismiss();
		}
		listener.onClick(v);
	}

	public String getcount() {
		return countText.getText().toString();
	}

	public String getreason() {
		return reasonText.getText().toString();
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public interface LeaveMyDialogListener {
		public void onClick(View v);
	}
}
