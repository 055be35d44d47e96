package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/** Stand-in for WeChat's API object (WXAPIFactory makes it): requests out, answers back in. */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
