/*
 * Edits the expected-work section of the resume. initData requests the stored record, and the
 * handler fills seven text fields from it and keeps its id; the same handler also takes picker
 * results under SELECT_WORK_STATUS and SELECT_INDUSTRY_STATUS. Post, welfare, work type and salary
 * are chosen on User_hope_work_label and the place on City_select, and their results return
 * through onNewIntent. Save requires every field, sends the id only when a record was loaded, and
 * returns to the resume page on a success code.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class User_hope_work extends BaseActivity implements View.OnClickListener {
    private Global app;//全局变量
    private Http_Thread http_thread;//网络访问

    private Button back_button;//返回按钮
    private Button save_button;//保存按钮
    private TextView hope_work_text;//期望职位
    private TextView welfare_text;//期望福利
    private TextView category_text;//工作类别
    private TextView city_text;//期望工作地点
    private TextView money_text;//期望工资
    private TextView work_status_text;//工作状态
    private TextView industry_text;//期望工作行业
    /**
     * Null until a record loads, then the record's id, or "" after a load with a failure code;
     * save sends it only when it is not empty.
     */
    private String hope_work_id;//期望职位id

    private RelativeLayout money_layout;

    private String save_info_url;//保存用户信息路径
    private String get_info_url;//获取用户信息路径
    private static String TAG = "ZT_recruitemnt";

    /**
     * Both picker codes must differ from the two reply codes, since one handler receives all four
     * and switches only on what.
     */
    private static final int SELECT_WORK_STATUS = 0x0101;//工作状态结果
    private static final int SELECT_INDUSTRY_STATUS = 0x0102;//期望公司行业结果
    private static final int SAVE_INFO_URL_RESULT = 0X00;//线上信息的保存回复
    private static final int GET_INFO_URL_RESULT = 0X01;//线上获取信息的回复


    @SuppressLint("HandlerLeak")
    //网络请求回调
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新UI，显示请求的结果
            super.handleMessage(msg);
            if (msg.obj != null) {
                // Every payload is logged before it is handled, including picker results.
                Log.v(TAG, "service_info==" + msg.obj.toString());
                if (msg.obj.toString().equals("网络不给力")) {
                    // An unreadable reply also arrives as this text (Http_Thread.post_info).
                    if (msg.what == SAVE_INFO_URL_RESULT)
                        Toast.makeText(User_hope_work.this, "保存失败", Toast.LENGTH_SHORT).show();
                    else if (msg.what == GET_INFO_URL_RESULT)
                        Toast.makeText(User_hope_work.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            JSONTokener jsonParser;
            JSONObject person;
            switch (msg.what) {
                case GET_INFO_URL_RESULT:
                    try {
                        jsonParser = new JSONTokener(msg.obj.toString());
                        person = (JSONObject) jsonParser.nextValue();
                        if (person.getString("code").equals("0")) {
                            // An expectWork equal to "" means no record is stored, so the fields
                            // stay blank and hope_work_id stays null.
                            if (!person.get("expectWork").toString().equals("")){
                                JSONObject hope_json= (JSONObject) person.get("expectWork");
                                // Post and welfare are stored with a trailing comma, which save
                                // appends, and the last character is cut here, so "Cook,Driver,"
                                // shows as "Cook,Driver".
                                hope_work_text.setText(hope_json.getString("expect_post").substring(0,hope_json.getString("expect_post").length()-1));
                                welfare_text.setText(hope_json.getString("welfare_requirement").substring(0,hope_json.getString("welfare_requirement").length()-1));
                                category_text.setText(hope_json.getString("expect_work_type"));
                                city_text.setText(hope_json.getString("expect_work_address"));
                                money_text.setText(hope_json.getString("money_requirement"));
                                work_status_text.setText(hope_json.getString("work_status"));
                                industry_text.setText(hope_json.getString("expect_industry"));
                                hope_work_id=hope_json.getString("id");
                            }
                        } else {
                            // Clearing the id after a failure code means a later save sends no id.
                            hope_work_id="";
                            Toast.makeText(User_hope_work.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        // 异常处理代码
                        Log.v(TAG, "ex = " + ex.toString());
                        // A reply that cannot be parsed gets the same toast as a failure code.
                        Toast.makeText(User_hope_work.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SAVE_INFO_URL_RESULT:
                    try {
                        jsonParser = new JSONTokener(msg.obj.toString());
                        person = (JSONObject) jsonParser.nextValue();
                        if (person.getString("code").equals("0")) {//判定保存是否成功
                            // A successful save leaves through onBackPressed, which opens the
                            // resume page and finishes this one.
                            onBackPressed();
                        }else{
                            Toast.makeText(User_hope_work.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                        Toast.makeText(User_hope_work.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SELECT_WORK_STATUS:

                    work_status_text.setText(msg.obj.toString());
                    break;
                case SELECT_INDUSTRY_STATUS:
                    industry_text.setText(msg.obj.toString());
                    break;
            }
        }

    };

    @Override
    protected int setLayout() {
        return R.layout.user_hope_work_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {//初始化资源
        app = (Global) User_hope_work.this
                .getApplication();
        http_thread = new Http_Thread(handler);

        save_info_url=getString(R.string.IP_address)+"/app/rest/api/resume/save_expect_work";
        get_info_url=getString(R.string.IP_address)+"/app/rest/api/resume/expectwork/";

        back_button = (Button) findViewById(R.id.back_button);//返回按钮
        save_button = (Button) findViewById(R.id.save_button);//保存按钮
        hope_work_text = (TextView) findViewById(R.id.hope_work_text);//期望职位
        welfare_text = (TextView) findViewById(R.id.welfare_text);//期望福利
        category_text = (TextView) findViewById(R.id.category_text);//工作类别
        city_text = (TextView) findViewById(R.id.city_text);//期望工作地点
        money_text = (TextView) findViewById(R.id.money_text);//期望工资
        work_status_text = (TextView) findViewById(R.id.work_status_text);//工作状态
        industry_text = (TextView) findViewById(R.id.industry_text);//期望工作行业

        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
        hope_work_text.setOnClickListener(this);
        welfare_text.setOnClickListener(this);
        category_text.setOnClickListener(this);
        city_text.setOnClickListener(this);
        money_text.setOnClickListener(this);
        work_status_text.setOnClickListener(this);
        industry_text.setOnClickListener(this);

        // The launching intent may carry a city; a load reply with a stored record replaces it
        // afterwards.
        if (getIntent().getStringExtra("city") != null){
            city_text.setText(getIntent().getStringExtra("city"));
        }


        Map<String, Object> map = new HashMap<String, Object>();

        // The load request carries no form fields; the handler's GET_INFO_URL_RESULT branch
        // handles its reply.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
    }

    @Override
    public void onClick(View v) {//按钮监听
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.save_button:
                // All seven fields are required, and any blank one shows a toast and sends
                // nothing.
                if (hope_work_text.getText().toString().equals("")||welfare_text.getText().toString().equals("")||
                        city_text.getText().toString().equals("")||category_text.getText().toString().equals("")||
                        money_text.getText().toString().equals("")||work_status_text.getText().toString().equals("")
                        ||industry_text.getText().toString().equals("")){
                    Toast.makeText(User_hope_work.this,"请补全信息",Toast.LENGTH_SHORT).show();
                }else{
                Map<String, Object> map = new HashMap<String, Object>();

                // The id is added only when a record was loaded, so a first save carries no id.
                if (hope_work_id != null && !hope_work_id.equals("")){
                    map.put("id", hope_work_id);
                }
                // Appending a comma gives post and welfare the stored form that the load step
                // trims, so "Cook" is sent as "Cook,".
                map.put("expect_post", hope_work_text.getText().toString()+",");
                map.put("welfare_requirement", welfare_text.getText().toString()+",");
                map.put("expect_work_address", city_text.getText().toString());
                map.put("expect_work_type", category_text.getText().toString());

                map.put("money_requirement", money_text.getText().toString());
                map.put("work_status", work_status_text.getText().toString());
                map.put("expect_industry", industry_text.getText().toString());

                    // The handler's SAVE_INFO_URL_RESULT branch handles the reply.
                    http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, map);
            }

                break;
            case R.id.hope_work_text:
                Intent hope_work_select = new Intent(User_hope_work.this,
                        User_hope_work_label.class);
                // label_name tells the label page which choice to show, and label_content passes
                // the current text; the result is read back in onNewIntent under its own extra
                // key.
                hope_work_select.putExtra("label_name", "期望职位");//要展现的名称
                hope_work_select.putExtra("label_content", hope_work_text.getText().toString());//当前已选内容
                startActivity(hope_work_select);
                break;
            case R.id.welfare_text:
                Intent welfare_text_select = new Intent(User_hope_work.this,
                        User_hope_work_label.class);
                welfare_text_select.putExtra("label_name", "期望福利");//要展现的名称
                welfare_text_select.putExtra("label_content", welfare_text.getText().toString());//当前已选内容
                startActivity(welfare_text_select);
                break;
            case R.id.category_text:
                Intent category_select = new Intent(User_hope_work.this,
                        User_hope_work_label.class);
                category_select.putExtra("label_name", "工作类型");//要展现的名称
                category_select.putExtra("label_content", category_text.getText().toString());//当前已选内容
                startActivity(category_select);
                break;
            case R.id.city_text:
                Intent city_select = new Intent(User_hope_work.this,
                        City_select.class);
                // Opens the city page, tagged as coming from "hope_work"; the chosen city is read
                // back in onNewIntent under "city".
                city_select.putExtra("interface","hope_work");
                startActivity(city_select);
                break;
            case R.id.money_text:
                Intent money_select = new Intent(User_hope_work.this,
                        User_hope_work_label.class);
                money_select.putExtra("label_name", "期望工资");//要展现的名称
                money_select.putExtra("label_content", money_text.getText().toString());//当前已选内容
                startActivity(money_select);
                break;
            case R.id.work_status_text:

                // Both pickers are handed this handler and a code, and the handler's branch for
                // that code writes msg.obj into the field.
                Picker_display_util.onWorkStatusPicker(User_hope_work.this,handler,SELECT_WORK_STATUS);

                break;
            case R.id.industry_text:
                Picker_display_util.onIndustryPicker(User_hope_work.this,handler,SELECT_INDUSTRY_STATUS);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new resume page and finishes this one instead of returning down the
        // stack; a successful save takes the same path.
        Intent intent = new Intent(User_hope_work.this, Resume.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                //隐藏键盘
            }
        }
        return super.onTouchEvent(event);
    }//触摸监听，隐藏键盘

    @Override
    protected void onNewIntent(Intent intent) {//接收标签及城市的选择结果
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new extras rather than the original
        // launch intent.
        setIntent(intent);
        if (getIntent().getStringExtra("post_select") != null){
            // Post and welfare results end with a comma that is removed here, as on load; an empty
            // pick stays empty.
            hope_work_text.setText(getIntent().getStringExtra("post_select").replaceAll(",$", ""));
        }
        if (getIntent().getStringExtra("welfare_select") != null){
            welfare_text.setText(getIntent().getStringExtra("welfare_select").replaceAll(",$", ""));
        }
        // Each field changes only when its own extra is present, so a result from one page leaves
        // the other fields alone; the keys are read exactly as spelled.
        if (getIntent().getStringExtra("money_select") != null){
            money_text.setText(getIntent().getStringExtra("money_select"));
        }
        if (getIntent().getStringExtra("cagetory_select") != null){
            category_text.setText(getIntent().getStringExtra("cagetory_select"));
        }
        if (getIntent().getStringExtra("cagetory_select") != null){
            category_text.setText(getIntent().getStringExtra("cagetory_select"));
        }
        if (getIntent().getStringExtra("city") != null){
            // The city page's result replaces the work place shown.
            city_text.setText(getIntent().getStringExtra("city"));
        }
    }
}
