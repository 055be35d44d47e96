/*
 * Withdrawal screen: it takes the balance from the "money" intent extra, loads the user's bank
 * cards from getBankWallet and posts a withdrawal to subFlow with flag "TixianShenqing". The
 * amount field is disabled and prefilled with the full balance, and a TextWatcher trims any text
 * set into it to two decimals and caps it at the balance. The chosen card comes either from the
 * card-list reply or from extras delivered through onNewIntent; both paths write bank_id,
 * bank_card and the label. Both replies go through one handler, which routes on SUBMIT_RESULT or
 * GET_INFO_RESULT.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Tixian extends Activity implements View.OnClickListener{
	private static String TAG = "ZT_recruitemnt";
	private static final int SUBMIT_RESULT = 0;
	private static final int GET_INFO_RESULT = 1;
	private Global app;
	private ImageView bank_logo;
	private TextView bank_name_text,user_money_text,all_tixian_text;
	private EditText tixian_money_edit;
	private Button back_button, tixian_button;
	private RelativeLayout bank_select_layout;
	private Http_Thread http_Thread;
	/**
	 * all_money keeps the balance as text, "0.0" until the intent supplies one; bank_id stays
	 * empty until a card is loaded or picked, and that blocks submission.
	 */
	private String submit_url,get_info_url, bank_card = "", bank_id = "",all_money = "0.0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_interface);

		/* 状态栏透明显示信息 */
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// 提交提现信息的URL
		get_info_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/getBankWallet";
		submit_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/subFlow";
		http_Thread = new Http_Thread(handler);

		back_button = (Button) findViewById(R.id.back_button);
		bank_select_layout = (RelativeLayout) findViewById(R.id.bank_select_layout);
		bank_logo = (ImageView) findViewById(R.id.bank_logo_image);
		bank_name_text = (TextView) findViewById(R.id.bank_name_text);
		tixian_money_edit = (EditText) findViewById(R.id.tixian_money_edit);
		user_money_text = (TextView) findViewById(R.id.user_money_text);
		all_tixian_text = (TextView) findViewById(R.id.all_tixian_text);
		tixian_button = (Button) findViewById(R.id.tixian_button);

		back_button.setOnClickListener(this);
		bank_select_layout.setOnClickListener(this);
		all_tixian_text.setOnClickListener(this);
		tixian_button.setOnClickListener(this);

		tixian_money_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (s.toString().contains(".")) {
						// Digits after the dot are counted as length − 1 − dot index: for "12.345"
						// that is 6 − 1 − 2 = 3 > 2, so the text is cut at index 2 + 3 = 5 to give
						// "12.34". The setText call fires this watcher again with the trimmed
						// text.
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							tixian_money_edit.setText(s);
							tixian_money_edit.setSelection(s.length());
						}
					}
					// A lone "." becomes "0." and the cursor goes after it at index 2.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						tixian_money_edit.setText(s);
						tixian_money_edit.setSelection(2);
					}

					// A leading zero not followed by a dot, such as "05", is cut back to "0", and
					// the return skips the balance cap for that pass.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							tixian_money_edit.setText(s.subSequence(0, 1));
							tixian_money_edit.setSelection(1);
							return;
						}
					}
					// Caps the amount at the balance: with all_money "250.5", the text "300" is
					// replaced by "250.5" and the cursor moves to its end.
					if (Float.valueOf(s.toString()) > Float
							.valueOf(all_money)&&(!s.toString().equals(""))) {
						tixian_money_edit.setText(all_money);
						tixian_money_edit.setSelection(all_money.length());
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// The field cannot be typed into, so its text changes only through setText calls, which
		// still run the watcher above.
		tixian_money_edit.setEnabled(false);
		if (getIntent().getStringExtra("money") != null) {
			user_money_text.setText("账户余额："
					+ getIntent().getStringExtra("money") + "，");
			all_money = getIntent().getStringExtra("money");
			tixian_money_edit.setText(all_money);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// The request carries no fields; its reply is parsed by analyse_bank_card_info.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.bank_select_layout:
			Intent intent1 = new Intent(Tixian.this, Bank_card_package.class);
			intent1.putExtra("tixian", "1");
			startActivity(intent1);
			break;
		case R.id.all_tixian_text:
			tixian_money_edit.setText(all_money);
			tixian_money_edit.setSelection(all_money.length());
			break;
		case R.id.tixian_button:
			// This compares text, so only "0.0" (the default all_money) gets the zero-balance
			// message; "0" or "0.00" fall through to the numeric checks.
			if (tixian_money_edit.getText().toString().equals("0.0")) {
				Toast.makeText(this, "您的余额为0", Toast.LENGTH_SHORT).show();
			}else if(!tixian_money_edit.getText().toString().equals("") && Float.valueOf(tixian_money_edit.getText().toString()) < 100){
				// The checks run in order: zero, below 100, then empty or above the balance. For
				// example, "99.5" gets the minimum-amount message whatever the balance is.
				Toast.makeText(this, "提现金额必须大于100", Toast.LENGTH_SHORT).show();
			}else if (tixian_money_edit.getText().toString().equals("") ||
					Float.valueOf(tixian_money_edit.getText().toString()) > Float.valueOf(all_money)) {
				Toast.makeText(this, "提现金额错误，请重新填写", Toast.LENGTH_SHORT).show();
			} else {
				if(bank_id ==""){
					Toast.makeText(this, "请先选择银行卡", Toast.LENGTH_SHORT).show();
				}else{
					// The request sends the selected card id, the fixed withdrawal flag and the
					// amount exactly as shown in the field.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("user_bank_id", bank_id);
					map.put("flag", "TixianShenqing");
					map.put("shenqing_money", tixian_money_edit.getText().toString());
					http_Thread.post_info(submit_url, SUBMIT_RESULT, map);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only an intent carrying "bank_id" replaces the card; any other new intent is stored but
		// changes nothing on screen.
		if (getIntent().getStringExtra("bank_id") != null) {
			Glide.with(Tixian.this).load(getIntent().getStringExtra("bank_logo"))
					.into(bank_logo);
			bank_card = getIntent().getStringExtra("bank_card");
			bank_id = getIntent().getStringExtra("bank_id");
			// The label shows the bank name and the last four characters of the card: "6222001234"
			// shows "（1234）".
			bank_name_text.setText(getIntent().getStringExtra("bank")+"（"+ bank_card.
					substring(bank_card.length() - 4,
					bank_card.length())+"）");
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				Toast.makeText(Tixian.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case SUBMIT_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(
							msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// On code "0" the screen opens User_jingcai and finishes; on code "1" it shows
					// the server's "msg"; any other code is ignored.
					if (person.getString("code").equals("0")) {
						Intent intent = new Intent(Tixian.this,
								User_jingcai.class);
						startActivity(intent);
						Tixian.this.finish();
						Toast.makeText(Tixian.this, "成功申请", Toast.LENGTH_SHORT)
						.show();
					} else if (person.getString("code").equals("1")) {
						Toast.makeText(Tixian.this,
								person.getString("msg"),
								Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_INFO_RESULT:
				analyse_bank_card_info(msg.obj.toString());

				break;
			default:
				break;
			}

		}
	};
	/**
	 * Every card in bankList overwrites the logo, bank_id, bank_card and label, so the last card
	 * in the list ends up selected. The empty-string check skips the JSONArray cast when the
	 * server sends "" instead of a list, and a non-"0" code shows a read-failure toast.
	 */
	private void analyse_bank_card_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			String result = person.getString("code");
			if (result.equals("0")) {
				if (!person.getString("bankList").equals("")) {
					JSONArray card_array = (JSONArray) person
							.get("bankList");
					for (int i = 0; i < card_array.length(); i++) {
						JSONObject tem = (JSONObject) card_array
								.get(i);
						Glide.with(Tixian.this).load(tem.getString("logo_path"))
								.into(bank_logo);
						bank_card = tem.getString("bank_card");
						bank_id = tem.getString("id");
						bank_name_text.setText(tem.getString("bank")+ "（"+ bank_card.
								substring(bank_card.length() - 4,
								bank_card.length())+"）");
					}
				}

			} else {
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
		}
	}
}
