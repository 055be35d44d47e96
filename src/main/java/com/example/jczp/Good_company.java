/*
 * Shows a list of featured companies and opens a company's posts when a row is tapped. initData
 * builds the list, its adapter and an Http_Thread bound to handler, then sends one request to the
 * find_good_customers endpoint. handler passes replies tagged GET_INFO_RESULT to
 * analyse_company_data, which turns each JSON entry into a row map in company_data. company_data
 * is the same list object the adapter was given, so rows added there appear after a
 * notifyDataSetChanged call.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.sydanix.adapter.Company_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 实习生界面，热门企业的界面
 *
 */

public class Good_company extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	@Override
	protected int setLayout() {
		return R.layout.good_company_interface;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// The thread is built around handler so that its results can be delivered as messages to
		// handleMessage below.
		http_thread = new Http_Thread(handler);
		get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_good_customers";

		back_button = (Button) findViewById(R.id.back_button);
		company_list = (ListView) findViewById(R.id.company_list);

		back_button.setOnClickListener(this);
		company_list.setOnItemClickListener(this);

		// The list must exist before the adapter is built, because the adapter is given this exact
		// object and later additions to it are what the view shows.
		company_data = new ArrayList<Map<String, Object>>() ;
		company_adapter = new Company_adapter(this,company_data);
		company_list.setAdapter(company_adapter);

		// The request carries an empty parameter map. GET_INFO_RESULT tags the reply so
		// handleMessage routes it to analyse_company_data.
		Map<String, Object> map = new HashMap<String, Object>();
		http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
	}

	private Http_Thread http_thread;
	private String get_info_url;
	private Button back_button;
	private ListView company_list;
	private List<Map<String, Object>> company_data;
	private Company_adapter company_adapter;
	/**
	 * Message code that links the one request sent in initData to its reply in handleMessage.
	 */
	private static final int GET_INFO_RESULT = 1;



	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply whose text is exactly "网络不给力", or a null obj, is ignored silently.
			if( (msg.obj!=null) && !(msg.obj.toString().equals("网络不给力"))) {
			switch (msg.what) {

				case GET_INFO_RESULT:
					analyse_company_data(msg.obj.toString());
					break;
				default:
					break;
			}
		}
		}
	};



	// 响应单击事件跳转到对应的职位
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(Good_company.this,
				Good_company_post.class);
		// arg2 is the row position, which indexes company_data directly. Every row that
		// analyse_company_data adds has both "id" and "company_short_name", so these lookups find
		// a value.
		intent.putExtra("id", company_data.get(arg2).get("id").toString());
		intent.putExtra("company_name", company_data.get(arg2).get("company_short_name").toString());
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

	@Override
	public void onBackPressed() {
		// Only delegates, so the on-screen back button and the system back key behave the same.
		super.onBackPressed();
	}

	// 分析返回的公司数据
	private void analyse_company_data(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			// The reply's top-level value must be a JSON object for this cast to succeed.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// goodCustomers is read as a string and parsed again, so it is accepted whether the
			// server sends an inline array or a string holding array text.
			JSONTokener jsonParser1 = new JSONTokener(person.getString("goodCustomers"));
			JSONArray arr = new JSONArray(jsonParser1);
			// Any code other than "0" shows a toast and adds no rows. The array is still parsed
			// first, so a missing goodCustomers throws before the code is checked, and the catch
			// shows the toast.
			if (person.getString("code").equals("0")) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("company_name", temp.getString("name"));
					map.put("company_short_name", temp.getString("short_name"));
					map.put("company_address", temp.getString("address"));

					// A company without hot_posts shows "暂无" instead of throwing on the missing
					// key.
					if (!temp.has("hot_posts")) {
						map.put("post_name", "暂无");
					} else {
						map.put("post_name", temp.getString("hot_posts"));
					}
					map.put("company_image", temp.getString("image_path"));
					// The staff count gets "人" appended, so "120" is shown as "120人".
					map.put("company_people_number",temp.getString("staff_number") + "人");
					
					// A missing post_count is shown as "0".
					if (!temp.has("post_count")) {
						map.put("post_number", "0");
					} else {
						map.put("post_number", temp.getString("post_count"));
					}
					map.put("company_category", temp.getString("type"));
					map.put("id", temp.getString("id"));
					company_data.add(map);
				}
				// Rows are appended to what is already in the list, not swapped in, so the adapter
				// is told to redraw.
				company_adapter.notifyDataSetChanged();
			} else
				Toast.makeText(Good_company.this, "读取数据失败", Toast.LENGTH_SHORT).show();

		} catch (JSONException ex) {
			// Rows added before the bad entry stay in the list and are shown, and the failure is
			// told to the user.
			Log.v(TAG, "err = " + ex.toString());
			company_adapter.notifyDataSetChanged();
			Toast.makeText(Good_company.this, "读取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

}
