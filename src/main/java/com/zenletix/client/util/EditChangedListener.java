/*
 * Keeps a counter view showing the current text length against a fixed maximum, such as "7/10",
 * refreshed on every change; the maximum is only displayed here, not enforced.
 */
package com.zenletix.client.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * 输入框实时改变计数监听器
 * 
 */
public class EditChangedListener implements TextWatcher {
	private CharSequence temp;// 监听前的文本
	private int editStart; // 光标开始位置
	private int editEnd;// 光标结束位置
	private TextView showCountView;
	private int charMaxNum = 10;

	public EditChangedListener(int charMaxNum, TextView showCountView) {
		this.showCountView = showCountView;
		this.charMaxNum = charMaxNum;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the length of the whole text after the change, not just the edited span.
		showCountView.setText(new StringBuilder().append(s.length()).append("/").append(charMaxNum).toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
