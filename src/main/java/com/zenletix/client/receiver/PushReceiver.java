/*
 * Relays a push event as a local broadcast: the FEEDBACK action becomes type "1" carrying the
 * token extra, and any other action becomes type "2" carrying the content extra, with null data if
 * that extra is absent.
 */
package com.zenletix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 推送接收：把推送服务的注册结果（token）和新推送消息转成 MainActivity 监听的应用内广播（LocalBroadcastManager）
 * "com.android.test.receive.zenletix"：type "1" 为注册结果（data 为 token），type "2" 为新消息（data 为内容）。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent relay = new Intent("com.android.test.receive.zenletix").setPackage(context.getPackageName());
		if ("com.tencent.android.tpush.action.FEEDBACK".equals(intent.getAction())) {
			relay.putExtra("type", "1").putExtra("data", intent.getStringExtra("token"));
		} else {
			relay.putExtra("type", "2").putExtra("data", intent.getStringExtra("content"));
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(relay);
	}
}
