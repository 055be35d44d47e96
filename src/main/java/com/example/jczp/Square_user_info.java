/*
 * Shows one user's square page. initData binds an empty list to a SimpleAdapter and posts the user
 * id taken from the intent. The reply reaches handler, which passes it to analyse_user_info; that
 * method sets the nickname and head image and refills the shared list with the user's posts.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.ui.CircleImageView;
import com.example.util.All_util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A user's page in the square (extra "id", the user id): head image, nickname and posts.
 */
public class Square_user_info extends BaseActivity implements View.OnClickListener {

	private Button				back_button;
	private CircleImageView		head_image;		//头像
	private TextView			name_text;		//昵称
	private ListView			square_list;	//动态列表

	private List<Map<String, Object>>	square_data;
	private SimpleAdapter				square_adapter;

	private Http_Thread			http_thread;
	private String				user_square_url;	//用户动态接口

	private static final int	GET_USER_SQUARE_RESULT	= 1;

	@SuppressLint("HandlerLeak")
	public Handler				handler	= new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only replies that carry GET_USER_SQUARE_RESULT and pass is_message are parsed.
			if (is_message(msg) && msg.what == GET_USER_SQUARE_RESULT)
			{
				analyse_user_info(msg.obj.toString());
			}
		}
	};

	@Override
	protected int setLayout()
	{
		return R.layout.square_user_info_interface;
	}

	@Override
	protected void initView()
	{

	}

	@Override
	protected void initData()
	{
		http_thread = new Http_Thread(handler);
		user_square_url = getString(R.string.IP_address) + "/app/rest/api/square/user";

		back_button = (Button) findViewById(R.id.back_button);
		head_image = (CircleImageView) findViewById(R.id.head_image);
		name_text = (TextView) findViewById(R.id.name_text);
		square_list = (ListView) findViewById(R.id.square_list);
		back_button.setOnClickListener(this);

		square_data = new ArrayList<Map<String, Object>>();
		// SimpleAdapter maps each row's "content" and "time" keys onto the two text views, so the
		// maps built in analyse_user_info must use exactly these keys.
		square_adapter = new SimpleAdapter(this, square_data, R.layout.square_user_info_list_item,
				new String[] { "content", "time" }, new int[] { R.id.content_text, R.id.time_text });
		square_list.setAdapter(square_adapter);

		Map<String, Object> map = new HashMap<String, Object>();
		// Null if the launching intent has no "id" extra.
		map.put("id", getIntent().getStringExtra("id"));
		http_thread.post_info(user_square_url, GET_USER_SQUARE_RESULT, map);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.back_button)
		{
			onBackPressed();
		}
	}

	private void analyse_user_info(String data)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			// A code other than "0" shows a toast and leaves the page empty. A JSON error is only
			// logged, so a failure after the name is set can leave the list empty or half filled.
			if (person.getString("code").equals("0"))
			{
				JSONObject user_info = person.getJSONObject("userInfo");
				name_text.setText(user_info.getString("nickname"));
				// Glide shows user_head if the image fails to load, and dontAnimate skips the
				// fade-in so the drawable is set straight onto head_image.
				Glide.with(this).load(user_info.getString("head_image_path")).error(R.drawable.user_head).dontAnimate().into(head_image);

				JSONArray square_array = person.getJSONArray("square");
				square_data.clear();
				for (int i = 0; i < square_array.length(); i++)
				{
					JSONObject temp = square_array.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("content", temp.getString("content"));
					// The server's publish_time is stored under "time" so it matches the adapter's
					// key.
					map.put("time", All_util.timeLogic(temp.getString("publish_time")));
					square_data.add(map);
				}
				// One refresh after all posts are added.
				square_adapter.notifyDataSetChanged();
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
}
