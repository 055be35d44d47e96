/*
 * Offers a user who arrived through a QQ or WeChat login the choice to bind an existing account or
 * register a new one. The incoming intent must carry login_type ("1" for QQ, otherwise WeChat)
 * plus the matching qq_id or wechat_id. Both the bind button and the register button forward
 * login_type and the matching id to the next screen, then finish this one.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class Bind extends Activity implements View.OnClickListener {
	private Button back_button, register_button, bind_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_qq_interface);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
		}
		back_button = (Button) findViewById(R.id.back_button);
		bind_button = (Button) findViewById(R.id.bind_button);
		register_button = (Button) findViewById(R.id.register_button);
		back_button.setOnClickListener(this);
		bind_button.setOnClickListener(this);
		register_button.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.bind_button:
			Intent intent = new Intent(this, Bind_account.class);
			intent.putExtra("login_type", getIntent()
					.getStringExtra("login_type"));
			// Any login_type other than "1" is treated as WeChat here. The register branch below
			// forwards wechat_id only when login_type is "2".
			if (getIntent().getStringExtra("login_type").equals("1")) {
				intent.putExtra("qq_id", getIntent().getStringExtra("qq_id"));
			} else {
				intent.putExtra("wechat_id",
						getIntent().getStringExtra("wechat_id"));
			}
			startActivity(intent);
			finish();
			break;
		case R.id.register_button:
			Intent intent_1 = new Intent(this, Register.class);
			intent_1.putExtra("login_type", getIntent()
					.getStringExtra("login_type"));
			if (getIntent().getStringExtra("login_type").equals("1")) {
				intent_1.putExtra("qq_id", getIntent()
						.getStringExtra("qq_id"));
			} else if (getIntent().getStringExtra("login_type").equals("2")) {
				intent_1.putExtra("wechat_id",
						getIntent().getStringExtra("wechat_id"));
			}
			startActivity(intent_1);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Back starts Login afresh and closes this screen, instead of returning to whatever started
	 * it.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, Login.class);
		startActivity(intent);
		finish();
	}
}
