/*
 * Lists the comments and replies sent to the current user in the square. initData wires the views,
 * binds an empty list to the adapter and posts a request with no parameters. The reply comes back
 * to handler, which passes the body to analyse_message_info to refill that same list. Tapping a
 * row opens Square_detail for the post it belongs to, and back starts ZT_host and then finishes.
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
import com.example.util.All_util;
import com.sydanix.adapter.Square_message_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The comments and replies to me in the square. Fetching them marks them read; back returns to
 * the host with "message_number", which hides its badge. A row opens that post.
 */
public class Square_message extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button				back_button;
	private ListView			message_list;	//消息列表

	private List<Map<String, Object>>	message_data;
	private Square_message_adapter		message_adapter;

	private Http_Thread			http_thread;
	private String				message_url;	//消息接口

	/**
	 * The what code this request is posted with; handler parses only replies carrying it.
	 */
	private static final int	GET_MESSAGE_RESULT	= 1;

	@SuppressLint("HandlerLeak")
	public Handler				handler	= new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// msg.obj holds the response body, which is parsed only when is_message accepts the
			// message and it carries this screen's request code.
			if (is_message(msg) && msg.what == GET_MESSAGE_RESULT)
			{
				analyse_message_info(msg.obj.toString());
			}
		}
	};

	@Override
	protected int setLayout()
	{
		return R.layout.square_message_interface;
	}

	@Override
	protected void initView()
	{

	}

	@Override
	protected void initData()
	{
		// The thread is given handler, so its replies arrive on the main thread, where the views
		// can be updated.
		http_thread = new Http_Thread(handler);
		message_url = getString(R.string.IP_address) + "/app/rest/api/square/message";

		back_button = (Button) findViewById(R.id.back_button);
		message_list = (ListView) findViewById(R.id.message_list);
		back_button.setOnClickListener(this);
		message_list.setOnItemClickListener(this);

		// message_data is shared with the adapter, so it is cleared and refilled in place and
		// never replaced.
		message_data = new ArrayList<Map<String, Object>>();
		message_adapter = new Square_message_adapter(this, message_data);
		message_list.setAdapter(message_adapter);

		// Sent with an empty parameter map; the list stays empty until the reply is parsed.
		http_thread.post_info(message_url, GET_MESSAGE_RESULT, new HashMap<String, Object>());
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.back_button)
		{
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, Square_detail.class);
		// position indexes message_data directly because the list has no header rows.
		intent.putExtra("id", message_data.get(position).get("square_id").toString());
		intent.putExtra("fuction", "square_message");
		startActivity(intent);
	}

	private void analyse_message_info(String data)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// Any code other than "0" keeps the old rows and shows a toast. A bad body or a
			// missing key throws JSONException, which is only logged; if that happens inside the
			// loop, the rows added before it stay.
			if (person.getString("code").equals("0"))
			{
				JSONArray message_array = person.getJSONArray("messageList");
				message_data.clear();
				for (int i = 0; i < message_array.length(); i++)
				{
					JSONObject temp = message_array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("square_id", temp.getString("square_id"));
					map.put("comment_user", temp.getString("comment_user"));
					map.put("comment_user_image", temp.getString("comment_user_image"));
					map.put("comment_content", temp.getString("comment_content"));
					map.put("reply_to_user_id", temp.getString("reply_to_user_id"));
					map.put("reply_to_user", temp.getString("reply_to_user"));
					// The raw time string from the server is passed through All_util.timeLogic
					// before display.
					map.put("time", All_util.timeLogic(temp.getString("time")));
					message_data.add(map);
				}
				// One refresh after the whole loop rather than one per row.
				message_adapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException ex)
		{
			Log.v(TAG, "ex = " + ex.toString());
		}
	}

	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(this, ZT_host.class);
		intent.putExtra("message_number", "0");
		startActivity(intent);
		// Finishing after starting the host keeps this screen from staying under it in the back
		// stack.
		finish();
	}
}
