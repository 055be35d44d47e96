/*
 * Confirms a desktop scan login from the phone. onCreate checks the scanned "QR_code" extra and
 * the stored login token, and hides the confirm button if either check fails. Confirm sends the
 * code to the scan server, and a reply with code "0" goes on to ZT_host. Cancel goes to ZT_host
 * with no request.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PC_login extends Activity implements View.OnClickListener{
	/*扫码登陆界面，也可以不登陆直接到主页面*/
	private static String TAG = "ZT_recruitemnt";
	private static final int LOGIN_RESULT = 0;
	private Button back_button,yes_button,cancel_button;
	private Http_Thread http_Thread;
	private String login_url;
	private Global app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_login_interface);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		app = (Global)getApplication();
		http_Thread = new Http_Thread(handler);
		back_button=(Button)findViewById(R.id.back_button);
		yes_button=(Button)findViewById(R.id.yes_button);
		cancel_button=(Button) findViewById(R.id.no_button);
		back_button.setOnClickListener(this);
		yes_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
		if(getIntent().getStringExtra("QR_code")!=null){
			Log.v(TAG, "qr_code = "+getIntent().getStringExtra("QR_code"));
			if(!getIntent().getStringExtra("QR_code").toString().startsWith("www.scanlogin.example")){
				Toast.makeText(this, "二维码错误", Toast.LENGTH_SHORT).show();
				yes_button.setVisibility(Button.INVISIBLE);
			}else if(app.getToken()==null||app.getToken().equals("")){
				Toast.makeText(this, "亲，您还没登录哟", Toast.LENGTH_SHORT).show();
				yes_button.setVisibility(Button.INVISIBLE);
			}
		}else{
			Toast.makeText(this, "二维码错误", Toast.LENGTH_SHORT).show();
			yes_button.setVisibility(Button.INVISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_button:
			Map<String, Object> map=new HashMap<String, Object>();
			// The scanned text is sent unchanged as the "token" parameter to /phoneScan.
			map.put("token", getIntent().getStringExtra("QR_code"));
			http_Thread.post_info(getString(R.string.scan_login_address) + "/phoneScan", LOGIN_RESULT, map);
			break;
		case R.id.no_button:
			Intent intent=new Intent(PC_login.this,ZT_host.class);
			startActivity(intent);
			finish();
			break;
		case R.id.back_button:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null reply or the network-failure text is dropped with no message.
			if(msg.obj != null && !msg.obj.toString().equals("网络不给力")){
				switch (msg.what) {
				case LOGIN_RESULT:// 扫码登录结果
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						// Only code "0" leaves the screen; any other code keeps the user here with
						// a toast, and a parse error is only logged.
						if(person.getString("code").equals("0")){
							Intent intent=new Intent(PC_login.this,ZT_host.class);
							startActivity(intent);
							finish();
						}else{
							Toast.makeText(PC_login.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};
	};
}
