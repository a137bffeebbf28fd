// Stand-in for the Baidu location SDK's BDLocationListener: the callback a LocationClient calls with each location.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
