/*
 * Stand-in for the location SDK's listener type (the SDK can't be had here): the two callbacks
 * the app implements. unnamed.LocationHelper calls onReceiveLocation.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
