package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

/**
 * Stand-in for the AndPermission library, which no registry here serves. with(activity).runtime()
 * begins a PermissionRequest for Android's runtime permissions; hasAlwaysDeniedPermission tells
 * whether the user has turned a permission down for good.
 */
public class AndPermission {

	private final Activity activity;

	private AndPermission(Activity activity) {
		this.activity = activity;
	}

	public static AndPermission with(Activity activity) {
		return new AndPermission(activity);
	}

	public PermissionRequest runtime() {
		return new PermissionRequest(activity);
	}

	/**
	 * True when one of these permissions is not granted and Android would no longer show the
	 * rationale for it: the user chose not to be asked again, so only the settings can grant it.
	 */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
		for (String permission : deniedPermissions) {
			if (!isGranted(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	static boolean isGranted(Activity activity, String permission) {
		return Build.VERSION.SDK_INT < 23
				|| activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
