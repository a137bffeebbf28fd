/*
 * Downloads an APK from the "url" extra on a background thread, shows progress in one ongoing
 * notification, then hands the file to the installer. onStartCommand starts at most one download
 * per service instance, guarded by downloading. The worker thread posts every notification change
 * and the final install to the main-thread handler, which owns the shared RemoteViews and builder.
 * On success the notification is cleared and the installer opened; on any exception it shows a
 * failure text, becomes dismissable, and the service stops.
 */
package com.zenletix.client.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.zenletix.client.R;
import com.zenletix.client.common.VolleyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载传入的url（extra "url"），通知栏显示进度，下载完成后交给系统安装
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 1001;
	private NotificationManager nManager;
	private Notification.Builder builder;
	private RemoteViews contentView;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null || "".equals(url) || downloading) {
			// A repeat start while a download runs is ignored without stopSelf(), so the running
			// download keeps going.
			if (!downloading) {
				stopSelf();
			}
			return START_NOT_STICKY;
		}
		downloading = true;
		nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(), R.layout.update);
		contentView.setTextViewText(R.id.tvProcess, "正在下载 0%");
		contentView.setProgressBar(R.id.pbDownload, 100, 0, false);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("开始下载").setContent(contentView).setOngoing(true);
		nManager.notify(NOTIFY_ID, builder.getNotification());
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String url) {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The file name is fixed, so each download overwrites the previous one.
		final File apkFile = new File(dir, "zenletix_update.apk");
		try {
			// The URL passes through VolleyUtil's rewriter before connecting, as MultiPartStack's
			// requests do.
			HttpURLConnection conn = (HttpURLConnection) new URL(VolleyUtil.URL_REWRITER.rewriteUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			byte[] buf = new byte[8192];
			int len, done = 0, lastPercent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// Progress is posted only when the percent rises, so a 5,000,000-byte file sends
				// at most 100 updates rather than one per 8 KB chunk. done * 100L is computed in
				// long so it does not overflow int past about 21 MB, and an unknown length (-1)
				// means no progress updates.
				if (total > 0 && done * 100L / total > lastPercent) {
					lastPercent = (int) (done * 100L / total);
					showProgress(lastPercent);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					nManager.cancel(NOTIFY_ID);
					install(apkFile);
					stopSelf();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					contentView.setTextViewText(R.id.tvProcess, "下载失败");
					builder.setOngoing(false).setAutoCancel(true);
					nManager.notify(NOTIFY_ID, builder.getNotification());
					stopSelf();
				}
			});
		}
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				contentView.setTextViewText(R.id.tvProcess, "正在下载 " + percent + "%");
				contentView.setProgressBar(R.id.pbDownload, 100, percent, false);
				nManager.notify(NOTIFY_ID, builder.getNotification());
			}
		});
	}

	private void install(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
