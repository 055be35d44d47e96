/*
 * Salary-advance screen that implements BaseActivity's setLayout and initData. initData requests
 * both the card list and the advance limit from subPreYuzhiFlow, and submits to subFlow with flag
 * "YuzhiShenqing". The flow is close to the withdrawal screen, but the limit comes from the
 * "advance_money" field of a server reply rather than an intent extra, and no TextWatcher trims
 * the amount. If the limit query fails with code "1" and a message, the screen shows it and
 * finishes 2000 ms later by posting ERROR to its own handler. The card choice arrives through
 * onNewIntent after Bank_card_package is opened with the "yuzhi" extra.
 */
package com.example.jczp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_advance_money extends BaseActivity implements View.OnClickListener{
	private static final int SUBMIT_RESULT = 0;
	private static final int GET_BANK_INFO_RESULT = 1;
	private static final int GET_ADVANCE_INFO_RESULT = 2;
	private static final int ERROR = 2457;
	private ImageView bank_logo,introduction_image;
	private TextView bank_name_text,user_money_text,all_tixian_text;
	private EditText tixian_money_edit;
	private Button back_button, tixian_button;
	private RelativeLayout bank_select_layout;
	private Http_Thread http_Thread;
	/**
	 * all_money holds the advance limit as text, "0.00" until the GET_ADVANCE_INFO_RESULT reply
	 * replaces it; bank_id stays empty until a card is loaded or picked.
	 */
	private String submit_url, get_bank_info_url,get_advance_info_url,bank_card = "", bank_id = "",all_money = "0.00";

	@Override
	protected int setLayout() {
		return R.layout.advance_money_interface;
	}

	/**
	 * Left empty: view lookup and listener setup are done in initData instead.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

		// 提交提现信息的URL
		get_bank_info_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/getBankWallet";
		get_advance_info_url = this.getString(R.string.IP_address)
				+ "/app/rest/api/subPreYuzhiFlow";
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
		introduction_image = (ImageView) findViewById(R.id.introduction_image);

		back_button.setOnClickListener(this);
		bank_select_layout.setOnClickListener(this);
		all_tixian_text.setOnClickListener(this);
		tixian_button.setOnClickListener(this);
		introduction_image.setOnClickListener(this);

		// The field cannot be typed into; its text comes from the advance reply or from the "all"
		// link.
		tixian_money_edit.setEnabled(false);

		// The card request is sent with no fields, then the advance query with "flag"; each has
		// its own map, since the first request's map is still being sent when the second is made.
		http_Thread.post_info(get_bank_info_url, GET_BANK_INFO_RESULT, new HashMap<String, Object>());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flag", "YuzhiShenqing");
		http_Thread.post_info(get_advance_info_url, GET_ADVANCE_INFO_RESULT, map);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.bank_select_layout:
			Intent intent1 = new Intent(this, Bank_card_package.class);
			intent1.putExtra("yuzhi", "1");
			startActivity(intent1);
			break;
		case R.id.all_tixian_text:
			tixian_money_edit.setText(all_money);
			tixian_money_edit.setSelection(all_money.length());
			break;
		case R.id.introduction_image:
			Intent intent_agree = new Intent(this, Advance_money_agreement.class);
			startActivity(intent_agree);
			break;
		case R.id.tixian_button:
			// Empty text is rejected before any Float.valueOf parse. The later checks run in
			// order: zero, below 100, above the limit. For example, a limit of "80.00" prefilled
			// into the field gets the minimum-amount message.
			if(tixian_money_edit.getText().toString().equals("")){
				Toast.makeText(this, "无法预支工资", Toast.LENGTH_SHORT)
				.show();
			}else{
				if (Float.valueOf(tixian_money_edit.getText().toString()) == 0) {
					Toast.makeText(this, "您的可预支金额为0", Toast.LENGTH_SHORT).show();
				}else if(Float.valueOf(tixian_money_edit.getText().toString()) < 100){
					Toast.makeText(this, "预支金额必须大于100", Toast.LENGTH_SHORT).show();
				}else if (tixian_money_edit.getText().toString().equals("") ||
						Float.valueOf(tixian_money_edit.getText().toString()) > Float.valueOf(all_money)) {
					Toast.makeText(this, "预支金额错误，请重新填写", Toast.LENGTH_SHORT).show();
				} else {
					if(bank_id ==""){
						Toast.makeText(this, "请先选择银行卡", Toast.LENGTH_SHORT).show();
					}else{
						// Same request shape as a withdrawal, but with the "YuzhiShenqing" flag.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("user_bank_id", bank_id);
						map.put("flag", "YuzhiShenqing");
						map.put("shenqing_money", tixian_money_edit.getText().toString());
						http_Thread.post_info(submit_url, SUBMIT_RESULT, map);
					}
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
		// Only an intent carrying "bank_id" replaces the card; the label shows the bank name and
		// the last four card characters.
		if (getIntent().getStringExtra("bank_id") != null) {
			Glide.with(this).load(getIntent().getStringExtra("bank_logo"))
					.into(bank_logo);
			bank_card = getIntent().getStringExtra("bank_card");
			bank_id = getIntent().getStringExtra("bank_id");
			bank_name_text.setText(getIntent().getStringExtra("bank")+"（"+ bank_card.
					substring(bank_card.length() - 4,
							bank_card.length())+"）");
		}
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				Toast.makeText(User_advance_money.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case SUBMIT_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(
							msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					// On code "0" the screen opens User_jingcai and finishes; on code "1" it shows
					// the server's "msg"; other codes are ignored.
					if (person.getString("code").equals("0")) {
						Intent intent = new Intent(User_advance_money.this,
								User_jingcai.class);
						startActivity(intent);
						User_advance_money.this.finish();
						Toast.makeText(User_advance_money.this, "成功申请", Toast.LENGTH_SHORT)
						.show();
					} else if (person.getString("code").equals("1")) {
						Toast.makeText(User_advance_money.this,
								person.getString("msg"),
								Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_BANK_INFO_RESULT:
				analyse_bank_card_info(msg.obj.toString());

				break;
			case GET_ADVANCE_INFO_RESULT:
				try {
					JSONTokener jsonParser = new JSONTokener(
							msg.obj.toString());
					JSONObject person = (JSONObject) jsonParser.nextValue();
					String result = person.getString("code");
					if (result.equals("0")) {
						// A successful reply sets the limit, shows it in the balance label and
						// prefills the amount field with it.
						all_money = person.getString("advance_money");
						user_money_text.setText("可预支金额："+ all_money + "，");
						tixian_money_edit.setText(all_money);
					} else {
						// Only code "1" with a non-empty msg closes the screen. Other failures
						// leave it open with the "0.00" default limit.
						if(result.equals("1") && !person.getString("msg").equals("")){
							Toast.makeText(User_advance_money.this, person.getString("msg"), Toast.LENGTH_SHORT).show();
							Message msg1 = new Message();
							msg1.what = ERROR;
							// The 2000 ms delay gives the toast time to show before ERROR finishes
							// the activity.
							handler.sendMessageDelayed(msg1, 2000);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ERROR:
				User_advance_money.this.finish();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * As on the withdrawal screen, each card overwrites the selection, so the last card in
	 * bankList stays selected; an empty-string bankList skips the array cast.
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
						Glide.with(this).load(tem.getString("logo_path"))
								.into(bank_logo);
						bank_card = tem.getString("bank_card");
						bank_id = tem.getString("id");

						bank_name_text.setText(tem.getString("bank")+ "（"+ bank_card.
								substring(bank_card.length() - 4,
										bank_card.length())+"）");
					}
				}

			} else {
				Toast.makeText(this, "数据读取失败", Toast.LENGTH_SHORT)
				.show();
			}

		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
		}
	}
	// 触摸外部键盘消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach this method. On ACTION_DOWN the keyboard
		// is hidden if a focused view has a window token.
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// The event is still passed to the default handling after the keyboard is hidden.
		return super.onTouchEvent(event);
	}
}
