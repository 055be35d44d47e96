/*
 * Form for adding or editing one education entry of a resume. The layout comes from setLayout, and
 * all setup happens in initData. When the "edit_flag" extra is "yes", the record named by the "id"
 * extra is loaded and its fields are filled in. Save posts the five fields, with the id when
 * editing, and delete posts the id; a reply with "code" "0" returns to Resume. The pickers report
 * their choices through the same handler as the HTTP replies, each under its own what code, so one
 * switch serves both.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.resume.Resume;
import com.example.util.Picker_display_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Education_info extends BaseActivity implements View.OnClickListener
{
    //控件变量定义
	private Button back_button;
	private Button delete_button;
	private Button save_button;
	private EditText school_name_edit;
	private EditText profession_name_edit;
	private TextView study_start_text;
	private TextView study_end_text;
	private TextView education_name_text;
	
	private Global app;
	private boolean edit_flag = false;
	/**
	 * Holds the record id in edit mode. It stays null when creating a new entry.
	 */
	private String id = null;
	
	//HTTP的URL
	private String get_info_url;
	private String save_info_url;
	private String delete_info_url;
	//HTTP工具类
	private Http_Thread http_thread;
	
	//Handler的请求码
	private static final int GET_INFO_URL_RESULT = 0;
	private static final int SAVE_INFO_URL_RESULT = 1;
	private static final int DELETE_INFO_URL_RESULT = 2;
	/**
	 * The picker codes 0x101 to 0x103 are kept apart from the request codes 0 to 2 so that handler
	 * can tell a picker result from an HTTP reply.
	 */
	private static final int SELECT_EDUCATION = 0x101;
	private static final int SELECT_START_TIME = 0x102;
	private static final int SELECT_END_TIME = 0x103;
	
    private static String TAG = "ZT_recruitemnt";
	
    @Override
    protected int setLayout() 
	{
		return R.layout.user_education_info_interface;
	}

	@Override
	protected void initView() 
	{
	
	}

	@Override
	protected void initData() 
	{
		app = ((Global)getApplication());
		
		//HTTP访问码的初始化
		http_thread = new Http_Thread(handler);
		// The id is sent as a map parameter, not appended to these URLs.
		get_info_url = this.getString(R.string.IP_address)+"/app/rest/api/resume/education/";
		save_info_url = this.getString(R.string.IP_address)+"/app/rest/api/resume/save_education_info";
		delete_info_url = this.getString(R.string.IP_address)+"/app/rest/api/resume/delete_education_info/";
		
		back_button = (Button) findViewById(R.id.back_button);
		save_button = (Button) findViewById(R.id.save_button);
		
		school_name_edit = (EditText) findViewById(R.id.school_name_edit);
		profession_name_edit = (EditText) findViewById(R.id.profession_name_edit);
		study_start_text = (TextView) findViewById(R.id.study_start_text);
		study_end_text = (TextView) findViewById(R.id.study_end_text);
		education_name_text = (TextView) findViewById(R.id.education_name_text);
		
		delete_button = (Button) findViewById(R.id.delete_button);
		
		back_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		study_start_text.setOnClickListener(this);
		study_end_text.setOnClickListener(this);
		education_name_text.setOnClickListener(this);
		delete_button.setOnClickListener(this);
		
		//判断当前所处状态，是OnCreate还是编辑状态
		if(getIntent().getStringExtra("edit_flag").equals("yes"))
		{
			edit_flag = true;
			id = getIntent().getStringExtra("id");
			
			//数据请求
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.back_button:
				onBackPressed();
				break;
			case R.id.save_button:
			   	// All five fields must be non-empty before anything is sent. Otherwise a toast
			   	// asks the user to complete the form.
			   	if(school_name_edit.getText().toString().equals("")
			   			||profession_name_edit.getText().toString().equals("")
			   			||study_start_text.getText().toString().equals("")
			   			||study_end_text.getText().toString().equals("")
			   			||education_name_text.getText().toString().equals(""))
					Toast.makeText(Education_info.this, "请补全信息", Toast.LENGTH_SHORT).show();
			   	else
			   	{
			    	//提交信息
			    	Map<String, Object> map = new HashMap<String, Object>();
			    	
					// The id is sent only when editing, so a create request carries no id.
					if(getIntent().getStringExtra("edit_flag").equals("yes"))
					{
						map.put("id", id);
					}
					else
						Log.v(TAG, "save_button 222");
					
			    	map.put("school_name", school_name_edit.getText().toString());
			    	map.put("major", profession_name_edit.getText().toString());
			    	map.put("start_time", study_start_text.getText().toString());
			    	map.put("end_time", study_end_text.getText().toString());
			    	map.put("xueli", education_name_text.getText().toString());

			    	http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT,map);
			    }
			   	break;
			case R.id.delete_button:
			{
    	    	//提交信息
    	    	Map<String, Object> map = new HashMap<String, Object>();
    	    	map.put("id", id);
    			// Delete posts only the id that was loaded in edit mode.
    			http_thread.post_info(delete_info_url, DELETE_INFO_URL_RESULT, map);
		    }
		    break;
			case R.id.education_name_text:
				Picker_display_util.onEducationPicker(this, handler);
				break;
			case R.id.study_start_text:
				// The picker opens at the current start value and posts its result as
				// SELECT_START_TIME, so it fills the start field only.
				Picker_display_util.onYearMonthDayPicker(this, handler, study_start_text.getText().toString(), SELECT_START_TIME);
				break;
			case R.id.study_end_text:
				Picker_display_util.onYearMonthDayPicker(this, handler, study_end_text.getText().toString(), SELECT_END_TIME);
				break;
    		        
		}
	}
	
	@Override  
	public void onBackPressed()
	{
	   	// Back always opens a fresh Resume screen and finishes this one, rather than returning to
	   	// whatever screen was below.
	   	Intent intent = new Intent(Education_info.this, Resume.class);
    	startActivity(intent);
    	finish();
	}  
	
    @SuppressLint("HandlerLeak") 
	public Handler handler = new Handler()
    {
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// An empty reply or the network-failure text is dropped silently, with no toast.
			if(msg.obj==null || msg.obj.toString().equals("网络不给力"))
    			return;
			else
				switch(msg.what)
				{
		        	case GET_INFO_URL_RESULT:
						try 
			    		{
							JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
			    			JSONObject person=(JSONObject) jsonParser.nextValue();	
			    			
		    				if(person.getString("code").equals("0"))
				    		{
		    					// The reply's "education" object fills all five fields, using the
		    					// same keys that the save request sends.
		    					JSONObject base_json =(JSONObject) person.get("education"); 
		    					school_name_edit.setText(base_json.getString("school_name"));
		    					profession_name_edit.setText(base_json.getString("major"));
		    					study_start_text.setText(base_json.getString("start_time"));
		    					study_end_text.setText(base_json.getString("end_time"));
		    					education_name_text.setText(base_json.getString("xueli"));
				    		}
		    				else
		    				{
						    	Toast.makeText(Education_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
		    				}
		    				
						} 
			    		catch (JSONException ex) 
			    		{
			    			Log.v(TAG, "ex = " + ex.toString());
						}		
						break;
		        	// Save and delete share one outcome. Success leaves through onBackPressed to
		        	// Resume, and any other code shows the save-failed toast for both.
		        	case SAVE_INFO_URL_RESULT:
		        	case DELETE_INFO_URL_RESULT:
		        		try 
			    		{
							JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
			    			JSONObject person=(JSONObject) jsonParser.nextValue();			
		    				if(person.getString("code").equals("0"))
		    				{
						    	onBackPressed();
		    				}
		    				else
		    				{
						    	Toast.makeText(Education_info.this, "保存失败", Toast.LENGTH_SHORT).show();
		    				}
		    				
						} 
			    		catch (JSONException ex) 
			    		{
			    			Log.v(TAG, "ex = " + ex.toString());
						}		
						break;
		        	// For picker results msg.obj carries the chosen text, which is copied straight
		        	// into the matching field.
		        	case SELECT_EDUCATION:
		        		education_name_text.setText(msg.obj.toString());
		        		break;
		        	case SELECT_START_TIME:
		        		study_start_text.setText(msg.obj.toString());
		        		break;
		        	case SELECT_END_TIME:
		        		study_end_text.setText(msg.obj.toString());
		        		break;
				}
		}
    };
    
	/**
	 * A touch that no view consumes hides the soft keyboard on ACTION_DOWN. This lets the user
	 * dismiss it by tapping empty space.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		 InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Both the focused view and its window token are checked, because
				// hideSoftInputFromWindow needs a token.
				if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null)
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return super.onTouchEvent(event);
	}	
}
