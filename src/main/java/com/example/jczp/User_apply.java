/*
 * Shows the current user's application history as a list. onCreate sets up an empty list backed by
 * User_select_adapter and sends one request with an empty parameter map through Http_Thread, and
 * replies arrive at the handler. The handler passes any reply text other than the network-failure
 * string to post_info. post_info parses the JSON, rebuilds the shared apply_list_items and
 * refreshes the adapter. Tapping a row opens a detail screen chosen by job category, and leaving
 * the screen always goes to ZT_host.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;
import com.example.variable.Global;
import com.sydanix.adapter.User_select_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_apply extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private static String TAG="ZT_recruitemnt";
	private Global app;
	private static final int GET_INFO_URL_RESULT=0;
	private String get_info_url;
	private ListView apply_list;
	private List<Map<String,Object>> apply_list_items;
	private User_select_adapter apply_list_adapter;
	private Button back_button;
	private Http_Thread http_thread;
	/**
	 * The handler is created while the activity is constructed, so replies are handled on the UI
	 * thread. msg.what is not checked here, so every accepted reply is parsed as the apply
	 * history.
	 */
	public Handler handler = new Handler() { // 创建消息处理器对象
        @Override
        public void handleMessage(Message msg) {
            // 在这里可以进行UI操作
            super.handleMessage(msg);
            // A null obj or the exact text 网络不给力 is dropped silently, and the list stays as it
            // was.
            if(msg.obj!=null&&!(msg.obj.toString().equals("网络不给力"))){   
            User_apply.this.post_info(msg.obj.toString());
                }
            }          
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_apply_interface);
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		http_thread = new Http_Thread(handler);
		app = (Global) getApplication();
		get_info_url = getString(R.string.IP_address)+"/app/rest/api/resume/apply_history";// 获取数据的地址
		back_button=(Button) this.findViewById(R.id.back_button);
		apply_list=(ListView) this.findViewById(R.id.apply_list);
		back_button.setOnClickListener(this);
		apply_list.setOnItemClickListener(this);
		// The adapter holds this same list object, so later changes to apply_list_items appear
		// once notifyDataSetChanged is called.
		apply_list_items=new ArrayList<Map<String,Object>>();
		apply_list_adapter=new User_select_adapter(User_apply.this,apply_list_items);
		apply_list.setAdapter(apply_list_adapter);
		Map<String,Object> map=new HashMap<String,Object>();
		// No parameters are sent, and the handler ignores the GET_INFO_URL_RESULT code passed
		// here.
		http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent=new Intent();
		// post_info fills job_category for each row. The value 日结工 opens the day-work detail
		// screen, and any other value opens Post_info.
		if(apply_list_items.get(position).get("job_category").toString().equals("日结工"))
		{
			intent.setClass(this, Post_day_work_detail.class);
		}
		else
		{
		intent.setClass(this, Post_info.class);
		}
		intent.putExtra("interface", "user_apply");//表示从哪个界面进入详情页面
		// The id copied from the server's id field tells the detail screen which post to load.
		intent.putExtra("id", apply_list_items.get(position).get("id").toString());
		startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
		onBackPressed();
		break;
		default:
			break;
		}
	}
    @Override
    public void onBackPressed() {  
    	//退出到个人中心
    	Intent intent=new Intent(User_apply.this,ZT_host.class);
    	startActivity(intent);
        finish();
    }
    private void post_info(String response){
    	try {
    		JSONTokener jsonParser = new JSONTokener(response);
    		JSONObject person = (JSONObject) jsonParser.nextValue();// 解析夹杂数组的对象
    		// applyList is read before code is checked, so a reply without applyList goes straight
    		// to the catch and shows no toast.
    		jsonParser = new JSONTokener(person.getString("applyList"));
        	JSONArray arr = new JSONArray(jsonParser);
        	if(person.getString("code").equals("0")){
        		// Clearing first means a repeated reply replaces the rows instead of duplicating
        		// them.
        		apply_list_items.clear();
        		for(int i=0;i<arr.length();i++){
        			JSONObject temp=(JSONObject)arr.get(i);
        			Map<String,Object> map= new HashMap<String,Object>();
        			// The title joins short_name and post_name with no separator.
        			map.put("post_name", temp.getString("short_name")+temp.getString("post_name"));
        			map.put("address",temp.getString("city"));
        			map.put("job_category", temp.getString("job_category"));
        			// This keeps the first 10 characters, so "yyyy-MM-dd HH:mm:ss" becomes
        			// "yyyy-MM-dd". The value needs at least 10 characters.
        			map.put("TIME", temp.getString("TIME").substring(0, 10));
        			// The label is split on the full-width ；, so "A；B；C" gives welfare_0=A,
        			// welfare_1=B and welfare_2=C. An empty label still yields welfare_0 as an
        			// empty string.
        			String[] temp_string=temp.getString("welfare_label").split("；");
        			for(int j=0;j<temp_string.length;j++){
        				map.put("welfare_"+j, temp_string[j]);
        			}
        			map.put("all_money", temp.getString("all_money"));
        			map.put("type", temp.getString("type"));
        			map.put("id", temp.getString("id"));
        			map.put("record_name", "投递时间:");
        			// For city X, category Y and type Z, the summary reads "X | Y | Z".
        			map.put("content", temp.getString("city")+" | "+temp.getString("job_category")+" | "+temp.getString("type"));
        			apply_list_items.add(map);
        		}
        		apply_list_adapter.notifyDataSetChanged();
        	}
        	else{
        		Toast.makeText(User_apply.this, "读取数据失败", Toast.LENGTH_SHORT).show();
        	}
		} 
    	catch (JSONException ex) {
    	// 异常处理代码
    	Log.v(TAG, "ex = " + ex.toString());
			}
    }
}
