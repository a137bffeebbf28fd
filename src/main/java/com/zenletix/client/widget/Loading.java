/*
 * Shows one progress dialog through a shared instance, and getLoading(context) reuses that
 * instance until a different context is passed. showLoading opens the dialog and starts a thread
 * that dismisses it after about ten one-second sleeps. hideLoading can close it sooner and stop
 * the thread; both paths lock the same instance.
 */
package com.zenletix.client.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class Loading {
	private Thread threadLoading;
	private ProgressDialog proDialog;
	private boolean canStopThread;
	private static Loading instance;
	private static Context mcontext;

	public static Loading getLoading(Context context) {
		// The comparison is by reference, so any other context object builds a new instance and
		// replaces the static context.
		if (instance == null || mcontext != context) {
			instance = new Loading(context);
		}
		return instance;
	}

	public static Loading getLoading() {
		return instance;
	}

	public Loading(Context context) {
		mcontext = context;
	}

	public void showLoading(String message) {
		// While a dialog is open, later calls do nothing and their message is not shown.
		if (proDialog == null) {
			proDialog = ProgressDialog.show(mcontext, null, message);
			threadLoading = new Thread() {
				@Override
				public void run() {
					canStopThread = false;
					int i = 0;
					while (!canStopThread) {
						if (i != 10) {
							i++;
						} else {
							break;
						}
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					synchronized (Loading.this) {
						if (proDialog != null) {
							proDialog.dismiss();
							proDialog = null;
							threadLoading = null;
						}
					}
				}
			};
			threadLoading.start();
		}
	}

	public synchronized void hideLoading() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
		if (threadLoading != null) {
			// The flag is set before the interrupt, so the loop exits after catching the
			// interruption instead of sleeping on.
			canStopThread = true;
			threadLoading.interrupt();
			threadLoading = null;
		}
	}

	public static void closeLoding() {
		if (instance != null) {
			instance = null;
		}
	}
}
