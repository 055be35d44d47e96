package com.tencent.connect.auth;

/** Stand-in for QQ's token: the signed-in account's openid. */
public class QQToken {
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
