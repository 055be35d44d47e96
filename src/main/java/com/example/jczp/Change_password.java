/*
 * Resets a password using an SMS verification code. The code button posts the phone number to the
 * send-message endpoint and starts a background countdown that keeps the button disabled for about
 * a minute. The confirm button checks the fields, then posts the phone, the new password and the
 * typed code as JSON to the change-password endpoint. One handler serves both the network replies
 * and the countdown's UI updates, so the five message codes must stay distinct.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Change_password extends Activity implements View.OnClickListener {
	private Button back_button, yes_button, verification_code_button;
	private EditText phone_edit, verification_code_edit, password_edit, password_again_edit;
	private ImageView password_image, password_again_image;
	private Http_Thread http_thread;
	private String change_password_url, verifycode_url;
	private static String TAG = "ZT_recruitemnt";
	/**
	 * The countdown thread created by register_thread(); each accepted press of the code button
	 * starts a new one.
	 */
	private Thread register_thread;
	/**
	 * verification_code_button_time holds the seconds left on the countdown; the background thread
	 * writes it, and handler reads it when it updates the button label. The two flags track
	 * whether each password field is shown (1) or masked (0).
	 */
	private int verification_code_button_time = 60, password_flag = 0, password_again_flag = 0;
	private static final int CHANGE_URL_RESULT = 3;
	private static final int VERIFYCODE_URL_RESULT = 4;
	/**
	 * Countdown messages: 0 disables the button, 1 shows the remaining seconds and 2 re-enables
	 * it. They share handler with the reply codes 3 and 4.
	 */
	private static final int VERIFICATION_CODE_0 = 0;
	private static final int VERIFICATION_CODE_1 = 1;
	private static final int VERIFICATION_CODE_2 = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_interface);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
		}
		change_password_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/change_password/";
		verifycode_url = this.getString(R.string.IP_address) + "/app/rest/api/send_message/";
		back_button = (Button) findViewById(R.id.back_button);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verification_code_button = (Button) findViewById(R.id.verification_code_button);
		verification_code_edit = (EditText) findViewById(R.id.verification_code_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		password_image = (ImageView) findViewById(R.id.password_image);
		yes_button = (Button) findViewById(R.id.yes_button);
		password_again_edit = (EditText) findViewById(R.id.password_again_edit);
		password_again_image = (ImageView) findViewById(R.id.password_again_image);
		verification_code_button.setOnClickListener(this);
		back_button.setOnClickListener(this);
		yes_button.setOnClickListener(this);
		password_image.setOnClickListener(this);
		password_again_image.setOnClickListener(this);
		http_thread = new Http_Thread(handler);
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
				password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				password_flag = 0;
				password_image.setImageResource(R.drawable.password_1);
				password_edit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.password_again_image:
			if (password_again_flag == 0) {
				password_again_flag = 1;
				password_again_image.setImageResource(R.drawable.password_2);
				password_again_edit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				password_again_flag = 0;
				password_again_image.setImageResource(R.drawable.password_1);
				password_again_edit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.verification_code_button:
			Log.v(TAG, "verification_code_Button");
			// Only emptiness is checked; any non-empty text is sent as the phone number.
			if(phone_edit.getText().toString().equals("")){
				Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("phone", phone_edit.getText().toString());
				map.put("type", "change_password");
				http_thread.post_info(verifycode_url,
						VERIFYCODE_URL_RESULT,map);
				// Disabling is queued here right after the request is sent, and the thread queues
				// the same message again when it starts.
				handler.sendEmptyMessage(VERIFICATION_CODE_0);
				register_thread();
			}
			break;
		case R.id.yes_button:
			if(phone_edit.getText().toString().equals("")){
				Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				if(password_again_edit.getText().toString().equals("")){
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// password_again_edit is already known to be non-empty, so this equality check
					// also rejects an empty first password field.
					if(!password_again_edit.getText().toString().equals(password_edit.getText().toString())){
						Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
					}else{
						Log.v(TAG, "change_button");
						Map<String, String> map = new HashMap<String, String>();
						map.put("phone", phone_edit.getText().toString());
						map.put("password", password_edit.getText().toString());
						// No local check is made on the code's length or format.
						map.put("user_verifyCode", verification_code_edit.getText().toString());
						http_thread.post_thread(change_password_url,
								CHANGE_URL_RESULT, JsonUtil.ObjectToJson(map));
					}
				}
			}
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
			// Countdown messages carry no obj, so only a network reply can match the failure
			// marker and be dropped here.
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				return;
			}
			switch (msg.what) {
			case VERIFICATION_CODE_0:
				verification_code_button.setEnabled(false);
				break;
			case VERIFICATION_CODE_1:
				// The field is read when the message is handled, so the label shows the current
				// value rather than the value when the message was sent.
				verification_code_button.setText(verification_code_button_time
						+ "s");
				break;
			case VERIFICATION_CODE_2:
				verification_code_button.setEnabled(true);
				verification_code_button.setText("重新发送");
				break;
			case CHANGE_URL_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					if (person.getString("code").equals("0")) {
						// On success the screen closes through the default Activity back
						// behaviour.
						onBackPressed();
					} else {
						Toast.makeText(
								Change_password.this,
								"保存失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
				}
				break;
			case VERIFYCODE_URL_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// The code goes to the phone only; the server checks the one typed.
					if (!person.getString("code").equals("0")) {
						Toast.makeText(Change_password.this,
								person.getString("errInfo"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException ex) {
					Log.v(TAG, "ex = " + ex.toString());
				}
				break;
			}
		}
	};

	private void register_thread() {
		register_thread = new Thread() {
			public void run() {
				handler.sendEmptyMessage(VERIFICATION_CODE_0);
				// The count is reset to 60 so a later press starts from full. The loop then runs
				// from 60 down to 0, sending 61 updates about a second apart, so the button
				// re-enables after about 61 seconds.
				verification_code_button_time = 60;
				// isFinishing() ends the loop early once the activity is closing; message 2 is
				// still sent after that.
				while (verification_code_button_time >= 0 && !isFinishing()) {
					handler.sendEmptyMessage(VERIFICATION_CODE_1);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt only cuts that one sleep short; the count still drops by
						// one and the loop carries on.
						e.printStackTrace();
					}
					verification_code_button_time--;
				}
				handler.sendEmptyMessage(VERIFICATION_CODE_2);
			}
		};
		register_thread.start();
	}
}
