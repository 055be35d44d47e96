/*
 * Lists the current user's approval flows. onCreate builds a SimpleAdapter over approve_data and
 * requests the flow list with an empty parameter map through Http_Thread. The handler forwards
 * replies tagged GET_INFO_RESULT to analyse_info, which appends one row per flowList entry and
 * refreshes the list. Tapping a row opens User_approve_info with that flow's processInstanceId.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.communication.Http_Thread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_approve extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button back_button;
	private ListView approve_list;
	private SimpleAdapter approve_adapter;
	private List<Map<String,Object>> approve_data;
	private String get_info_url;
	private Http_Thread http_thread;
	private static String TAG="ZT_recruitemnt";
	private final static int GET_INFO_RESULT=1;
	/**
	 * Replies are dispatched on msg.what, and only GET_INFO_RESULT is parsed. Null replies and the
	 * text 网络不给力 are ignored.
	 */
	public Handler handler = new Handler() { // 创建消息处理器对象
        @Override
        public void handleMessage(Message msg) {
            // 在这里可以进行UI操作
            super.handleMessage(msg);
            if(msg.obj!=null&&!(msg.obj.toString().equals("网络不给力"))){
            	switch(msg.what){
            	case GET_INFO_RESULT:
            		User_approve.this.analyse_info(msg.obj.toString());
            		break;
            	default:break;
            	}
            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_approve_interface);
		get_info_url=getString(R.string.IP_address)+"/app/flow/mobile/getShenpiFlows";// 获取数据的地址
		http_thread = new Http_Thread(handler);//获取本类Handler,用于更新数据
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		back_button=(Button) this.findViewById(R.id.back_button);
		approve_list=(ListView) this.findViewById(R.id.approve_list);
		back_button.setOnClickListener(this);
		approve_list.setOnItemClickListener(this);
		approve_data=new ArrayList<Map<String,Object>>();
		// Keys and view ids pair up by position, so approve_money fills approve_content_text and
		// the other three keys fill the views with matching names. Reordering either array swaps
		// what is shown where.
		approve_adapter=new SimpleAdapter(this,approve_data,R.layout.user_approve_item,new String[]{"approve_name","approve_time","approve_money","approve_status"},new int[]{R.id.approve_name_text,R.id.approve_time_text,R.id.approve_content_text,R.id.approve_result_text});
		approve_list.setAdapter(approve_adapter);
		Map<String,Object> map=new HashMap<String,Object>();
		http_thread.post_info(get_info_url, GET_INFO_RESULT, map);//获取审批流程列表
		approve_list.setDivider(new ColorDrawable(Color.rgb(162, 162, 162))); 
		approve_list.setDividerHeight(1);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Back uses the default Activity behaviour and closes this screen.
		case R.id.back_button:
			onBackPressed();
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(User_approve.this, User_approve_info.class);
		// id holds the processInstanceId copied in analyse_info, and the detail screen sends it to
		// the server.
		intent.putExtra("processInstanceId", approve_data.get(position).get("id").toString());
		startActivity(intent);
	}
	private void analyse_info(String data){
		try{
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject person = (JSONObject) jsonParser.nextValue();// 解析夹杂数组的对象
            // Rows are appended without clearing approve_data, so each successful reply adds to
            // the list.
            if(person.getString("code").equals("0")){
            	JSONArray array=(JSONArray)person.get("flowList");//根据提供的返回值来解析数据
            	for(int i=0;i<array.length();i++){
            		JSONObject temp=(JSONObject) array.get(i);
            		Map<String,Object> map=new HashMap<String,Object>();
            		map.put("id", temp.getString("processInstanceId"));
            		map.put("approve_name", temp.getString("flow_name"));
            		map.put("approve_time", temp.getString("begin_time"));
            		map.put("approve_status", temp.getString("status"));
            		// Flows named 离职申请 show no amount. Other flows show the amount with a suffix,
            		// so shenqing_money 500 becomes " —500元".
            		if(temp.getString("flow_name").equals("离职申请"))
            		{
            			map.put("approve_money", "");
            		}
            		else
            		{
            			map.put("approve_money", " —"+temp.getString("shenqing_money")+"元");
            		}
            		approve_data.add(map);
            	}
            	approve_adapter.notifyDataSetChanged();
            }//数据读取失败，则返回提示
            else
            {
            	Toast.makeText(User_approve.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
		}
		catch(Exception e)
		{
			Log.e(TAG,"user_approve_err = "+e.toString());
		}
	}
}
