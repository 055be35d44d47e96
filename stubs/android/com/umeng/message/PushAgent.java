package com.umeng.message;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Umeng's push agent, a push service that is not rebuilt here: it gives this
 * install a registration id, keeps the alias it is given, and answers alias calls through their
 * callback. No message is ever pushed.
 */
public class PushAgent {

	private static PushAgent instance;
	private final String registrationId = UUID.randomUUID().toString();
	private boolean enabled;
	private String alias;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable(Object callback) {
		// The callback is ignored here; Umeng's agent hands it the device token.
		enabled = true;
	}

	public void onAppStart() {
	}

	public String getRegistrationId() {
		return enabled ? registrationId : "";
	}

	public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
		this.alias = alias;
		callBack.onMessage(true, alias);
	}

	public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
		boolean removed = alias != null && alias.equals(this.alias);
		if (removed) {
			this.alias = null;
		}
		callBack.onMessage(removed, alias);
	}
}
