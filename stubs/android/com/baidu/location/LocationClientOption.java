package com.baidu.location;

/**
 * Stand-in for Baidu location's options. The stand-in client reads only the coordinate type; the
 * other settings steer a positioning engine that is not rebuilt here.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	String coorType = "gcj02";

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int millis) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setWifiCacheTimeOut(int millis) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
