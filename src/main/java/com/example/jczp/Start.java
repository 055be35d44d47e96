/*
 * Shows the splash layout, copies any saved login token into the shared Global object and, when
 * one exists, asks the server for the user's profile. After a fixed 2000 ms delay it opens either
 * ZT_host or Welcome, depending on whether the stored "version_code" preference matches the
 * installed versionCode. The profile reply reaches the handler, which fills the Global user fields
 * only when "code" is "0". Navigation does not wait for that reply, so the next screen may start
 * before the profile fields are set.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Start extends Activity {

	private static String TAG ="ZT_recruitemnt";
	private Global app;
	private Http_Thread http_thread;
	private String basic_inf_url;
	private SharedPreferences sp;


	private String token;
	private static final int BASIC_INFO_RESULT = 0;
	private static final int RONG_YUN_RESULT = 1;
	private static final int TOKEN_ERROR = 2457;
	private int login_result_flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_interface);
		app=(Global) getApplication();

		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		// An empty string is the default and means no saved login; both the profile request and
		// the token copy into Global are skipped in that case.
		String token = sp.getString("login_token", "");
		String rc_token = sp.getString("rc_token", "");
		if(!token.equals("")){
			app.setToken(token);
			app.setRc_token(rc_token);
			// 获取用户基本信息
			basic_inf_url = this.getString(R.string.IP_address) + "/app/rest/api/getUserInfo";
			// The handler below receives the reply, and BASIC_INFO_RESULT is the msg.what value it
			// switches on to recognise the profile response.
			http_thread = new Http_Thread(handler);
			Map<String, Object> map = new HashMap<String, Object>();
			http_thread.post_info(basic_inf_url, BASIC_INFO_RESULT, map);
		}
		
		//2秒后进入相应的Activity
		new Handler().postDelayed(new Runnable() {
			public void run() {
				PackageInfo packageInfo = null;
				try {
					packageInfo = getApplicationContext()
							.getPackageManager()
							.getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Version codes are compared as strings, with stored "0" as the default, so a
				// fresh install goes to Welcome. For example, installed versionCode 5 with stored
				// "5" goes straight to ZT_host.
				String current_version = "" + packageInfo.versionCode;
				// 判断是否第一次进入，版本号一致直接跳
				if (sp.getString("version_code", "0").equals(current_version)) {
					Intent intent = new Intent(Start.this, ZT_host.class);
					startActivity(intent);
					// Finishing here keeps the splash screen out of the back stack on both
					// branches.
					Start.this.finish();
					
				} else {
					Intent intent = new Intent(Start.this, Welcome.class);
					startActivity(intent);
					Start.this.finish();
				
				}
			}
		}, 2000);
		
	}
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The network-failure text is dropped without any message here, unlike the other
			// screens, which show a toast.
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				
				return;
			}
			switch (msg.what) {
			case BASIC_INFO_RESULT: // 基本信息反馈
				try {
					JSONTokener jsonParser = new JSONTokener(
							msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					String result = person.getString("code");
					// The "userInfo" lookup runs before the code check, so a reply without that
					// key throws JSONException and no user field is set, even when code is "0".
					JSONObject info=(JSONObject) person.get("userInfo");
					if (result.equals("0")) {
						app.setUser_city(info.getString("live_city"));	
						app.setUser_phone(info.getString("phone"));
						app.setUser_sex(info.getString("sex"));
						app.setUser_nickname(info.getString("nickname"));
						app.setUser_id(info.getString("id"));
						app.setUser_name(info.getString("real_name"));
						app.setUser_ID_card(info.getString("ID_card"));
						app.setUser_head_image_path(info.getString("head_image_path"));
						// has_hongbao is read from the top-level object, not from userInfo.
						app.setRuzhihongbao(person.getString("has_hongbao"));
					} 
					Log.v(TAG,"device_token =="+app.getdevice_token());
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
				}
				break;
			case TOKEN_ERROR:
				app.init();
				break;
			default:
				break;
			}
		}
	};
}
