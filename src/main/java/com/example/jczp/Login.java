/*
 * Signs the user in by account, QQ or WeChat and then pulls the profile and a chat token in a
 * chain of HTTP calls. Each request passes a message code, and the single handler both reads each
 * reply and starts the next request, so every step runs on the main thread in a fixed order: login
 * check, then basic info, then the rc_token, then leaving the screen. Login results are kept in
 * the "userinfo" SharedPreferences and mirrored into the Global application object. QQ and WeChat
 * first get an id from their SDKs; the server may reject that id, and then the user is sent to
 * Bind.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.communication.WebSocket_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.talk.utils.RC_util;
import com.example.variable.Global;
import com.kprogresshud.KProgressHUD;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Login extends BaseActivity implements View.OnClickListener {
	private EditText phone_edit, password_edit;
	private TextView register_text, forget_password_text, agreement_text;
	private Button login_button;
	private ImageView qq_image, wechat_image;
	/**
	 * login_url and basic_inf_url are built in initData; openidString is set by the QQ callback
	 * and read again when the QQ login reply needs to forward it to Bind.
	 */
	private String login_url,basic_inf_url,openidString;

	private Tencent mTencent;
	private static IWXAPI WXapi;
	/**
	 * Each request passes one of these codes to Http_Thread, and the reply comes back as msg.what,
	 * so the handler's switch knows which step of the chain it is finishing.
	 */
	private static final int LOGIN_RESULT = 0, QQ_LOGIN_RESULT = 1,WECHAT_RESULT = 2,WECHAT_LOGIN_RESULT = 3,
			WECHAT_INFO_RESULT = 4, BASIC_INFO_RESULT = 5,RONG_CLOUD_TOKEN_RESULT = 6;
	private Http_Thread http_thread;
	private SharedPreferences sp;
	/**
	 * Holds the unionid from WECHAT_INFO_RESULT; WECHAT_LOGIN_RESULT reads it on failure, so that
	 * reply must come after this field is set.
	 */
	private String wechat_id;
	private WebSocket_Thread websocket_thread;

	private String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply equal to this text skips all parsing and only calls scheduleDismiss,
			// whatever msg.what is.
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				scheduleDismiss();
			} else {
				switch (msg.what) {
				case LOGIN_RESULT:// 账号登录校验后结果
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// Code "0" starts the WebSocket thread, saves login_token and user_id to
						// preferences and to Global, and then requests basic info. Only this
						// branch also sets rc_token to "", so it stays empty until
						// RONG_CLOUD_TOKEN_RESULT stores a new value.
						if (person.getString("code").equals("0")) {
							websocket_thread = new WebSocket_Thread(handler);
							websocket_thread.start();
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("login_token", person.getString("login_token"));
							editor.putString("user_id", person.getString("user_id"));
							editor.putString("rc_token", "");
							app.setUser_id(person.getString("user_id"));
							app.setToken(person.getString("login_token"));
							app.setRc_token("");
							editor.commit();
							MobclickAgent.onProfileSignIn("账号登录", person.getString("user_id"));
							Map<String, Object> map = new HashMap<>();
							// The chain continues in BASIC_INFO_RESULT; this request sends an
							// empty parameter map.
							http_thread.post_info(basic_inf_url, BASIC_INFO_RESULT, map);
						} else {
							// hud is created in onClick just before the account request, so on
							// this path it exists when the reply arrives.
							hud.dismiss();
							Toast.makeText(Login.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException ex) {
						Log.v(TAG, "ex = " + ex.toString());
					}
					break;
				case QQ_LOGIN_RESULT:// qq登录校验后结果
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// Same success steps as account login, except that rc_token is left as it
						// was.
						if (person.getString("code").equals("0")) {
							websocket_thread = new WebSocket_Thread(handler);
							websocket_thread.start();
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("login_token", person.getString("login_token"));
							editor.putString("user_id", person.getString("user_id"));
							app.setUser_id(person.getString("user_id"));
							editor.commit();
							app.setToken(person.getString("login_token"));
							MobclickAgent.onProfileSignIn("QQ登录", person.getString("user_id"));
							Map<String, Object> map = new HashMap<>();
							http_thread.post_info(basic_inf_url, BASIC_INFO_RESULT, map);
						} else {
							// Any code other than "0" opens Bind with login_type "1" and the QQ
							// openid, and closes Login.
							Intent intent = new Intent();
							intent.setClass(Login.this, Bind.class);
							intent.putExtra("login_type", "1");
							intent.putExtra("qq_id", openidString);
							startActivity(intent);
							finish();
						}
					} catch (JSONException ex) {
						Log.v(TAG, "ex = " + ex.toString());
					}
					break;
				case WECHAT_RESULT:// 微信登录全局唯一凭证（accessToken）获取结果
					// msg.obj is the authorization code, placed in the access_token query; the
					// token reply is handled in WECHAT_INFO_RESULT.
					http_thread.Http_thread(getString(R.string.wechat_api_address) + "/sns/oauth2/access_token?appid=" + WX_APP_ID
							+ "&secret=YOUR_WECHAT_APP_SECRET&code=" + msg.obj.toString()
							+ "&grant_type=authorization_code", WECHAT_INFO_RESULT);
					break;
				case WECHAT_LOGIN_RESULT:// 微信登录服务器注册信息的结果
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// Success takes the same steps as QQ login: WebSocket thread, saved token
						// and id, then the basic-info request.
						if (person.getString("code").equals("0")) {
							websocket_thread = new WebSocket_Thread(handler);
							websocket_thread.start();
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("login_token", person.getString("login_token"));
							editor.putString("user_id", person.getString("user_id"));
							editor.commit();
							app.setToken(person.getString("login_token"));
							app.setUser_id(person.getString("user_id"));
							Map<String, Object> map = new HashMap<>();
							http_thread.post_info(basic_inf_url, BASIC_INFO_RESULT, map);
							MobclickAgent.onProfileSignIn("微信登录", person.getString("user_id"));
						} else {
							// Failure opens Bind with login_type "2" and the unionid that
							// WECHAT_INFO_RESULT saved.
							Intent intent = new Intent();
							intent.setClass(Login.this, Bind.class);
							intent.putExtra("login_type", "2");
							intent.putExtra("wechat_id", wechat_id);
							startActivity(intent);
							finish();
						}
					} catch (JSONException ex) {
						Log.v(TAG, "ex = " + ex.toString());
					}
					break;
				case WECHAT_INFO_RESULT:// 微信登录获取unionid结果
				{
					// Reads "unionid" from the token reply and sends it with flag "2" as a JSON
					// body through post_thread, while account login sends a map through post_info.
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					try {
						JSONObject person = (JSONObject) jsonParser.nextValue();
						Map<String, String> map = new HashMap<>();
						map.put("wechat_id", person.getString("unionid"));
						wechat_id = person.getString("unionid");
						map.put("flag", "2");// 0为用户账号，1为qq，2为微信
						JsonUtil json_transfer = new JsonUtil();
						Log.v(TAG, "json = " + json_transfer.ObjectToJson(map));
						http_thread.post_thread(login_url, WECHAT_LOGIN_RESULT, json_transfer.ObjectToJson(map));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				case BASIC_INFO_RESULT:
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						String result = person.getString("code");
						// userInfo is read before the code is checked, so a reply without it ends
						// in the catch and skips both branches.
						JSONObject info = (JSONObject) person.get("userInfo");
						if (result.equals("0")) {
							app.setUser_city(info.getString("live_city"));
							app.setUser_phone(info.getString("phone"));
							app.setUser_sex(info.getString("sex"));
							app.setUser_nickname(info.getString("nickname"));
							// user_id is replaced here by the profile's "id", and the push alias
							// below uses that value.
							app.setUser_id(info.getString("id"));
							app.setUser_name(info.getString("real_name"));
							app.setUser_head_image_path(info.getString("head_image_path"));
							// The push alias of type "ALIASTYPE_USERID" is set to the user id; the
							// callback only logs, whatever the outcome.
							app.getmPushAgent().setAlias(app.getUser_id(), "ALIASTYPE_USERID", new UTrack.ICallBack() {
								@Override
								public void onMessage(boolean isSuccess, String message) {
									Log.v(TAG, "success");
								}
							});
							Map<String, Object> map = new HashMap<>();
							// Next link in the chain: the reply goes to RONG_CLOUD_TOKEN_RESULT.
							String get_rc_token_url = getString(R.string.IP_address) + "/app/rest/im/getToken";
							http_thread.post_info(get_rc_token_url, RONG_CLOUD_TOKEN_RESULT, map);
						} else {
							Toast.makeText(Login.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException ex) {
						Log.v(TAG, "ex = " + ex.toString());
					}
					// This sits after the try/catch, so it runs on success, on a non-zero code and
					// on a parse error alike.
					scheduleDismiss();
					break;
				case RONG_CLOUD_TOKEN_RESULT:
					scheduleDismiss();
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						if (person.getString("code").equals("0")) {
							app.setRc_token(person.getString("rc_token"));
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("rc_token", person.getString("rc_token"));
							editor.commit();
							// Connects using the value just committed to preferences, then leaves
							// the screen through onBackPressed.
							RC_util rc_util = RC_util.getInstance(Login.this, app.getUser_id(), app.getUser_nickname(), app.getUser_head_image_path());
							rc_util.connect(sp.getString("rc_token", ""));
							onBackPressed();
						} else {
							Toast.makeText(Login.this, "数据读取失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			Map<String, Object> map = new HashMap<>();
			map.put("phone", phone_edit.getText().toString());
			map.put("password", password_edit.getText().toString());
			map.put("flag", "0");// 0为用户账号，1为qq，2为微信
			// The request is sent first and the spinner shown after it; the handler has to dismiss
			// it.
			http_thread.post_info(login_url, LOGIN_RESULT, map);
			hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
			hud.show();
			break;
		case R.id.register_text:
			Intent intent1 = new Intent(this, Register.class);
			startActivity(intent1);
			// Register closes Login, while the password screen below is pushed on top and Login
			// stays beneath it.
			finish();
			break;
		case R.id.forget_password_text:
			Intent intent = new Intent(this, Change_password.class);
			intent.putExtra("function", "login");
			startActivity(intent);
			break;
		case R.id.qq_image:
			// A new Tencent instance is made on every tap; BaseUiListener then uses this mTencent
			// field.
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			mTencent.login(this, "all", new BaseUiListener());
			break;
		case R.id.wechat_image:
			WXLogin();
			break;
		case R.id.agreement_text:
			Intent intent2 = new Intent(this, User_agreement.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only touches that reach the activity (those no view took) hide the soft keyboard; the
		// event still goes on to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// If the launching intent has an "interface" extra, Login just closes; if not, ZT_host is
		// started first.
		if (getIntent().getStringExtra("interface") != null) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(Login.this, ZT_host.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Handles the QQ login result. onError and onCancel do nothing, so a failed or cancelled QQ
	 * login leaves the screen unchanged.
	 */
	private class BaseUiListener implements IUiListener {
		public void onComplete(Object response) {
			try {
				// The openid, access_token and expires_in are set on mTencent so that getQQToken
				// below carries them into UserInfo.
				openidString = ((JSONObject) response).getString("openid");
				mTencent.setOpenId(openidString);
				mTencent.setAccessToken(((JSONObject) response).getString("access_token"),
						((JSONObject) response).getString("expires_in"));
				Log.v(TAG, "-------------" + openidString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			QQToken qqToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {

				@Override
				public void onComplete(Object o) {
					try {
						// The profile fields are only logged; the login body sent holds just qq_id
						// (the openid) and flag "1".
						Log.v(TAG, "用户名 = " + ((JSONObject) o).getString("nickname"));
						Log.v(TAG, "用户姓名 = " + ((JSONObject) o).getString("gender"));
						Log.v(TAG, "UserInfo=" + o.toString());
						Map<String, String> map = new HashMap<>();
						map.put("qq_id", openidString);
						map.put("flag", "1");
						JsonUtil json_transfer = new JsonUtil();
						Log.v(TAG, "json = " + json_transfer.ObjectToJson(map));
						http_thread.post_thread(login_url, QQ_LOGIN_RESULT, json_transfer.ObjectToJson(map));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(UiError uiError) {
				}

				@Override
				public void onCancel() {
				}
			});
		}

		@Override
		public void onError(UiError uiError) {
		}

		@Override
		public void onCancel() {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Tencent SDK; the 10100/11101 pair is also passed to
		// handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
		if (requestCode == 10100 && resultCode == 11101) {
			Tencent.handleResultData(data, new BaseUiListener());
		}
	}

	/**
	 * Sends a WeChat auth request with scope snsapi_userinfo and sets flag 1 on Global. This class
	 * never posts WECHAT_RESULT; it can only arrive through the handler made public in initData.
	 */
	private void WXLogin() {// 微信登录
		WXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		WXapi.registerApp(WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		WXapi.sendReq(req);
		app.setWenXinFlag(1);
	}

	@Override
	protected int setLayout() {
		return R.layout.login_interface;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// Registering the handler on Global lets code outside this activity post messages to it.
		app = (Global) getApplication();
		app.init();
		login_url = getString(R.string.IP_address) + "/app/rest/api/login/";
		basic_inf_url = getString(R.string.IP_address) + "/app/rest/api/getUserInfo";
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		app.setCurrent_handler(handler);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		agreement_text = (TextView) findViewById(R.id.agreement_text);
		login_button = (Button) findViewById(R.id.login_button);
		register_text = (TextView) findViewById(R.id.register_text);
		forget_password_text = (TextView) findViewById(R.id.forget_password_text);
		qq_image = (ImageView) findViewById(R.id.qq_image);
		wechat_image = (ImageView) findViewById(R.id.wechat_image);
		login_button.setOnClickListener(this);
		register_text.setOnClickListener(this);
		forget_password_text.setOnClickListener(this);
		agreement_text.setOnClickListener(this);
		qq_image.setOnClickListener(this);
		wechat_image.setOnClickListener(this);
		// http_thread is created last, so onClick and the handler need initData to have run.
		http_thread = new Http_Thread(handler);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// hud is set only by the login button, hence the null check before dismissing it.
		if (hud != null) {
			hud.dismiss();
		}
	}
}
