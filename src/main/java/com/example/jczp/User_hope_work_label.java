/*
 * Fetches label lists from a server and shows one of them in a grid for picking, then opens
 * User_hope_work with the picked labels. initData sends the request through Http_Thread with this
 * activity's handler, and the handler hands the reply text to analyse_label_data. That method
 * builds one map per label group and picks the map named by the "label_name" extra as
 * hope_label_data. It then binds a Lable_adapter to that map and marks labels already listed in
 * the "label_content" extra. onItemClick and the save branch of onClick then read and change that
 * same map's select_flag array.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_hope_work_label extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static String TAG = "ZT_recruitemnt";
	private String get_label_url;
	private Button save_button;
	private Button back_button;
	private Tab_4_GridView hope_label_grid;
	private Lable_adapter hope_label_adapter;
	/**
	 * Map currently on screen: "label_content" is a String[], "select_flag" is an int[] of the
	 * same length with 1 for picked, and "multi_select_flag" is 0 for single pick or 1 for multi
	 * pick. The adapter is built on this very map, so click handlers change the array in place and
	 * only need notifyDataSetChanged.
	 */
	private Map<String, Object> hope_label_data;
	private Map<String, Object> welfare_data;
	private Map<String, Object> post_data;
	private Map<String, Object> money_data;
	/**
	 * Filled from the "moreTags" entries whose title matches one of two fixed strings; other_data
	 * keeps every "moreTags" entry whether or not it matched.
	 */
	private Map<String, Object> category_data;
	private List<Map<String, Object>> other_data;
	private Http_Thread http_thread;
	private TextView title_text;
	/**
	 * Request code passed to post_info; the handler switches on msg.what against it to route the
	 * reply.
	 */
	private static final int GET_LABEL_URL_RESULT=0;
	/**
	 * Built afresh on each save from the picked labels.
	 */
	private String select_string="";
	@Override
	protected int setLayout() {
		return R.layout.user_hope_work_label_interface;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		http_thread = new Http_Thread(handler);
		get_label_url=getString(R.string.IP_address)+"/app/rest/api/getSearchFlag";
		back_button = (Button)findViewById(R.id.back_button);
		hope_label_grid = (Tab_4_GridView)findViewById(R.id.label_gridview);
		title_text = (TextView)findViewById(R.id.title_text);
		save_button = (Button)findViewById(R.id.save_button);
		if(getIntent().getStringExtra("label_name")!=null)
		{
			title_text.setText(getIntent().getStringExtra("label_name"));
		}
		back_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		hope_label_grid.setOnItemClickListener(this);
		// An empty map until the reply is parsed, so the save button's null check on
		// "multi_select_flag" has a map to look in.
		hope_label_data = new HashMap<String, Object>();
		Map<String, Object> info = new HashMap<String, Object>();
		// The label request carries no parameters.
		http_thread.post_info(get_label_url, GET_LABEL_URL_RESULT, info);
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	    //点击第一项时只选中第一项
	    if(arg2==0){
    		int[] temp = (int[])hope_label_data.get("select_flag");
    		temp[0]=1;
    		for(int i=1;i<temp.length;i++){
    			temp[i]=0;
    		}
    		hope_label_data.put("select_flag", temp);
	    }
	    else{
	    	//标签单选的情况
	    	if((Integer)hope_label_data.get("multi_select_flag")==0){
	    		int[] temp = (int[])hope_label_data.get("select_flag");
	    		for(int i=0;i<temp.length;i++){
	    			if(arg2==i){
	    				temp[i]=1;
	    			}
	    			else{
	    				temp[i]=0;
	    			}
	    		}
	    		hope_label_data.put("select_flag", temp);
	    	}
	    	//标签多选的情况
	    	else if((Integer)hope_label_data.get("multi_select_flag")==1){
	    		int temp_flag=0;
	    		int temp_count=0;
	    		int[] temp = (int[])hope_label_data.get("select_flag");
	    		if(temp[arg2]==0){
	    			temp[arg2] = 1;
	    		}
	    		else{
	    			temp[arg2]=0;
	    		}
	    		// Entry 0 is cleared before counting so that it never counts toward the total.
	    		temp[0]=0;
	    		for(int i=0;i<temp.length;i++){
	    			if(temp[i]!=0){
	    				temp_flag = 1;
	    				temp_count++;
	    			}
	    		}
	    		if(temp_flag==0||temp_count==(temp.length-1)){
	    			temp[0]=1;
		    		for(int i=1;i<temp.length;i++){
		    			temp[i]=0;
		    		}
	    		}
	    		hope_label_data.put("select_flag", temp);
	    	}
	    }
	    hope_label_adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_button:
		    onBackPressed();
			break;
		case R.id.save_button:
			// Before the labels have come in (or after a failed load) there is nothing to hand back.
			if(hope_label_data.get("multi_select_flag")==null){
				break;
			}
			select_string="";
			// Multi pick joins every flagged label with a trailing comma, so picking "A" and "B"
			// gives "A,B,". Single pick keeps only the last flagged label, or "" if none is
			// flagged.
			if((Integer)hope_label_data.get("multi_select_flag")==1){
	    		String[] string=(String[]) hope_label_data.get("label_content");
	    		int[] flag = (int[])hope_label_data.get("select_flag");
	    		for(int i=0;i<string.length;i++){
	    			if(flag[i]==1){
	    				select_string=select_string+string[i]+",";
	    			}
	    		}
			}
			else{
	    		String[] string=(String[]) hope_label_data.get("label_content");
	    		int[] flag = (int[])hope_label_data.get("select_flag");
	    		for(int i=0;i<string.length;i++){
	    			if(flag[i]==1){
	    				select_string=string[i];
	    			}
	    		}
			}
			// The extra key written depends on which of four fixed "label_name" values opened this
			// screen; any other value sends the intent without a selection extra.
			Intent intent=new Intent(this,User_hope_work.class);
			if(getIntent().getStringExtra("label_name").equals("期望职位")){
				intent.putExtra("post_select", select_string);
			}
			if(getIntent().getStringExtra("label_name").equals("期望福利")){
				intent.putExtra("welfare_select", select_string);
			}
			if(getIntent().getStringExtra("label_name").equals("期望工资")){
				intent.putExtra("money_select", select_string);
			}
			if(getIntent().getStringExtra("label_name").equals("工作类型")){
				intent.putExtra("cagetory_select", select_string);
			}
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj!=null){
				Log.v(TAG, "service_info=="+msg.obj.toString());
				// When the reply text equals this fixed message, the handler logs it and returns
				// without parsing, so the grid stays empty.
				if(msg.obj.toString().equals("网络不给力")){
					return;
				}
			}
			switch (msg.what) {
			case GET_LABEL_URL_RESULT:
				analyse_label_data(msg.obj.toString());
				break;
		}
	}
};

	private void analyse_label_data(String data){
		
		try{
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // The maps are rebuilt on every reply, so each parse starts from empty groups.
            welfare_data=new HashMap<String,Object>();
            post_data=new HashMap<String,Object>();
            money_data=new HashMap<String,Object>();
            category_data=new HashMap<String,Object>();
            other_data=new ArrayList<Map<String,Object>>();
            // On a non-"0" code the maps stay empty, so the screen stops after the toast and shows
            // no grid.
            if(person.getString("code").equals("0")){
            	JSONArray welfare_json = (JSONArray) person.get("welfareTags");
            	JSONArray post_json = (JSONArray) person.get("positionTags");
            	JSONArray other_json = (JSONArray) person.get("moreTags");
            	String[] welfare_string = new String [welfare_json.length()];
            	int[] welfare_flag = new int[welfare_json.length()];
        		for(int i=0;i<welfare_json.length();i++){
        			welfare_string[i]=welfare_json.get(i).toString();
        			welfare_flag[i]=0;
        		}
        		welfare_data.put("label_content", welfare_string);
        		welfare_data.put("select_flag", welfare_flag);
        		// Welfare and position groups allow multi pick. Every "moreTags" group below is
        		// set to single pick.
        		welfare_data.put("multi_select_flag", 1);
        		
        		String[] post_string = new String [post_json.length()];
            	int[] post_flag = new int[post_json.length()];
        		for(int i=0;i<post_json.length();i++){
        			post_string[i]=post_json.get(i).toString();
        			post_flag[i]=0;
        		}
        		post_data.put("label_content", post_string);
        		post_data.put("select_flag", post_flag);
        		post_data.put("multi_select_flag", 1);
        		
        		// Each "moreTags" entry supplies a title, a key and a tags array. The flags start
        		// at 0 and are later marked from the incoming selection.
        		for(int i=0;i<other_json.length();i++){
        			JSONObject temp = (JSONObject) other_json.get(i);
        			Map<String, Object> map = new HashMap<String, Object>();
        			map.put("label_category", temp.getString("title"));
        			map.put("key", temp.getString("key"));
                	JSONArray temp_array = (JSONArray) temp.get("tags");
                	String[] temp_string = new String[temp_array.length()];
                	int[] temp_flag = new int[temp_array.length()];
                	for(int j=0;j<temp_array.length();j++){
                		temp_string[j]=temp_array.get(j).toString();
                		temp_flag[j]=0;
                	}
                	map.put("label_content", temp_string);
                	map.put("select_flag", temp_flag);
                	map.put("multi_select_flag", 0);
                	// A title match stores the same map object in category_data or money_data as
                	// is stored in other_data, not a copy.
                	if(temp.getString("title").equals("工作类别")){
                		category_data=map;
                	}
                	if(temp.getString("title").equals("工资要求")){
                		money_data=map;
                	}
                	other_data.add(map);
        		}
            }
            else{
            	Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            	return;
            }
            // The adapter is created here only, for the group whose name matches "label_name".
            // With no match, hope_label_data stays the empty map from initData.
            if(getIntent().getStringExtra("label_name").equals("期望职位")){
            	hope_label_data=post_data;
        		hope_label_adapter=new Lable_adapter(this,hope_label_data);
        		hope_label_grid.setAdapter(hope_label_adapter);
            }
            if(getIntent().getStringExtra("label_name").equals("期望福利")){
            	hope_label_data=welfare_data;
        		hope_label_adapter=new Lable_adapter(this,hope_label_data);
        		hope_label_grid.setAdapter(hope_label_adapter);
            }
            if(getIntent().getStringExtra("label_name").equals("期望工资")){
            	hope_label_data=money_data;
        		hope_label_adapter=new Lable_adapter(this,hope_label_data);
        		hope_label_grid.setAdapter(hope_label_adapter);
            }
            if(getIntent().getStringExtra("label_name").equals("工作类型")){
            	hope_label_data=category_data;
        		hope_label_adapter=new Lable_adapter(this,hope_label_data);
        		hope_label_grid.setAdapter(hope_label_adapter);
            }
            
            // Marks labels already chosen on the calling screen by exact string match.
            // String.split drops trailing empty strings, so a saved multi-pick value "A,B," splits
            // to ["A","B"] and matches labels A and B. No flag is ever cleared here, so a stored
            // value that includes entry 0 leaves entry 0 picked alongside the others.
            String[] select_label = getIntent().getStringExtra("label_content").split(",");
        	int[] select_flag = (int[])hope_label_data.get("select_flag");
        	String[] label = (String[])hope_label_data.get("label_content");
        	for(int i=0;i<label.length;i++){
        		for(int j=0;j<select_label.length;j++){
        		    if(select_label[j].equals(label[i])){
        		    	select_flag[i]=1;
        		    	break;
        		    }
        		}
        	}
    		hope_label_data.put("select_flag", select_flag);
    		hope_label_adapter.notifyDataSetChanged();
        }
		catch (JSONException ex) {
            Log.v(TAG, "err = " + ex.toString());
        }	
    }
}
