// Stand-in for the Tencent XG push SDK's XGPushManager: registration gives this device a token (made once,
// then kept in the app's preferences) and hands it, as the push service would, to the app's push receiver:
// a broadcast "com.tencent.android.tpush.action.FEEDBACK" to the app's package with the extra "token",
// sent later on the main thread. (A pushed message would come as "com.tencent.android.tpush.action.PUSH_MESSAGE"
// with the extra "content"; this stand-in has no push server to send one.)
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context) {
		final Context app = context.getApplicationContext();
		SharedPreferences sp = app.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		if (XGPushConfig.debug) {
			Log.d("XGPush", "token " + token);
		}
		final Intent intent = new Intent("com.tencent.android.tpush.action.FEEDBACK")
				.setPackage(app.getPackageName()).putExtra("token", token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(intent);
			}
		});
	}
}
