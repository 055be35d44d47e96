/*
 * Shows a list of banks fetched from the server and passes the chosen one on to the card-adding
 * screen. onCreate posts a request to the bank-list endpoint with an empty parameter map. The
 * reply reaches handler under GET_INFO_RESULT, and analyse_bank_info parses it into bank_info_data
 * and refreshes the adapter. Tapping a row sends that row's id and bank name to Add_bank_card. The
 * same list of maps is read by the adapter and by the click handler, and written by the parser.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.sydanix.adapter.Bank_info_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Bank_info extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	private static String TAG = "ZT_recruitemnt";
	private ListView bank_info_list;
	private Button back_button;
	/**
	 * Rows built by analyse_bank_info, each a map with the keys bank, logo_path and id. The
	 * adapter is built with this same list object and is notified after appends, so entries are
	 * added to it in place.
	 */
	private List<Map<String, Object>> bank_info_data;
	private Bank_info_adapter bank_info_adapter;
	private Http_Thread http_Thread;
	private String get_info_url;
	private static final int GET_INFO_RESULT = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_interface);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
		}
		get_info_url = this.getString(R.string.IP_address) + "/app/rest/api/getBankList";
		http_Thread = new Http_Thread(handler);
		back_button = (Button) findViewById(R.id.back_button);
		bank_info_list = (ListView) findViewById(R.id.bank_info_list);
		back_button.setOnClickListener(this);
		bank_info_list.setOnItemClickListener(this);
		Map<String, Object> map = new HashMap<String, Object>();
		// The reply is tagged with GET_INFO_RESULT, the only what code that handler acts on.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
		bank_info_data = new ArrayList<Map<String, Object>>();
		bank_info_adapter = new Bank_info_adapter(this, bank_info_data,handler);
		bank_info_list.setAdapter(bank_info_adapter);
		bank_info_list.setDivider(new ColorDrawable(Color.rgb(162,162,162)));
		bank_info_list.setDividerHeight(1);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(this,Add_bank_card.class);
		// position indexes bank_info_data directly, so list rows and entries must stay in the same
		// order. finish() removes this screen, so Back from Add_bank_card does not return here.
		intent.putExtra("id", bank_info_data.get(position).get("id").toString());
		intent.putExtra("bank", bank_info_data.get(position).get("bank").toString());
		startActivity(intent);
		finish();
	}

	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// On a touch that no view consumed, hide the soft keyboard if some view holds focus with a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
				getCurrentFocus()!=null &&
				getCurrentFocus().getWindowToken()!=null){
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply equal to the network-failure marker string is dropped without any message to
			// the user. Anything else is dispatched by its what code.
			if(msg.obj!=null && msg.obj.toString().equals("网络不给力")){
			}
			else{
				switch (msg.what) {
				case GET_INFO_RESULT:
					analyse_bank_info(msg.obj.toString());
					break;
				}
			}
		}
	};

	private void analyse_bank_info(String data){
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			// Expects the body to be a JSON object whose code is "0" on success; any other code
			// shows the read-failure toast.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.getString("code").equals("0")){
				JSONArray bank_array = (JSONArray) person.get("bankList");
				// Rows are appended, so a second reply would list each bank twice. A missing key
				// in one entry throws out of the loop; entries already added stay in the list, but
				// the refresh below is skipped.
				for(int i=0;i<bank_array.length();i++){
					JSONObject tem = (JSONObject) bank_array.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("bank", tem.getString("bank"));
					map.put("logo_path", tem.getString("logo_path"));
					map.put("id", tem.getString("id"));
					bank_info_data.add(map);
				}
				bank_info_adapter.notifyDataSetChanged();
			}
			else{
				Toast.makeText(this, "数据读取失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
			Toast.makeText(this, "数据读取失败", Toast.LENGTH_SHORT).show();
		}
	}
}
