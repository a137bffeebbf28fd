// Stand-in for the Tencent XG push SDK's XGPushService: the SDK's long-lived push connection; this stand-in
// has no push server to connect to, so it only runs.
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
