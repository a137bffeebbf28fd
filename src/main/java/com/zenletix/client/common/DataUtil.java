/*
 * Static helpers that hide the soft keyboard, check mobile numbers, format distances and convert
 * dp to pixels; the only state is the compiled number pattern.
 */
package com.zenletix.client.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 常用数据处理
 */
public class DataUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 关闭软键盘 */
	public static void closeKeyBord(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 是否为手机号（11位，1开头，第二位3-9） */
	public static boolean isMobileNO(String mobile) {
		// For example "13912345678" matches, while "12912345678" fails on its second digit.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 距离（米）转为显示文字：不足1000米显示米，否则显示公里 */
	public static String changeDistance(String distance) {
		if (distance == null || "".equals(distance)) {
			return "-m";
		}
		// Non-numeric text throws NumberFormatException, which is not caught. 1500 gives "1.50km",
		// and 999 gives "999.0m" because a double prints with a decimal.
		double d = Double.parseDouble(distance);
		if (d >= 1000) {
			return new DecimalFormat("0.00").format(d / 1000) + "km";
		}
		return String.valueOf(d) + "m";
	}

	/** dp转px */
	public static int dip2px(Context context, double dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 is 4.5, which becomes
		// 5, where truncation alone gives 4.
		return (int) (dpValue * scale + 0.5f);
	}
}
