/*
 * Edits the job seeker's basic resume profile. initData binds the form and requests the stored
 * profile, and the shared handler fills the fields from that reply; the same handler also takes
 * picker choices under the SELECT_ codes. Sex is kept in sex_string and in step with the two
 * checkboxes, and a valid ID card can fill sex and birth date when its field loses focus. The home
 * address, its city and its coordinates come back from the map page through onNewIntent. Save
 * checks the form, posts every field, and on a success code returns to the resume page through
 * onBackPressed.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.map.Search_map;
import com.example.jczp.resume.Resume;
import com.example.ui.CustomDatePicker;
import com.example.util.All_util;
import com.example.util.Picker_display_util;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_base_info extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private Global app;//全局变量
    private Http_Thread http_thread;//网络访问

    private Button back_button;//返回按钮
    private Button save_button;//保存按钮
    private EditText name_edit;//姓名
    private EditText ID_card_edit;//身份证
    private CheckBox man_checkbox, woman_checkbox;//性别
    private TextView birthday_text;//出生日期
    private TextView education_text;//学历
    private TextView working_life_text;//工作年限

    private EditText phone_edit;//联系电话
    private EditText email_edit;//电子邮箱
    private TextView city_text;//现居城市
    private EditText introduction_edit;//自我介绍
    private TextView edit_length_text;//文字长度
    private TextView marriage_text;//婚姻状况

    private String save_base_info_url;//保存用户基本信息路径
    private String get_base_info_url;//获取用户基本信息路径

    /**
     * Holds "" when no sex is chosen, otherwise one of the two sex strings the checkboxes set; it
     * is sent on save exactly as held.
     */
    private String sex_string;//性别字符串
    /**
     * City, latitude and longitude are set only by the load reply or by the map page in
     * onNewIntent, and stay null if neither has happened; save sends them as they are.
     */
    private String city_string;//现居城市
    private String latitude_string;//纬度
    private String longitude_string;//经度

    private CustomDatePicker time_picker;//时间选择
    private static String TAG = "ZT_recruitemnt";
    /**
     * These picker codes and the two reply codes must all stay distinct, because the one handler
     * tells every message apart only by what.
     */
    private static final int SELECT_EDUCATION = 0x0101;//学历选择结果
    private static final int SELECT_TIME = 0x0103;//时间选择结果
    private static final int SELECT_WORKED_YEARS = 0x0104;//工作年限结果
    private static final int SELECT_MARRIAGE_STATUS = 0x0105;//婚姻状况
    private static final int SAVE_INFO_URL_RESULT = 0X00;//线上基本信息的保存回复
    private static final int GET_INFO_URL_RESULT = 0X01;//线上获取基本信息的回复
    @SuppressLint("HandlerLeak")
    //网络请求回调
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新UI，显示请求的结果
            super.handleMessage(msg);
            // A message with no payload or with the failure text is dropped for every code, so a
            // failed load leaves the form unchanged and a failed save shows no toast.
            if (msg.obj == null || msg.obj.toString().equals("网络不给力"))
                return;
            switch (msg.what) {
                case GET_INFO_URL_RESULT:
                    JSONTokener jsonParser;
                    JSONObject person;
                    try {
                        jsonParser = new JSONTokener(msg.obj.toString());
                        person = (JSONObject) jsonParser.nextValue();
                        // basicInfo is read only once code is "0", since a failure reply lacks it.
                        if(person.getString("code").equals("0")) {
                            JSONObject base_json= (JSONObject) person.get("basicInfo");
                            name_edit.setText(base_json.getString("real_name"));
                            // Any sex value other than the two exact strings leaves both boxes
                            // unchecked and keeps sex_string as it was ("" from initData).
                            if(base_json.getString("sex").equals("男")){
                                man_checkbox.setChecked(true);
                                sex_string="男";
                            }else if(base_json.getString("sex").equals("女")){
                                woman_checkbox.setChecked(true);
                                sex_string="女";
                            }
                            birthday_text.setText(base_json.getString("birth_date"));
                            education_text.setText(base_json.getString("education_level"));
                            working_life_text.setText(base_json.getString("worked_year"));
                            phone_edit.setText(base_json.getString("phone"));
                            email_edit.setText(base_json.getString("email"));
                            // This overwrites any city that initData copied from the launching
                            // intent, because the reply arrives after initData has finished.
                            city_text.setText(base_json.getString("myhome"));
                            ID_card_edit.setText(base_json.getString("ID_card"));
                            introduction_edit.setText(base_json.getString("self_intro"));
                            marriage_text.setText(base_json.getString("marital_status"));
                            // Keeping the stored coordinates and city means that a save made
                            // without visiting the map page sends them back unchanged.
                            latitude_string=base_json.getString("latitude");
                            city_string=base_json.getString("live_city");
                            longitude_string=base_json.getString("longitude");
                        }else{
                            Toast.makeText(User_base_info.this,"读取数据失败",Toast.LENGTH_SHORT).show();
                        }
                    }  catch (JSONException ex) {
                        // 异常处理代码
                        Log.v(TAG, "ex = " + ex.toString());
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
                            Toast.makeText(User_base_info.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                // For each picker code, msg.obj holds the chosen text, and that text replaces the
                // field's current value.
                case SELECT_EDUCATION:
                    education_text.setText(msg.obj.toString());
                    break;
                case SELECT_TIME:
                    birthday_text.setText(msg.obj.toString());
                    break;
                case SELECT_WORKED_YEARS:
                    working_life_text.setText(msg.obj.toString());
                    break;
                case SELECT_MARRIAGE_STATUS:
                    marriage_text.setText(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.user_resume_base_info_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {//初始化资源
        // Starting from "" means a save made with no sex chosen sends an empty value rather than
        // null.
        sex_string="";
        save_base_info_url = getString(R.string.IP_address)+"/app/rest/api/save_basic_info";
        get_base_info_url = getString(R.string.IP_address)+"/app/rest/api/resume/basic/";

        app = (Global) User_base_info.this
                .getApplication();
        // Replies to both requests and the picker results all go to this same handler.
        http_thread = new Http_Thread(handler);

        back_button = (Button) findViewById(R.id.back_button);
        save_button = (Button) findViewById(R.id.save_button);
        name_edit = (EditText) findViewById(R.id.name_edit);
        ID_card_edit = (EditText) findViewById(R.id.ID_card_edit);
        man_checkbox = (CheckBox) findViewById(R.id.man_checkbox);
        woman_checkbox = (CheckBox) findViewById(R.id.woman_checkbox);
        birthday_text = (TextView) findViewById(R.id.birthday_text);
        education_text = (TextView) findViewById(R.id.education_text);
        working_life_text = (TextView) findViewById(R.id.working_life_text);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        email_edit = (EditText) findViewById(R.id.email_edit);
        city_text = (TextView) findViewById(R.id.city_text);
        introduction_edit = (EditText) findViewById(R.id.introduction_edit);
        edit_length_text = (TextView) findViewById(R.id.edit_length_text);
        marriage_text = (TextView) findViewById(R.id.marriage_text);

        back_button.setOnClickListener(this);
        man_checkbox.setOnClickListener(this);
        woman_checkbox.setOnClickListener(this);
        birthday_text.setOnClickListener(this);
        city_text.setOnClickListener(this);
        save_button.setOnClickListener(this);
        education_text.setOnClickListener(this);
        working_life_text.setOnClickListener(this);
        marriage_text.setOnClickListener(this);


        // Keeps the counter below the introduction in step with every edit, as length over 60; for
        // example, 12 characters show "12/60".
        introduction_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edit_length_text.setText(introduction_edit.getText().length() + "/"
                        + 60);

            }
        });

        // Sets the counter once before any typing, so an empty box shows "0/60".
        edit_length_text.setText(introduction_edit.getText().length() + "/"
                + 60);

        // The launching intent may carry a city; a successful load reply replaces it afterwards.
        if (getIntent().getStringExtra("city") != null){
            city_text.setText(getIntent().getStringExtra("city"));
       }

        //请求线上数据
        Map<String, Object> map = new HashMap<String, Object>();

        // The load request carries no form fields, only the address; the handler's
        // GET_INFO_URL_RESULT branch handles its reply.
        http_thread.post_info(get_base_info_url, GET_INFO_URL_RESULT, map);


        //不允许编辑电话号码框
        phone_edit.setEnabled(false);

        // Registers the check in onFocusChange, which fills sex and birth date from the ID card.
        ID_card_edit.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View v) {//按钮监听
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // sex_string is cleared first, so unchecking a box also clears the stored sex;
            // checking one box unchecks the other, so at most one stays checked. For example, with
            // male checked, a tap on female gives the female string and unchecks male.
            case R.id.man_checkbox://男
                sex_string="";
                if (man_checkbox.isChecked()){
                    sex_string="男";
                    woman_checkbox.setChecked(false);

                }
                break;
            case R.id.woman_checkbox://女
                sex_string="";
                if (woman_checkbox.isChecked()){
                    sex_string="女";
                    man_checkbox.setChecked(false);

                }
                break;
            case R.id.birthday_text://选择出生日期
                // The current birthday text is passed as the picker's starting value; the choice
                // returns under SELECT_TIME.
                Picker_display_util.onYearMonthDayPicker(User_base_info.this,handler,birthday_text.getText().toString(),SELECT_TIME);
                break;
            case R.id.city_text:
                // Opens the map page, tagged as coming from "Base_info"; the chosen address is
                // read back in onNewIntent.
                Intent city_select = new Intent(User_base_info.this,
                        Search_map.class);
                city_select.putExtra("interface","Base_info");
                startActivity(city_select);
                break;
            case R.id.education_text:
                Picker_display_util.onEducationPicker(User_base_info.this,handler);
                break;
            case R.id.working_life_text:

                Picker_display_util.onWorkedYearsPicker(User_base_info.this,handler,SELECT_WORKED_YEARS);
                break;
            case R.id.marriage_text:
                Picker_display_util.onMarriagePicker(User_base_info.this,handler,SELECT_MARRIAGE_STATUS);
                break;
            case R.id.save_button:
                // The checks run in order, and the first one that fails shows its toast and sends
                // nothing. Name is required, while the ID card, phone and email are checked only
                // when they are not blank.
                if (name_edit.getText().toString().equals("")){
                    Toast.makeText(User_base_info.this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                }else if (!ID_card_edit.getText().toString().equals("")&&!All_util.is_ID_card(ID_card_edit.getText().toString())){
                    Toast.makeText(User_base_info.this,"请填写正确的身份证",Toast.LENGTH_SHORT).show();

                }else if (!phone_edit.getText().toString().equals("")&&!All_util.isPhoneNO(phone_edit.getText().toString())) {
                    Toast.makeText(User_base_info.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
                }else if (!email_edit.getText().toString().equals("")&&!All_util.is_email(email_edit.getText().toString())){
                    Toast.makeText(User_base_info.this,"邮箱格式不正确",Toast.LENGTH_SHORT).show();
                } else{

                    // These keys match the ones read from the load reply, so loaded values go back
                    // under the same names.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("real_name", name_edit.getText().toString());
                    map.put("ID_card", ID_card_edit.getText().toString());
                    map.put("sex", sex_string);
                    map.put("birth_date", birthday_text.getText().toString());
                    map.put("education_level", education_text.getText().toString());
                    map.put("worked_year", working_life_text.getText().toString());
                    map.put("phone", phone_edit.getText().toString());
                    map.put("email", email_edit.getText().toString());
                    map.put("live_city", city_string);
                    map.put("self_intro", introduction_edit.getText().toString());
                    map.put("marital_status", marriage_text.getText().toString());
                    // myhome carries the shown address, while live_city, longitude and latitude
                    // come from the fields and may be null.
                    map.put("myhome", city_text.getText().toString());
                    map.put("longitude", longitude_string);
                    map.put("latitude", latitude_string);

                    // The handler's SAVE_INFO_URL_RESULT branch handles the reply.
                    http_thread.post_info(save_base_info_url, SAVE_INFO_URL_RESULT, map);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new resume page and finishes this one instead of returning down the
        // stack; a successful save takes the same path.
        Intent intent = new Intent(User_base_info.this, Resume.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard on a touch down that reaches the activity, that is, one no view has
        // consumed.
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
    protected void onNewIntent(Intent intent) {//接收地图页面选择的地址
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new extras; without it they would
        // read the original launch intent.
        setIntent(intent);
        // Only a result carrying my_address updates the address, and then city, longitude and
        // latitude are all replaced, even with null when an extra is absent.
        if (getIntent().getStringExtra("my_address") != null){
            // Every "null" substring is removed from the address, so "null Road 5" shows as " Road
            // 5".
            city_text.setText(getIntent().getStringExtra("my_address").replace("null",""));
            city_string=getIntent().getStringExtra("city");
            longitude_string=getIntent().getStringExtra("longitude");
            latitude_string=getIntent().getStringExtra("latitude");
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.ID_card_edit:
                // This runs only when the field loses focus and holds a valid ID card; a blank or
                // invalid value changes nothing.
                if (!hasFocus){
                    if (All_util.is_ID_card(ID_card_edit.getText().toString())){
                        Map<String,Object> info_total =new HashMap<String, Object>();
                        info_total=All_util.getCarInfo(ID_card_edit.getText().toString());
                        // Any derived sex other than the male string is treated as female, and
                        // both the boxes and the birthday overwrite what the user had chosen.
                        if (info_total.get("sex").toString().equals("男")){
                            man_checkbox.setChecked(true);
                            woman_checkbox.setChecked(false);
                            sex_string="男";
                        }else{
                            man_checkbox.setChecked(false);
                            woman_checkbox.setChecked(true);
                            sex_string="女";
                        }
                        birthday_text.setText(info_total.get("birthday").toString());
                    }
                }
            break;
        }
    }
}
