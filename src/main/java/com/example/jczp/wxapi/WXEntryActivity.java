package com.example.jczp.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.example.variable.Global;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.ConstantsAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The screen WeChat calls back with its answer. It hands the answer to the screen waiting for it
 * (Global's current handler): a sign-in from Login (wenxin flag 1) sends what 2 with the auth
 * code, a share from Hongbao (flag 2) sends what 0. Cancelled or failed answers send nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent is passed to WeChat's API, which answers through onReq or onResp. This screen
		// has no view and only relays, so it finishes at once.
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Global app = (Global) getApplication();
		Handler handler = app.getCurrent_handler();
		// Without a waiting screen, or with any errCode but 0 (cancelled, denied, failed), nothing
		// is sent.
		if (handler == null || resp.errCode != 0) {
			return;
		}
		// The flag must match the kind of answer; a mismatch sends nothing.
		if (app.getWenXinFlag() == 1 && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			// The cast holds because the type was just checked as COMMAND_SENDAUTH.
			handler.obtainMessage(2, ((SendAuth.Resp) resp).code).sendToTarget();
		} else if (app.getWenXinFlag() == 2 && resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			handler.sendEmptyMessage(0);
		}
	}
}
