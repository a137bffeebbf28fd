// Stand-in for the Tencent XG push SDK's XGPushConfig: only the debug switch (when on, XGPushManager logs the token).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean debug;

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}
}
