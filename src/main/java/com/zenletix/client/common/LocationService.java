/*
 * Wraps one LocationClient. The constructor applies the default options, listeners are registered
 * before start(), and stop() ends updates. setLocationOption replaces the defaults when a caller
 * needs other settings.
 */
package com.zenletix.client.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务的封装
 */
public class LocationService {
	private final LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/** 默认定位参数：需要地址信息（城市） */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		// Asking for address data lets location results carry the city name.
		option.setIsNeedAddress(true);
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
