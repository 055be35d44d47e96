package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's callback interface, which the app's wxapi.WXEntryActivity implements. */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
