package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class About_our extends Activity implements View.OnClickListener {
	private TextView phone_text, website_address_text, version_text;
	private Button back_button;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_our_interface);
		
		 // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), hence the version check.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		    }	
		// 获取定位观察对象
		back_button = (Button) findViewById(R.id.back_button);
		phone_text = (TextView) findViewById(R.id.phone_text);
		website_address_text = (TextView) findViewById(R.id.website_address_text);
		version_text = (TextView) findViewById(R.id.version_text);
		
		back_button.setOnClickListener(this);
		phone_text.setOnClickListener(this);
		website_address_text.setOnClickListener(this);
		
		
		 try {
	        	String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
	        	version_text.setText(versionName);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.phone_text:
			callPhone(phone_text.getText().toString());
			break;
		case R.id.website_address_text:
			Uri uri = Uri.parse("http://"+website_address_text.getText().toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void callPhone(String phoneNum) {
		// ACTION_CALL dials at once without a confirmation screen; without the CALL_PHONE
		// permission granted, startActivity throws a SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phoneNum);
		intent.setData(data);
		startActivity(intent);

	}

}
