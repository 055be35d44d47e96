package com.baidu.location;

/** Stand-in for Baidu location's listener: told each location fix. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
