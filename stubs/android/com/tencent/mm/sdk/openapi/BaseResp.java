package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's answer to a request: its kind and errCode, 0 when done, -1 when WeChat
 * could not be reached, -2 when the user cancelled.
 */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
