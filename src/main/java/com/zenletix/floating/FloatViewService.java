package com.zenletix.floating;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zenletix.client.R;

/**
 * 悬浮按钮：应用在前台时浮在界面上，点击进入采购单
 */
public class FloatViewService extends Service {

	private WindowManager windowManager;
	private View floatView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
			return;
		}
		windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params.x = 20;
		params.y = (int) (120 * getResources().getDisplayMetrics().density);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		floatView = LayoutInflater.from(this).inflate(R.layout.alert_window_menu, null);
		floatView.findViewById(R.id.alert_window_imagebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(FloatViewService.this, "com.zenletix.client.PurchaseActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		windowManager.addView(floatView, params);
	}

	@Override
	public void onDestroy() {
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
		super.onDestroy();
	}
}
