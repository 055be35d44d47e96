package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's request to the WeChat app: its kind, one of ConstantsAPI's commands. */
public abstract class BaseReq {
	public abstract int getType();
}
