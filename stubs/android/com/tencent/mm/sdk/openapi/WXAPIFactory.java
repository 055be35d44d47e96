package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for WeChat's API factory and the WeChat app behind it, a sign-in service that is not
 * rebuilt here. As WeChat does, it answers a request by starting the app's
 * {@code <package>.wxapi.WXEntryActivity} with the answer in the intent, which handleIntent reads.
 * A sign-in is cancelled (errCode -2) unless the system property {@code standin.wechat.unionid}
 * names the signed-in WeChat account; then WeChat asks its server for an auth code for that
 * account: POST {@code <string resource wechat_api_address>/sns/oauth2/authorize} with the body
 * {@code unionid=<id>}, the reply body being the code (errCode 0; -1 if the server can't be had).
 * A share is taken as it is handed over (errCode 0).
 */
public class WXAPIFactory {

	/**
	 * appId and checkSignature are ignored in this stub; WeChat's SDK registers requests under the
	 * app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WeChat(context.getApplicationContext());
	}

	private static class WeChat implements IWXAPI {
		private static final String TYPE = "standin.wechat.type", ERR_CODE = "standin.wechat.errCode",
				CODE = "standin.wechat.code";
		private final Context context;

		WeChat(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			// Always true in this stub, even with no WeChat app; WeChat's SDK can return false
			// here.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			final String unionid = System.getProperty("standin.wechat.unionid", "");
			if (req.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
				answer(req.getType(), 0, null);
			} else if (unionid.isEmpty()) {
				answer(ConstantsAPI.COMMAND_SENDAUTH, -2, null);
			} else {
				final Handler main = new Handler(Looper.getMainLooper());
				new Thread(() -> {
					String code = authorize(unionid);
					main.post(() -> answer(ConstantsAPI.COMMAND_SENDAUTH, code == null ? -1 : 0, code));
				}).start();
			}
			return true;
		}

		/** The auth code WeChat's server gives for the account, or null if it gives none. */
		private String authorize(String unionid) {
			int id = context.getResources().getIdentifier("wechat_api_address", "string", context.getPackageName());
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(id)
						+ "/sns/oauth2/authorize").openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(("unionid=" + URLEncoder.encode(unionid, "UTF-8")).getBytes(StandardCharsets.UTF_8));
				}
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				try (InputStream in = connection.getInputStream()) {
					String code = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
					return code.isEmpty() ? null : code;
				}
			} catch (IOException e) {
				return null;
			}
		}

		private void answer(int type, int errCode, String code) {
			Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
					.putExtra(TYPE, type).putExtra(ERR_CODE, errCode).putExtra(CODE, code)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!intent.hasExtra(TYPE)) {
				return false;
			}
			BaseResp resp;
			if (intent.getIntExtra(TYPE, 0) == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(CODE);
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
