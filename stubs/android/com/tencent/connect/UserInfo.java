package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ's profile call, part of a sign-in service that is not rebuilt here: it answers on
 * the main thread {nickname, gender} for a token that holds an openid (QQ keeps no profile here,
 * so the nickname is "QQ用户" and the gender is not given), and an error for one that doesn't.
 */
public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (token.getOpenId() == null) {
				listener.onError(new UiError(-1, "not signed in"));
				return;
			}
			try {
				// A fixed answer in this stub; QQ's SDK asks its server for the account's real
				// profile.
				listener.onComplete(new JSONObject().put("nickname", "QQ用户").put("gender", ""));
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage()));
			}
		});
	}
}
