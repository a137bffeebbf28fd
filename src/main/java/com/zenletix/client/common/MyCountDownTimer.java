package com.zenletix.client.common;

import android.os.CountDownTimer;

/**
 * 倒计时：每隔 countDownInterval 调用 onTick，到时调用 onFinish；start() 开始，cancel() 取消
 */
public abstract class MyCountDownTimer extends CountDownTimer {

	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
