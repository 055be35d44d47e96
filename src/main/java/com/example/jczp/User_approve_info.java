/*
 * Shows the steps of one approval flow, chosen by the processInstanceId extra, plus a rejection
 * note when a step was refused. onCreate sends that id through Http_Thread and hides the result
 * image and text. The handler passes GET_INFO_RESULT replies to analyse, which turns each entry of
 * flow into a row for Approve_info_adapter. A step whose msg is "no" reveals the hidden views with
 * its comment.
 */
package com.example.jczp;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.sydanix.adapter.Approve_info_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_approve_info extends Activity implements View.OnClickListener{
	private static String TAG="ZT_recruitemnt";
	private Button back_button;
	private ListView approve_info_list;
	private ImageView result_image;
	private TextView result_text;
	private Approve_info_adapter approve_info_adapter;
	private List<Map<String,Object>> approve_info_data;
	private final static int GET_INFO_RESULT=1;
	private String get_info_url;
	private Http_Thread http_thread;
	/**
	 * The handler runs on the UI thread, so analyse can change view visibility directly.
	 */
	public Handler handler = new Handler() { // 创建消息处理器对象
        @Override
        public void handleMessage(Message msg) {
            // 在这里可以进行UI操作
            super.handleMessage(msg);
            if(msg.obj!=null&&!(msg.obj.toString().equals("网络不给力"))){  
            	switch(msg.what){
            	case GET_INFO_RESULT:
            		User_approve_info.this.analyse(msg.obj.toString());
            		break;
            		default:break;
            	}
                }
            }          
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_approve_info_interface);
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		http_thread = new Http_Thread(handler);
		get_info_url=getString(R.string.IP_address)+"/app/flow/mobile/getSpecificFlow";// 获取数据的地址
		back_button=(Button) this.findViewById(R.id.back_button);
		approve_info_list=(ListView) this.findViewById(R.id.approve_info_list);
		result_image=(ImageView) this.findViewById(R.id.result_image);
		result_text=(TextView) this.findViewById(R.id.result_text);
		back_button.setOnClickListener(this);
		approve_info_data=new ArrayList<Map<String,Object>>();
		approve_info_adapter=new Approve_info_adapter(this, approve_info_data);
		approve_info_list.setAdapter(approve_info_adapter);
		Map<String,Object> map=new HashMap<String,Object>();
		// The id comes from User_approve. If the extra is missing, getStringExtra returns null and
		// null goes into the map.
		map.put("processInstanceId", getIntent().getStringExtra("processInstanceId"));
		http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
		// The result views start hidden, and only analyse turns them on.
		result_image.setVisibility(View.GONE);
		result_text.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
			onBackPressed();
			break;
		}
	}
	private void analyse(String data){
		try{
        JSONTokener jsonParser = new JSONTokener(data);
        JSONObject person = (JSONObject) jsonParser.nextValue();// 解析夹杂数组的对象
        if(person.getString("code").equals("0")){
        	JSONArray array=(JSONArray)person.get("flow");
        	for(int i=0;i<array.length();i++){
        		JSONObject temp=(JSONObject) array.get(i);
        		Map<String,Object> map = new HashMap<String,Object>();
        		map.put("start_time",temp.getString("start_time"));
        		map.put("name", temp.getString("name"));
        		// end_time and msg may be absent. Absent values are stored as empty strings, so
        		// every row carries the same five keys.
        		if(temp.has("end_time"))map.put("end_time", temp.getString("end_time"));else map.put("end_time", "");
        		if(temp.has("msg")){
        			map.put("msg", temp.getString("msg"));
        			// A step whose msg is "no" counts as rejected, and its comment appears in
        			// result_text. If several steps are rejected, the last one's comment stays
        			// shown.
        			if(temp.getString("msg").equals("no")){
        				result_image.setVisibility(View.VISIBLE);
        				result_text.setVisibility(View.VISIBLE);
        				result_text.setText(temp.getString("comment"));
        				map.put("comment",temp.getString("comment"));
        			}
        			else
        			{
        				map.put("comment", "");
        			}
        		}
        		else {
        			map.put("msg", "");
        			map.put("comment", "");
        		}
        		approve_info_data.add(map);
        		// The row named 结束 is still added, then the loop stops, so later entries are never
        		// shown.
        		if(temp.getString("name").equals("结束"))break;
        	}
        	approve_info_adapter.notifyDataSetChanged();
        }
        else
        {
        	Toast.makeText(User_approve_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
		}
		catch(Exception e)
		{
			// A parse failure is only logged. Rows added so far are not shown, because
			// notifyDataSetChanged is skipped, while any visibility change already made stays.
			Log.v(TAG, "e="+e.toString());
		}
	}
}
