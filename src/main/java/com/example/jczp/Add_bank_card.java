/*
 * Collects a card holder's name, ID number, card number and bank, and posts them to the
 * saveBankInfo endpoint through Http_Thread. initData binds the views, prefills name and ID from
 * the Global application object and hides the branch and address rows. Tapping the bank row opens
 * Bank_info, and a bank name arriving in a "bank" extra through onNewIntent fills the bank text
 * and shows those rows for every bank but one. The handler reads the reply's JSON code: 0 opens
 * Bank_card_package and closes this screen, 111 shows the server's msg, and anything else shows a
 * failure toast.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.util.All_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Add_bank_card extends BaseActivity implements View.OnClickListener {
	
	// 添加银行卡
	private static String TAG = "ZT_recruitemnt";
	
	private Button back_button;
	private Button submit_button;
	
	// 持卡人姓名，身份证号码，银行卡卡号，银行名称
	private EditText user_real_name_text, user_ID_card_text, bank_card_number_edit;
	private TextView bank_name_text;
	
	// 网络请求路径
	private String save_info_url;
	
	private Global app;
	/**
	 * Passed to post_info and matched against msg.what in the handler.
	 */
	private static final  int SAVE_INFO_RESULT = 0;
	
	private Http_Thread http_Thread;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// A reply of "网络不给力" means the save failed, an unreadable reply too
			// (Http_Thread.post_info), and is told; a null obj is ignored.
			if(msg.obj != null && msg.obj.toString().equals("网络不给力")){
				Toast.makeText(Add_bank_card.this, "保存失败", 0).show();
			}else if(msg.obj != null){
					switch(msg.what){
					case SAVE_INFO_RESULT:
						try {
							 JSONTokener jsonParser = new JSONTokener(msg.obj.toString()); 
						     JSONObject person = (JSONObject) jsonParser.nextValue();
						     // getString turns a numeric 0 into "0", so either form matches; a
						     // missing "code" throws and lands in the catch below.
						     if(person.getString("code").equals("0")){
						    		Intent intent = new Intent(Add_bank_card.this , Bank_card_package.class);
									
									startActivity(intent);
									// finish drops this form so that going back from the card list
									// does not return to it.
									finish();
						     }else if(person.getString("code").equals("111")){
						    		Toast.makeText(Add_bank_card.this, person.getString("msg"), 0).show();
						     }else{
						    	 Toast.makeText(Add_bank_card.this, "保存失败", 0).show();
						     }
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Add_bank_card.this, "保存失败", 0).show();
						}
						break;
					}
			}
		}
	};
	
	
	private RelativeLayout bank_name_layout, kaihuhangLayout, kaihudizhiLayout;
	
	private EditText kaihuhangEdit, kaihudizhiEdit;

	@Override
	protected int setLayout() {
		return R.layout.add_bank_card_interface;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		save_info_url = getString(R.string.IP_address)+"/app/rest/api/saveBankInfo";
		http_Thread = new Http_Thread(handler);
		
		
		app = (Global)getApplication();
		
		// 返回
		back_button = (Button) findViewById(R.id.back_button);
		user_real_name_text = (EditText) findViewById(R.id.user_real_name_text);
		user_ID_card_text = (EditText) findViewById(R.id.user_ID_card_text);
		bank_card_number_edit = (EditText) findViewById(R.id.bank_card_number_edit);
		
		bank_name_layout = (RelativeLayout) findViewById(R.id.bank_address_layout);
		bank_name_text = (TextView) findViewById(R.id.bank_address_edit);
		submit_button = (Button) findViewById(R.id.submit_button);
		
		kaihuhangLayout = (RelativeLayout) findViewById(R.id.kaihuhang_layout);
		kaihuhangEdit = (EditText) findViewById(R.id.kaihuhang_edit);
		
		kaihudizhiLayout = (RelativeLayout) findViewById(R.id.kaihudizhi_layout);
		kaihudizhiEdit = (EditText) findViewById(R.id.kaihudizhi_edit);
		
		
		back_button.setOnClickListener(this);
		bank_name_layout.setOnClickListener(this);
		submit_button.setOnClickListener(this);
		
		// The name is prefilled only together with the ID; with no ID both stay empty.
		if (app.getUser_ID_card()!=null) {
			user_ID_card_text.setText(app.getUser_ID_card());
			user_real_name_text.setText(app.getUser_name());
		}
		// They stay hidden until onNewIntent receives a bank other than the one compared there.
		kaihuhangLayout.setVisibility(View.GONE);
		kaihudizhiLayout.setVisibility(View.GONE);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.bank_address_layout:
			Intent intent1 = new Intent(this , Bank_info.class);
			
			startActivity(intent1);
			break;
			
		case R.id.submit_button:
			if (!user_real_name_text.getText().toString().equals("") && !user_ID_card_text.getText().toString().equals("") && !bank_name_text.getText().toString().equals("") && !bank_card_number_edit.getText().toString().equals("")) {
				
				// Only the first failing check is reported: card number format, then ID format,
				// then the branch fields.
				if (!All_util.checkBankCard(bank_card_number_edit.getText().toString())) {
					Toast.makeText(this , "银行卡格式错误",  0).show();
				}else if(!All_util.is_ID_card(user_ID_card_text.getText().toString())) {
					Toast.makeText(this , "身份证格式错误", 0).show();
					
				}else if (!bank_name_text.getText().toString().equals("招商银行") && (kaihudizhiEdit.getText().toString().equals("") || kaihuhangEdit.getText().toString().equals(""))) {
					
					Toast.makeText(this , "信息不全", 0).show();
					
				}else{
					Map<String, Object> map = new HashMap<String, Object>();
				
					// Read from the current intent, which onNewIntent replaces, so it reflects the
					// latest delivered intent; it is null if that intent has no "id".
					map.put("bank_id", getIntent().getStringExtra("id"));
					map.put("card_holder", user_real_name_text.getText().toString());
					map.put("bank_card", bank_card_number_edit.getText().toString());
					map.put("id_card", user_ID_card_text.getText().toString());
					// The bank_name field takes the branch edit, not bank_name_text, and is sent
					// empty when that row is hidden.
					map.put("bank_name", kaihuhangEdit.getText().toString());
					map.put("bank_address", kaihudizhiEdit.getText().toString());
					
					http_Thread.post_info(save_info_url, SAVE_INFO_RESULT, map);
				}
				
			}else{
				Toast.makeText(this , "信息不全", 0).show();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// onTouchEvent only gets touches no child view consumed, so tapping blank space hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null)
				if (this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the launch intent, and submit would
		// read a stale "id".
		setIntent(intent);
		
		if (getIntent().getStringExtra("bank")!= null) {
			bank_name_text.setText(getIntent().getStringExtra("bank").toString());
			
			if (bank_name_text.getText().toString().equals("招商银行")) {
				kaihuhangLayout.setVisibility(View.GONE);
				kaihudizhiLayout.setVisibility(View.GONE);
			}else{
				kaihuhangLayout.setVisibility(View.VISIBLE);
				kaihudizhiLayout.setVisibility(View.VISIBLE);
			}
			
		}
	} 
}
