// Stand-in for the Umeng share SDK's Log utility: writes to the Android log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
