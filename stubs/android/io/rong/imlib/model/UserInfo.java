package io.rong.imlib.model;

import android.net.Uri;

/** Stand-in for RongCloud's user profile, as the user info provider gives it: of it, the name is read. */
public class UserInfo {

	private final String name;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
