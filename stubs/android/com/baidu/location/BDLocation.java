package com.baidu.location;

/**
 * Stand-in for Baidu location's fix: where the device is, in which city, and the kind of fix
 * (161, a network fix; 62, no fix, which has no city).
 */
public class BDLocation {

	private final double latitude, longitude;
	private final String city, coorType;
	private final int locType;

	BDLocation(double latitude, double longitude, String city, String coorType, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.coorType = coorType;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** How far off the fix may be, in metres. */
	public float getRadius() {
		// This is always 0 here, while the library gives the fix's accuracy.
		return 0;
	}

	public String getCoorType() {
		return coorType;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
