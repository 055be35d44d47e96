package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat: support-v4 r7, the newest one Maven Central
 * serves, predates runtime permissions, so this copy adds the one member the app calls and hands
 * on to the platform.
 */
public class ActivityCompat {

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// This is the platform call only, which exists from API 23. The library also answers older
		// devices itself.
		activity.requestPermissions(permissions, requestCode);
	}
}
