// Stand-in for the Baidu location SDK's BDLocation: one fix of the device's location, read from its settings
// (system properties zenletix.lat, zenletix.lng, zenletix.city, zenletix.district, zenletix.address;
// by default a place in Shanghai). City, district and address are given only when the option asks for the address.
package com.baidu.location;

public class BDLocation {
	/** location type of a satellite fix */
	private static final int TYPE_GPS_LOCATION = 61;

	private final double latitude = Double.parseDouble(System.getProperty("zenletix.lat", "31.2304"));
	private final double longitude = Double.parseDouble(System.getProperty("zenletix.lng", "121.4737"));
	private final String city;
	private final String district;
	private final String addrStr;

	BDLocation(boolean withAddress) {
		city = withAddress ? System.getProperty("zenletix.city", "上海市") : null;
		district = withAddress ? System.getProperty("zenletix.district", "黄浦区") : null;
		addrStr = withAddress ? System.getProperty("zenletix.address", "中国上海市黄浦区人民大道200号") : null;
	}

	public int getLocType() {
		return TYPE_GPS_LOCATION;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
