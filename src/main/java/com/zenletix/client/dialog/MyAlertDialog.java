/*
 * Builds a message dialog with up to two buttons: builder() inflates the layout, hides both
 * buttons and the divider, and sizes the box; setMsg() and the button setters fill it; show()
 * reveals only the buttons that were set. builder() must be called before any other method,
 * because every view field is assigned there. Each button click runs the caller's listener, if one
 * was given, and then dismisses.
 */
package com.zenletix.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenletix.client.R;

/**
 * 提示对话框：一段消息，左右两个按钮，点击按钮后关闭
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private ImageView img_line;
	/**
	 * Set by the button setters and read only in show(), so visibility is decided when the dialog
	 * is shown, not as each button is configured.
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * @param width 对话框宽度占屏幕宽度的比例，如"0.85"
	 */
	public MyAlertDialog builder(String width) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = (ImageView) view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The box width is the screen width in pixels times the parsed fraction: 1080 * 0.85 = 918
		// px after the int cast. A width string that is not a number makes Float.parseFloat throw
		// NumberFormatException.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (screenWidth * Float.parseFloat(width)), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public MyAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider sits between the two buttons, so it is shown only when both are.
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
