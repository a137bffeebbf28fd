/*
 * Builds a bottom-anchored action sheet: builder() inflates the layout and creates the Dialog,
 * each addSheetItem() call appends one full-width row, and show() displays it. builder() must run
 * first, because the dialog and the row container stay null until then. Rows are numbered 1, 2, 3
 * in the order they are added, and that number is what the listener receives. Tapping a row
 * reports its number and then dismisses; tapping cancel only dismisses.
 */
package com.zenletix.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletix.client.R;

/**
 * 底部弹出的选项菜单：选项按添加顺序从 1 开始编号，点击后回调并关闭；“取消”只关闭。
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Running count of added rows, incremented before use so the first row gets 1 and gets no top
	 * margin.
	 */
	private int itemCount = 0;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		final int which = ++itemCount;
		TextView textView = new TextView(context);
		textView.setText(strItem);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		// The enum supplies a hex string such as #037BFF, which Color.parseColor turns into an
		// ARGB int.
		textView.setTextColor(Color.parseColor(color.getName()));
		textView.setBackgroundColor(Color.WHITE);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		// Row height is 45 dp converted to pixels and rounded: at density 2.0 that is 45 * 2 + 0.5
		// = 90.5, cast down to 90 px.
		int height = (int) (45 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		lp.topMargin = which == 1 ? 0 : 1;// 1px 间隔作分隔线
		lLayout_content.addView(textView, lp);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
