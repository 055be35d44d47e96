/*
 * Shows the posts of one company chosen in Good_company and opens a post's details on tap.
 * onCreate reads the "id" and "company_name" extras, shows the name and sends the id to the
 * getRecruitmentsByCustomerId endpoint through an Http_Thread bound to handler. handler passes
 * replies tagged GET_INFO_RESULT to change_list_date, which converts each recruitment into a row
 * map in post_data and hands that list to the adapter. Tapping a row starts Post_info with that
 * row's id.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_info;
import com.sydanix.adapter.Post_list_adpter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 实习生界面，点击具体企业的界面
 *
 * 
 */

public class Good_company_post extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Log tag used when a reply cannot be parsed.
	 */
	private static String TAG = "ZT_recruitemnt";
	private static final int GET_INFO_RESULT = 1;
	private Http_Thread http_thread;
	private String get_info_url;

	private Button back_button;
	private TextView company_name_text;
	private ListView post_list;
	private List<Map<String, Object>> post_data;
	private Post_list_adpter post_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_post_interface);
		// FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so the status bar is made
		// translucent only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		http_thread = new Http_Thread(handler);
		get_info_url = getString(R.string.IP_address) + "/app/rest/api/getRecruitmentsByCustomerId";

		back_button = (Button) findViewById(R.id.back_button);
		post_list = (ListView) findViewById(R.id.post_list);
		company_name_text = (TextView) findViewById(R.id.company_name_text);

		back_button.setOnClickListener(this);
		post_list.setOnItemClickListener(this);

		post_data = new ArrayList<Map<String, Object>>();
		post_adapter = new Post_list_adpter(this, post_data);
		post_list.setAdapter(post_adapter);

		company_name_text.setText(getIntent().getStringExtra("company_name"));

		Map<String, Object> map = new HashMap<String, Object>();
		// The company id that Good_company put in the intent becomes the request's "id" parameter.
		map.put("id", getIntent().getStringExtra("id"));
		http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
	}


	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply equal to "网络不给力", or a null obj, is dropped without any message to the
			// user.
			if( (msg.obj!=null) && !(msg.obj.toString().equals("网络不给力"))) {
				switch (msg.what) {

					case GET_INFO_RESULT:// 获取职位列表
						change_list_date(msg.obj.toString());
						break;
					default:
						break;

				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 跳转到职位详细信息
		Intent intent = new Intent(Good_company_post.this,
				Post_info.class);
		// arg2 is the row position in post_data. Each row built by change_list_date has an "id",
		// so the lookup finds a value.
		intent.putExtra("id", post_data.get(arg2).get("id").toString());
		startActivity(intent);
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

	// 根据返回的数据更新列表的信息
	private void change_list_date(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// As in Good_company, the array is read as a string and parsed again. A reply without
			// "recruitments" throws here, before "code" is checked.
			JSONTokener jsonParser1 = new JSONTokener(
					person.getString("recruitments"));
			JSONArray arr = new JSONArray(jsonParser1);
			if (person.getString("code").equals("0")) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// Short name and post name are joined with no separator, so "ABC" and "普工"
					// become "ABC普工".
					map.put("post_name",temp.getString("short_name")+ temp.getString("post_name"));
					map.put("address", temp.getString("city"));
					map.put("job_category", temp.getString("job_category"));
					// Only an exact "1/0" means men only and an exact "0/1" means women only. Any
					// other value, such as "1/1" or "2/3", is shown as open to both.
					if (temp.getString("man_woman_ratio").equals("1/0"))
						map.put("man_woman_ratio", "限男");
					else if(temp.getString("man_woman_ratio").equals("0/1"))
						map.put("man_woman_ratio","限女");
					else
						map.put("man_woman_ratio","不限男女");
					map.put("welfare_label",temp.getString("welfare_label"));
					map.put("all_money", temp.getString("all_money"));
					map.put("image_path", temp.getString("image_path"));
					map.put("type", temp.getString("type"));
					if (!temp.getString("entry_bonus").equals("0")) {
						map.put("entry_bonus","入职奖    " + temp.getString("entry_bonus") + "元");
					} else {
						map.put("entry_bonus", "");
					}
					map.put("id", temp.getString("id"));
					map.put("entry_bonus", temp.getString("entry_bonus"));
					// These flags are copied as raw strings. getString throws if any one is
					// absent, which stops the loop and leaves out this entry and every later one.
					map.put("has_ruzhi_jiangli",temp.getString("has_ruzhi_jiangli"));
					map.put("has_ruzhi_hongbao",temp.getString("has_ruzhi_hongbao"));
					map.put("is_top",temp.getString("is_top"));
					map.put("customer_logo",temp.getString("customer_logo"));
					post_data.add(map);
				}
				// The adapter receives the same list it was built with, now holding the new rows.
				post_adapter.refresh(post_data);
			} else
				Toast.makeText(Good_company_post.this, "读取数据失败",
						Toast.LENGTH_SHORT).show();
		} catch (JSONException ex) {
			// A JSON error is only logged, so the list keeps and shows whatever rows came before
			// the failing entry.
			Log.v(TAG, "err = " + ex.toString());
			post_adapter.refresh(post_data);
		}

	}

}
