package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent, an analytics service that is not rebuilt here: page
 * sessions and sign-ins are accepted and recorded nowhere, local or remote.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onProfileSignIn(String provider, String userId) {
	}
}
