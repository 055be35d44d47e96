/*
 * Links a phone account to a QQ or WeChat identity and then signs the user in. Pressing bind posts
 * the account, the password, the social id and a flag to the binding endpoint. On success, handler
 * stores the login token and requests the user profile. It then copies that profile into the
 * Global application object, registers a push alias and opens ZT_host. Both requests report back
 * to the same handler, told apart by BIND_URL_RESULT and BASIC_INFO_RESULT, so the profile request
 * is sent only after a successful bind.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.variable.Global;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Bind_account extends Activity implements View.OnClickListener {
	private static String TAG = "ZT_recruitemnt";
	private EditText phone_edit, password_edit;
	private Button back_button, bind_button;
	private ImageView password_image;
	private Global app;
	private String bind_url, basic_info_url;
	private SharedPreferences sp;
	private Http_Thread http_thread;
	/**
	 * 0 means the password field is masked and 1 means it is shown. Each tap on password_image
	 * flips the flag together with the icon.
	 */
	private int password_flag = 0;
	private static final int BIND_URL_RESULT = 0;
	private static final int BASIC_INFO_RESULT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_interface);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
		}
		app = (Global) getApplication();
		bind_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/binding_qq_account/";
		basic_info_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/getUserInfo";
		sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		http_thread = new Http_Thread(handler);
		back_button = (Button) findViewById(R.id.back_button);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		password_image = (ImageView) findViewById(R.id.password_image);
		bind_button = (Button) findViewById(R.id.bind_button);
		back_button.setOnClickListener(this);
		password_image.setOnClickListener(this);
		bind_button.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.password_image:
			if (password_flag == 0) {
				password_flag = 1;
				password_image.setImageResource(R.drawable.password_2);
				// Plain TYPE_CLASS_TEXT shows the characters; adding the password variation masks
				// them again.
				password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				password_flag = 0;
				password_image.setImageResource(R.drawable.password_1);
				password_edit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.bind_button:
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", phone_edit.getText().toString());
			map.put("password", password_edit.getText().toString());
			// The login_type extra, which must be present, picks the pair: flag "1" goes with
			// qq_id, and flag "2" goes with wechat_id.
			if (getIntent().getStringExtra("login_type").equals("1")) {
				map.put("qq_id", getIntent().getStringExtra("qq_id"));
				map.put("flag", "1");
			} else {
				map.put("wechat_id", getIntent().getStringExtra("wechat_id"));
				map.put("flag", "2");
			}
			// The map is serialized into a JSON body through post_thread, unlike the profile
			// request below, which passes a map to post_info.
			http_thread.post_thread(bind_url, BIND_URL_RESULT,
					JsonUtil.ObjectToJson(map));
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				return;
			}
			switch (msg.what) {
			case BIND_URL_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// Code "0" means the account is bound and logged in, and code "1" carries
					// errInfo for a toast. Any other code is ignored silently.
					if (person.getString("code").equals("0")) {
						SharedPreferences.Editor e = sp.edit();
						e.putString("login_token",
								person.getString("login_token"));
						// The token is kept in two places: in the userinfo preferences, so it
						// survives restarts, and in Global for the running app.
						app.setToken(person.getString("login_token"));
						e.commit();
						if (getIntent().getStringExtra("login_type").equals("1")) {
							MobclickAgent.onProfileSignIn("QQ登录", person.getString("user_id"));
						} else {
							MobclickAgent.onProfileSignIn("微信登录", person.getString("user_id"));
						}
						Map<String, Object> map = new HashMap<String, Object>();
						// Sent with an empty parameter map; its reply comes back to this handler
						// as BASIC_INFO_RESULT.
						http_thread.post_info(basic_info_url,
								BASIC_INFO_RESULT, map);
					} else if (person.getString("code").equals("1")) {
						Toast.makeText(Bind_account.this,
								person.getString("errInfo"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
				}
				break;
			case BASIC_INFO_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					String result = person.getString("code");
					if (result.equals("0")) {
						JSONObject info = (JSONObject) person.get("userInfo");
						app.setUser_city(info.getString("live_city"));
						app.setUser_phone(info.getString("phone"));
						app.setUser_sex(info.getString("sex"));
						app.setUser_nickname(info.getString("nickname"));
						// The user id must be set before the setAlias call below, because that
						// call reads it back through getUser_id.
						app.setUser_id(info.getString("id"));
						app.setUser_name(info.getString("real_name"));
						app.setUser_head_image_path(info
								.getString("head_image_path"));
						app.getmPushAgent().setAlias(app.getUser_id(),
								"ALIASTYPE_USERID", new UTrack.ICallBack() {

									@Override
									public void onMessage(boolean isSuccess,
											String message) {
										Log.v(TAG, "success");
									}
								});
						Intent intent = new Intent();
						intent.setClass(Bind_account.this, ZT_host.class);
						startActivity(intent);
						// finish() keeps Back in ZT_host from returning to this form.
						finish();
					} else {
						Toast.makeText(Bind_account.this, "读取数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
				}
				break;
			default:
				break;
			}
		}
	};

	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, Bind.class);
		// Copying every extra keeps login_type and the social id, which Bind reads again when its
		// buttons are pressed.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard on a touch that no view consumed, if a focused view has a window.
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
