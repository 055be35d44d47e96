/*
 * Checks that both fields are filled, then posts them as a map through Http_Thread, which was
 * built with this screen's handler. The handler parses the JSON reply: code "0" opens
 * User_recommend and closes this screen, code "1" shows the server's msg, and any other code shows
 * a generic failure toast.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Recommends a friend by name and phone; then back to User_recommend, whose onNewIntent reads the
 * list again.
 */
public class Add_recommend extends Activity implements View.OnClickListener {
	/**
	 * The what value of the save request, so the handler can tell its reply apart.
	 */
	private static final int SAVE_INFO_RESULT = 0;
	private Button back_button, submit_button;
	private EditText recommend_name_edit, recommend_phone_edit;
	private Http_Thread http_Thread;
	private String save_info_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_recommend_interface);
		// The translucent status flag is only asked for from API 19 on.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		save_info_url = getString(R.string.IP_address) + "/app/rest/api/add_recommend";
		http_Thread = new Http_Thread(handler);
		back_button = (Button) findViewById(R.id.back_button);
		submit_button = (Button) findViewById(R.id.submit_button);
		recommend_name_edit = (EditText) findViewById(R.id.recommend_name_edit);
		recommend_phone_edit = (EditText) findViewById(R.id.recommend_phone_edit);
		back_button.setOnClickListener(this);
		submit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.submit_button:
			// Only fully empty text is refused; a field of spaces alone passes.
			if (recommend_name_edit.getText().toString().equals("") || recommend_phone_edit.getText().toString().equals("")) {
				Toast.makeText(this, "信息不全", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("recommend_name", recommend_name_edit.getText().toString());
				map.put("recommend_phone", recommend_phone_edit.getText().toString());
				http_Thread.post_info(save_info_url, SAVE_INFO_RESULT, map);
			}
			break;
		default:
			break;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The network failure text is checked before what, so it ends handling of any reply.
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				Toast.makeText(Add_recommend.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the save reply is parsed; any other what value is ignored.
			if (msg.what == SAVE_INFO_RESULT) {
				try {
					JSONObject person = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
					// The reply is read as one JSON object whose code is compared as a string.
					if (person.getString("code").equals("0")) {
						startActivity(new Intent(Add_recommend.this, User_recommend.class));
						finish();
						Toast.makeText(Add_recommend.this, "推荐成功", Toast.LENGTH_SHORT).show();
					} else if (person.getString("code").equals("1")) {
						Toast.makeText(Add_recommend.this, person.getString("msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Add_recommend.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply without code, or with code "1" but no msg, only logs the stack trace
					// and leaves the screen as it was.
					e.printStackTrace();
				}
			}
		}
	};
}
