/*
 * Shows the user's money records in a list. onCreate sets up the adapter over order_data and sends
 * one request. The handler then adds one row per entry of the reply's "moneyList" and refreshes
 * the list. The back button is the only click that is handled.
 */
package com.example.jczp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.communication.Http_Thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Order_detail extends Activity implements View.OnClickListener{
	private static String TAG = "ZT_recruitemnt";
	private static final int GET_ORDER_INFO_RESULT=0;
	private Button back_button;
	private ListView order_list;
	private List<Map<String, Object>> order_data;
	private SimpleAdapter order_adapter;
	private Http_Thread http_Thread;
	private String get_order_info_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_interface);
		// Translucent status bar on API 19 and up.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		order_data=new ArrayList<Map<String, Object>>();
		// Each row map's keys order_type, order_time and order_content fill the three text views
		// of order_list_item, in that order.
		order_adapter=new SimpleAdapter(this, order_data,R.layout.order_list_item,
				new String[]{"order_type","order_time","order_content"},
				new int[]{R.id.order_type_text,R.id.order_time_text,R.id.order_content_text});
		get_order_info_url = getString(R.string.IP_address) + "/app/rest/api/getUserMoneyDetail";
		http_Thread = new Http_Thread(handler);
		back_button=(Button)findViewById(R.id.back_button);
		order_list=(ListView)findViewById(R.id.order_list);
		back_button.setOnClickListener(this);
		order_list.setAdapter(order_adapter);
		order_list.setDivider(new ColorDrawable(Color.rgb(162, 162, 162)));
		order_list.setDividerHeight(1);
		Map<String, Object> map = new HashMap<>();
		// The request sends an empty parameter map; its reply arrives as GET_ORDER_INFO_RESULT.
		http_Thread.post_info(get_order_info_url, GET_ORDER_INFO_RESULT, map);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			// A null reply or the network-failure text is ignored with no toast, and the list
			// stays as it was.
			if(msg.obj != null && !msg.obj.toString().equals("网络不给力")){
				switch (msg.what) {
				case GET_ORDER_INFO_RESULT:
					try {
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						if(person.getString("code").equals("0")){
							JSONArray money_array=(JSONArray) person.get("moneyList");
							// For each entry, flag becomes the type, time the time, and
							// change_money gets "元" added, so "5" shows as "5元". Rows are added
							// without clearing the list first.
							for(int i=0;i<money_array.length();i++){
								JSONObject tem=(JSONObject) money_array.get(i);
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("order_type", tem.getString("flag"));
								map.put("order_time", tem.getString("time"));
								map.put("order_content", tem.getString("change_money")+"元");
								order_data.add(map);
							}
							order_adapter.notifyDataSetChanged();
						}else{
							Toast.makeText(Order_detail.this, "读取数据失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException ex) {
						// Parse errors show the same toast as a non-zero code.
						Log.v(TAG, "ex = "+ex.toString());
						Toast.makeText(Order_detail.this, "读取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		};
	};
}
