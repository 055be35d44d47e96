/*
 * Lists cities fetched from the server's getCities endpoint and records the one the user taps.
 * onCreate binds an empty list to a SimpleAdapter and posts the request through Http_Thread. The
 * reply reaches handler, which refills that same list and notifies the adapter. A tap stores the
 * city under "select_city" in the "userinfo" preferences, then opens the next screen with the city
 * as the "city" extra.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.ui.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class City_select extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private Button back_button;
	
	//所有省市列表变量的定义
	private ListViewForScrollView city_list;
	
	//各个适配器变量的定义
	private SimpleAdapter city_adapter;
	
	//所有数据类型变量的定义
	private List<Map<String, Object>> city_data;

	private ScrollView scrollview;
	
	//SharedPreferences
	private SharedPreferences sp;
	
	//HTTP的URL
	private String get_info_url;
	//HTTP工具类
	private Http_Thread http_Thread;
	
	//Handler的请求码
	private static final int GET_INFO_RESULT = 0;
	private static String TAG = "ZT_recruitemnt";
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_interface);
		
		//HTTP访问码的初始化
		http_Thread = new Http_Thread(handler);
		// The endpoint is built on the server base address from the IP_address string resource.
		get_info_url = this.getString(R.string.IP_address)+"/app/rest/api/getCities";

		if (Build.VERSION.SDK_INT >= 19)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		sp = getSharedPreferences("userinfo", MODE_PRIVATE); 
		
		back_button = (Button) findViewById(R.id.back_button);
		city_list = (ListViewForScrollView) findViewById(R.id.city_list);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		
        city_list.setDivider(new ColorDrawable(getResources().getColor(R.color.list_line)));//设置分割线颜色    
        city_list.setDividerHeight(1);//设置分割线高度    
        
		back_button.setOnClickListener(this);
		city_list.setOnItemClickListener(this);
		
		//城市列表数据的初始化
		city_data= new ArrayList<Map<String, Object>>();
		// Each row map must carry its name under "city_name", which the adapter binds to
		// city_name_text.
		city_adapter = new SimpleAdapter(this,city_data,R.layout.city_list_item,new String[]{"city_name"},new int[]{R.id.city_name_text});
		city_list.setAdapter(city_adapter);

		scrollview.smoothScrollTo(0, 0);
		//城市数据的获取
		Map<String, Object> map = new HashMap<String, Object>();
		// The request has no parameters. Its reply comes back to handler with what set to
		// GET_INFO_RESULT.
		http_Thread.post_info(get_info_url, GET_INFO_RESULT, map);
	}
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back_button:
				onBackPressed();
				break;
		}
	}
	
	/**
	 * arg2 indexes city_data directly, because the adapter is backed by that list.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("select_city", city_data.get(arg2).get("city_name").toString());
		// commit writes the preference synchronously, so the value is stored before this screen
		// finishes.
		editor.commit();
		
		Intent intent = new Intent();
		// With no "interface" extra the city goes to ZT_host. The lowercase value "hope_work"
		// routes to User_hope_work.
		if(getIntent().getStringExtra("interface")!=null)
		{
			if(getIntent().getStringExtra("interface").equals("hope_work"))
			{
				intent.setClass(City_select.this, User_hope_work.class);
				intent.putExtra("city", city_data.get(arg2).get("city_name").toString());
			}
		}
		else
		{
			intent.setClass(City_select.this, ZT_host.class);
			intent.putExtra("city", city_data.get(arg2).get("city_name").toString());
		}
		startActivity(intent);
		finish();
	}
	
    /**
     * Handles replies from Http_Thread. msg.obj holds the response text, and the network-failure
     * message is matched by its exact text and reported with a toast.
     */
    public Handler handler = new Handler()
    {
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.obj!=null && msg.obj.toString().equals("网络不给力"))
    			Toast.makeText(City_select.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
			else
				switch(msg.what)
				{
					case GET_INFO_RESULT:
						scrollview.smoothScrollTo(0, 0);
			    		try 
			    		{
							JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
							
			    			JSONObject person=(JSONObject) jsonParser.nextValue();			
			    			
		    				// A "code" of "0" means success, and "cities" is then an array whose
		    				// elements become row names.
		    				if(person.getString("code").equals("0"))
		    				{
			    				JSONArray data = (JSONArray) person.get("cities");
		    			    	//复用适配器持有的同一个列表，只清空内容
		    					city_data.clear();

						    	for(int i = 0; i < data.length(); i++)
						    	{
				    				Map<String, Object> map = new HashMap<String, Object>();
				    				// Each array element is stored as its string form. For
				    				// example, a reply of {"code":"0","cities":["A","B"]} yields
				    				// two rows.
				    				map.put("city_name",data.get(i).toString());
				    				city_data.add(map);
						    	}	
			    				// The adapter is told of the change because its list was modified
			    				// directly.
			    				city_adapter.notifyDataSetChanged();
		    				}
		    				else
				    			Toast.makeText(City_select.this, "读取数据失败", Toast.LENGTH_SHORT).show();
						} 
			    		catch (JSONException ex) 
			    		{
			    			// A malformed reply is only logged, and the list stays as it was.
			    			Log.v(TAG, "ex = " + ex.toString());
						}		
						break;
				}
		}
    };
}
