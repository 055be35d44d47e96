package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AndPermission's runtime permission request. start() runs the granted action at
 * once when Android already grants every permission. Otherwise it asks Android
 * (Activity.requestPermissions); Android's permission dialog pauses the activity, and when the
 * activity resumes after that the permissions are read back: the granted action runs if all are
 * granted now, else the denied action with those that are not.
 */
public class PermissionRequest {

	private static final int REQUEST_CODE = 0x414e;

	private final Activity activity;
	private final List<String> permissions = new ArrayList<>();
	private Action<List<String>> granted, denied;

	PermissionRequest(Activity activity) {
		this.activity = activity;
	}

	public PermissionRequest permission(String... permissions) {
		this.permissions.addAll(Arrays.asList(permissions));
		return this;
	}

	public PermissionRequest onGranted(Action<List<String>> granted) {
		this.granted = granted;
		return this;
	}

	public PermissionRequest onDenied(Action<List<String>> denied) {
		this.denied = denied;
		return this;
	}

	public void start() {
		List<String> missing = missing();
		if (missing.isEmpty()) {
			deliver(missing);
			return;
		}
		final Application application = activity.getApplication();
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			private boolean paused;

			@Override
			public void onActivityPaused(Activity a) {
				paused |= a == activity;
			}

			@Override
			public void onActivityResumed(Activity a) {
				if (a == activity && paused) {
					application.unregisterActivityLifecycleCallbacks(this);
					deliver(missing());
				}
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == activity) {
					application.unregisterActivityLifecycleCallbacks(this);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle state) {
			}
		});
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	private List<String> missing() {
		List<String> missing = new ArrayList<>();
		for (String permission : permissions) {
			if (!AndPermission.isGranted(activity, permission)) {
				missing.add(permission);
			}
		}
		return missing;
	}

	private void deliver(List<String> missing) {
		if (missing.isEmpty()) {
			if (granted != null) {
				granted.onAction(permissions);
			}
		} else if (denied != null) {
			denied.onAction(missing);
		}
	}
}
