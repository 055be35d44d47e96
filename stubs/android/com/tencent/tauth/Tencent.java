package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ's sign-in SDK and the QQ app behind it, a sign-in service that is not rebuilt
 * here. login answers its listener on the main thread: cancelled, unless the system property
 * {@code standin.qq.openid} names the signed-in QQ account; then onComplete with
 * {openid, access_token, expires_in}. No QQ screen is started, so there is no activity result.
 */
public class Tencent {

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("standin.qq.openid", "");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (openid.isEmpty()) {
				listener.onCancel();
				return;
			}
			try {
				listener.onComplete(new JSONObject().put("openid", openid)
						.put("access_token", UUID.randomUUID().toString()).put("expires_in", "7776000"));
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage()));
			}
		});
		return 0;
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	/**
	 * Ignored in this stub; QQ's SDK keeps the token and its expiry.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public QQToken getQQToken() {
		return token;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
