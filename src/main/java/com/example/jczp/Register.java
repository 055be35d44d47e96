/*
 * Runs the phone-number sign-up screen: the user asks for an SMS code, then submits phone,
 * password and code, and on success lands on ZT_host. Clicks post requests through an Http_Thread
 * built with this activity's handler, and each request carries one of the result codes the handler
 * switches on, so replies and UI updates meet on the main thread. A successful registration saves
 * the login token and user id to the "userinfo" preferences and to Global, then requests the basic
 * profile; only a successful profile reply opens the host screen. A separate countdown thread
 * shares verification_code_button_time with the handler to lock the send-code button.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
用户注册
 */
public class Register extends Activity implements View.OnClickListener{

    /**
     * Log tag used by every Log.v call in this class.
     */
    private static String TAG = "ZT_recruitemnt";

    /**
     * Opened in onCreate on the private "userinfo" file and written only after a successful
     * registration reply.
     */
    private SharedPreferences sp;

    private Button back_button;             //返回按钮

    private EditText phone_edit,verification_code_edit,password_edit;   //手机号，验证码，密码输入框
    private Button verification_code_button;    //发送验证码按钮
    private ImageView password_image;       //是否显示密码
    private Button register_button;         //注册按钮
    /**
     * Each request URL is built in onCreate from the IP_address string resource plus a fixed path.
     */
    private String verifycode_url;          //发送验证码的URL
    private String register_url;            //用户注册网络地址

    /**
     * Holds the latest countdown thread; each accepted send-code click replaces it with a new one.
     */
    private Thread register_thread;         //验证码倒计时线程
    private Http_Thread http_thread;
    /**
     * Written by the countdown thread and read by the handler when it draws the seconds label;
     * reset to 60 each time a countdown thread starts.
     */
    private int verification_code_button_time = 60; //按钮倒计时
    /**
     * 0 means the password is masked and 1 means it is shown as plain text; flipped by each click
     * on password_image.
     */
    private int password_flag = 0;          //显示或隐藏密码默认隐藏
    private String basic_inf_url;           //个人基本信息

    private Global app;

    /**
     * Codes 0 to 2 come from the countdown thread, while 3 to 5 tag network requests so each reply
     * reaches the matching case below.
     */
    private static final int VERIFICATION_CODE_0 = 0;   //计时器生成
    private static final int VERIFICATION_CODE_1 = 1;   //计时器计时间
    private static final int VERIFICATION_CODE_2 = 2;   //计时器计时结束
    private static final int REGISTER_URL_RESULT = 3;       //用户注册结果
    private static final int VERIFYCODE_URL_RESULT = 4;     //验证码URL结果
    private static final int BASIC_INFO_RESULT = 5;         //基本信息结果

    /*
    处理倒计时线程和网络请求线程发来的消息
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message whose object is exactly this text is dropped before the switch, so no
            // case runs for it.
            if (msg.obj != null) {
                if(msg.obj.toString().equals("网络不给力")){
                    return;
                }
            }
            switch (msg.what){
                case VERIFICATION_CODE_0://禁用发送验证码按钮
                    verification_code_button.setEnabled(false);
                    break;
                case VERIFICATION_CODE_1:
                    // The label uses the field's value when the message is handled, not when it
                    // was sent.
                    verification_code_button.setText(verification_code_button_time+"s");
                    break;
                case VERIFICATION_CODE_2:
                    verification_code_button.setEnabled(true);
                    verification_code_button.setText("重新发送");
                    break;
                case REGISTER_URL_RESULT:
                    try{
                        // The reply is parsed as a JSON object; code "0" is success, "1" shows
                        // errorInfo, and any other code does nothing.
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        String result = person.getString("code");
                        if(result.equals("0")){         //成功
                            /*
                            login_token：自己的登录token
                            user_id：用户id
                             */
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("login_token",person.getString("login_token"));
                            editor.putString("user_id",person.getString("user_id"));
                            app.setUser_id(person.getString("user_id"));
                            app.setToken(person.getString("login_token"));
                            editor.commit();

                            Map<String,Object> map = new HashMap<String, Object>();
                            // Sends an empty parameter map; the reply comes back as
                            // BASIC_INFO_RESULT, and that case is what leaves this screen.
                            http_thread.post_info( basic_inf_url, BASIC_INFO_RESULT, map);  //获取用户基本信息

                        }else if(result.equals("1")){
                            Toast.makeText(Register.this,person.getString("errorInfo"),Toast.LENGTH_SHORT).show();
                        }
                    } catch(JSONException ex) {
                        // A malformed reply or a missing key is only logged; the user sees no
                        // message.
                        Log.v(TAG, "REGISTER_URL_RESULT ex = "+ex.toString());
                    }
                    break;
                case VERIFYCODE_URL_RESULT:
                    try{
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        String result = person.getString("code");
                        if(!result.equals("0")){         //验证码只发到手机，由服务器核对
                            // This reply is read with the errInfo key, unlike the errorInfo key in
                            // the registration reply; a "0" code shows nothing.
                            Toast.makeText(Register.this,person.getString("errInfo"),Toast.LENGTH_SHORT).show();
                        }
                    } catch(JSONException ex) {
                        Log.v(TAG, "ex = "+ex.toString());
                    }
                    break;
                case BASIC_INFO_RESULT:
                    try{
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        String result = person.getString("code");
                        if(result.equals("0")){
                            // Every listed key must be present, or the JSONException skips
                            // navigation; the profile id overwrites the user id taken from the
                            // registration reply.
                            JSONObject info= (JSONObject)person.get("userInfo");
                            app.setUser_city(info.getString("live_city"));
                            app.setUser_phone(info.getString("phone"));
                            app.setUser_sex(info.getString("sex"));
                            app.setUser_nickname(info.getString("nickname"));
                            app.setUser_id(info.getString("id"));
                            app.setUser_name(info.getString("real_name"));
                            app.setUser_head_image_path(info.getString("head_image_path"));

                            // Navigation happens only here, so if registration succeeds but the
                            // profile read fails, the screen stays open with a toast.
                            Intent intent = new Intent();
                            intent.setClass(Register.this, ZT_host.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(Register.this,"读取数据失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch(JSONException ex) {
                        Log.v(TAG, "ex = "+ex.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_interface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        app = (Global)getApplication();
        app.init();
        basic_inf_url = this.getString(R.string.IP_address)+"/app/rest/api/getUserInfo";
        sp = getSharedPreferences("userinfo", MODE_PRIVATE);

        app.setCurrent_handler(handler);                //进入注册界面将该handler送到global定义的current_handler
        register_url = this.getString(R.string.IP_address)+"/app/rest/api/register/";   //用户注册网络地址
        verifycode_url = this.getString(R.string.IP_address)+"/app/rest/api/send_message/";         //发送验证码

        back_button = (Button)findViewById(R.id.back_button);
        phone_edit = (EditText)findViewById(R.id.phone_edit);
        verification_code_button = (Button)findViewById(R.id.verification_code_button);
        verification_code_edit = (EditText)findViewById(R.id.verification_code_edit);
        password_edit = (EditText)findViewById(R.id.password_edit);
        password_image = (ImageView)findViewById(R.id.password_image);
        register_button = (Button)findViewById(R.id.register_button);

        verification_code_button.setOnClickListener(this);
        register_button.setOnClickListener(this);
        password_image.setOnClickListener(this);
        back_button.setOnClickListener(this);
        // Replies from this thread come back through handler, keyed by the code given to each
        // post_info call.
        http_thread = new Http_Thread(handler);         //网络请求子线程

    }

    /*
        验证码倒计时（线程）
     */
    private void register_thread() {

        // Each pass posts a redraw and then sleeps one second, for values 60 down to 0: 61 ticks,
        // about 61 seconds, before VERIFICATION_CODE_2 re-enables the button with the resend
        // label. The loop also stops early once the activity is finishing.
        register_thread = new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(VERIFICATION_CODE_0);          //启动计时器
                verification_code_button_time = 60;
                while (verification_code_button_time >= 0 && !isFinishing()) {
                    handler.sendEmptyMessage(VERIFICATION_CODE_1);
                    try {
                        sleep(1000);                                    //计时器计时间
                    } catch (InterruptedException e) {
                        // An interrupt only cuts that second short; the count is still
                        // decremented.
                        e.printStackTrace();
                    }
                    verification_code_button_time--;
                }
                handler.sendEmptyMessage(VERIFICATION_CODE_2);          //计时器计时结束
            }
        };
        register_thread.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.verification_code_button:
                Log.v(TAG,"verification_code_Button");
                // The empty check runs first so that a blank field gets its own toast, separate
                // from the malformed-number one.
                if (phone_edit.getText().toString().equals("")){
                    Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                }else if(!isPhoneNO(phone_edit.getText().toString())){
                    Toast.makeText(this,"手机号码不正确",Toast.LENGTH_SHORT).show();
                }else {
                    /*
                    获取验证码
                     */
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("phone",phone_edit.getText().toString());
                    map.put("type","register");
                    http_thread.post_info( verifycode_url, VERIFYCODE_URL_RESULT, map);
                    // Queued ahead of the countdown thread's own messages, so the button is
                    // disabled on the handler's next pass.
                    handler.sendEmptyMessage(VERIFICATION_CODE_0);
                    register_thread(); //计时
                }
                break;
            case R.id.password_image:
                if(password_flag == 0){         //显示
                    password_flag = 1;
                    password_image.setImageResource(R.drawable.password_2);
                    // Plain text class without the password variation shows the typed characters.
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT);
                }else{                          //隐藏
                    password_flag = 0;
                    password_image.setImageResource(R.drawable.password_1);
                    // Adding the password variation back masks the text again while keeping text
                    // input.
                    password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.register_button:
                Log.v(TAG,"register_button");
                // Only an empty phone is rejected here; the password and code are sent as typed.
                if (phone_edit.getText().toString().equals("")){
                    Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    Log.v(TAG,"EVENT_SUBMIT_VERIFICATION_CODE");
                /*
                注册
                 */
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("phone",phone_edit.getText().toString());
                    map.put("password",password_edit.getText().toString());
                    map.put("user_verifyCode",verification_code_edit.getText().toString());
                    // Optional extras from the launching Intent are each added only when present,
                    // so a plain sign-up sends neither key.
                    if(getIntent().getStringExtra("qq_id") != null){
                        map.put("qq_id", getIntent().getStringExtra("qq_id"));
                    }
                    if(getIntent().getStringExtra("wechat_id") != null){
                        map.put("wechat_id",getIntent().getStringExtra("wechat_id"));
                    }
                    http_thread.post_info( register_url, REGISTER_URL_RESULT, map);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Opens Login explicitly and finishes, rather than returning to whatever screen is below
        // in the back stack.
        Intent intent=new Intent(this, Login.class);
        startActivity(intent);
        this.finish();
    }

    /*
    判断手机号码是否合法
     */
    public static boolean isPhoneNO(String phone) {

        String telRegex = "[1][3456789]\\d{9}"; //"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9，"\\d{9}"代表后面是可以是9个数字，[0, 9]的任意数字
        // Null or empty input returns false before matching, and matches needs the whole string to
        // fit: 13812345678 passes, 12812345678 fails on its second digit, and a ten-digit number
        // fails on length.
        if (TextUtils.isEmpty(phone)) return false;
        else return phone.matches(telRegex);
    }
}
