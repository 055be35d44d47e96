package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Baidu's location client, a positioning device and service that is not rebuilt
 * here. start() delivers one fix to the listeners on the main thread, unless stopped first. The
 * fix is in the city that the system property {@code standin.location.city} names (e.g. "烟台市"),
 * at {@code standin.location.latitude} / {@code standin.location.longitude} (0 when unset); with
 * no city set the fix fails, as it does with no signal: no city and no position.
 */
public class LocationClient {

	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		String city = System.getProperty("standin.location.city");
		final BDLocation location = city == null || city.isEmpty()
				? new BDLocation(0, 0, null, option.coorType, 62)
				: new BDLocation(Double.parseDouble(System.getProperty("standin.location.latitude", "0")),
						Double.parseDouble(System.getProperty("standin.location.longitude", "0")), city,
						option.coorType, 161);
		// There is one fix per start here. The library repeats it every scan span when one is set.
		new Handler(Looper.getMainLooper()).post(() -> {
			if (started && listener != null) {
				listener.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}
}
