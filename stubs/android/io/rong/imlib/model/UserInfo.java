package io.rong.imlib.model;

import android.net.Uri;

/** Stand-in for RongCloud's user profile: id, name and portrait, as the user info provider gives it. */
public class UserInfo {

	private final String userId, name;
	private final Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.userId = userId;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getName() {
		return name;
	}
}
