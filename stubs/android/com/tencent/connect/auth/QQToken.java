package com.tencent.connect.auth;

/** Stand-in for QQ's token: the signed-in account's openid and access token. */
public class QQToken {
	private String openId, accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
