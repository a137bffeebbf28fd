// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient reports (here: whether with address).
package com.baidu.location;

public class LocationClientOption {
	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
