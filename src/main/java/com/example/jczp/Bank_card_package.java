/*
 * Loads the user's cards from getBankWallet when created and again on each onNewIntent, and shows
 * them through Bank_card_adapter, which reads the same bank_card_data list. Each reply comes to
 * handler, which stops at the network failure text and otherwise passes the text to
 * analyse_bank_card_info to rebuild the list. A tapped card only leads somewhere when the screen
 * was opened in picking mode.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.sydanix.adapter.Bank_card_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * My bank cards, and the way to Add_bank_card, which comes back here (onNewIntent) after a save.
 * Opened with "tixian" or "yuzhi" set to "1", a tapped card goes back to Tixian or
 * User_advance_money with bank_id, bank_logo, bank_card and bank.
 */
public class Bank_card_package extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static String TAG = "ZT_recruitemnt";
	/**
	 * The what value of the wallet request, matched in handler.
	 */
	private static final int GET_INFO_RESULT = 0;
	private Button back_button;
	private ListView bank_card_list;
	private RelativeLayout add_bank_card_layout;
	private List<Map<String, Object>> bank_card_data;
	private Bank_card_adapter bank_card_adapter;
	private Http_Thread http_Thread;
	private String get_info_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_card_package_interface);
		// The translucent status flag is only asked for from API 19 on.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		get_info_url = getString(R.string.IP_address) + "/app/rest/api/getBankWallet";
		http_Thread = new Http_Thread(handler);
		back_button = (Button) findViewById(R.id.back_button);
		bank_card_list = (ListView) findViewById(R.id.bank_card_list);
		add_bank_card_layout = (RelativeLayout) findViewById(R.id.add_bank_card_layout);
		back_button.setOnClickListener(this);
		add_bank_card_layout.setOnClickListener(this);
		bank_card_list.setOnItemClickListener(this);
		// Created once and handed to the adapter; later loads clear and refill this same list, so
		// the adapter keeps seeing it.
		bank_card_data = new ArrayList<Map<String, Object>>();
		bank_card_adapter = new Bank_card_adapter(this, bank_card_data, handler);
		bank_card_list.setAdapter(bank_card_adapter);
		// An empty map: the request sends no fields of its own.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, new HashMap<String, Object>());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.add_bank_card_layout:
			startActivity(new Intent(this, Add_bank_card.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// tixian is checked first, so if both extras are "1" the card goes to Tixian.
		if ("1".equals(getIntent().getStringExtra("tixian"))) {
			intent = new Intent(this, Tixian.class);
		} else if ("1".equals(getIntent().getStringExtra("yuzhi"))) {
			intent = new Intent(this, User_advance_money.class);
		} else {
			// Without either extra a tap does nothing.
			return;
		}
		// The keys read here are the ones analyse_bank_card_info stored for each card.
		Map<String, Object> card = bank_card_data.get(position);
		intent.putExtra("bank_id", card.get("id").toString());
		intent.putExtra("bank_logo", card.get("logo_path").toString());
		intent.putExtra("bank_card", card.get("bank_card").toString());
		intent.putExtra("bank", card.get("bank").toString());
		startActivity(intent);
		// This list is closed once the card has been sent on.
		finish();
	}

	/** Back from Add_bank_card after a save: the cards are read again; the picking mode stays. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is not called, so getIntent in onItemClick still returns the extras the screen
		// was first opened with.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, new HashMap<String, Object>());
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The failure text ends handling before what is read.
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				Toast.makeText(Bank_card_package.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (msg.what) {
			case GET_INFO_RESULT:
				analyse_bank_card_info(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	private void analyse_bank_card_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.getString("code").equals("0")) {
				// Cleared before refilling, so a reload after onNewIntent does not show the cards
				// twice.
				bank_card_data.clear();
				// An empty string means the user has no cards.
				if (!person.getString("bankList").equals("")) {
					JSONArray card_array = (JSONArray) person.get("bankList");
					for (int i = 0; i < card_array.length(); i++) {
						// A card missing any of the five fields throws JSONException, which ends
						// the read at the catch below.
						JSONObject tem = (JSONObject) card_array.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", tem.getString("id"));
						map.put("bank", tem.getString("bank"));
						map.put("bank_card", tem.getString("bank_card"));
						map.put("logo_path", tem.getString("logo_path"));
						// color is kept for the adapter; onItemClick does not pass it on.
						map.put("color", tem.getString("color"));
						bank_card_data.add(map);
					}
				}
				bank_card_adapter.notifyDataSetChanged();
			} else {
				// Any code other than "0" leaves the cards already shown as they were.
				Toast.makeText(this, "数据读取失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
		}
	}
}
