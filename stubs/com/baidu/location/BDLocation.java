/*
 * Stand-in for the location SDK's result type (the SDK can't be had here): only the members the
 * app calls. unnamed.LocationHelper fills it from Android's LocationManager and Geocoder.
 */
package com.baidu.location;

public class BDLocation {
	private String addrStr;

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}
}
