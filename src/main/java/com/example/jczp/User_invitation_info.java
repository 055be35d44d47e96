/*
 * Shows one invitation notice. On creation it posts the Intent's "id" extra to the spec_invitation
 * endpoint. The reply comes back through handler under its what code and goes to
 * set_invitation_info. That method fills the title, greeting, post, time, address, note and
 * contact texts from the reply's invitation object, then passes work_status to image_init, which
 * colours the six progress steps. The back button and the back key both start User_invitation and
 * finish this screen, so it does not stay on the back stack.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_invitation_info extends Activity implements View.OnClickListener {

    /**
     * Used only by the Log.v call that reports a JSONException while parsing.
     */
    private static String TAG = "ZT_recruitemnt";

    /**
     * Built in onCreate around handler, so each request's result is delivered to handleMessage
     * with the request code as what.
     */
    private Http_Thread http_thread;
    /**
     * The application object, cast to Global; set_invitation_info reads the user name and account
     * from it for the greeting.
     */
    private Global app;
    private String get_info_url;

    private Button back_button;

    private TextView title_text; // 通知标题
    private TextView user_name; // 用户名，你好
    private TextView post_name; // 公司简称-职位名称
    private TextView interview_time_text; // 面试通知关联文字
    private TextView interview_address_text; // 面试通知关联文字
    private TextView consideration_text; // 注意事项关联文字
    private TextView contact_phone_text; // 联系方式关联文字

    private TextView notify_step_1_text; // 报名成功
    private TextView notify_step_1_1_text; // 进度图片1
    private TextView notify_step_2_text; // 简历投递成功
    private TextView notify_step_2_1_text; // 进度图片2
    private TextView notify_step_3_text; // 安排面试
    private TextView notify_step_3_1_text; // 进度图片3
    private TextView notify_step_4_text; // 待体检
    private TextView notify_step_4_1_text; // 进度图片4
    private TextView notify_step_5_text; // 待填表
    private TextView notify_step_5_1_text; // 进度图片5
    private TextView notify_step_6_text; // 待报导
    private TextView notify_step_6_1_text; // 进度图片6

    private TextView time_content_text; // 时间关联文字
    private TextView address_content_text; // 地点关联文字

    // 获取报名招聘信息
    private static final int GET_INFO_URL_RESULT = 0;

    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views directly.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only a non-null obj can match the network-failure text. Such a reply is dropped, and
            // the screen keeps its layout texts.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力"))  // 网络问题
            {

            }
            else
            {

                switch (msg.what) {
                    case GET_INFO_URL_RESULT:
                        // Any other reply under this code is taken as the JSON body text and
                        // parsed.
                        set_invitation_info(msg.obj.toString());
                        break;

                    default:
                        break;
                }
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_invitation_info_interface);

        // The translucent status bar flag exists from API 19 up, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        http_thread = new Http_Thread(handler);
        app = (Global)getApplication();
        // The server base comes from the IP_address string resource, and the endpoint path is
        // appended to it.
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/spec_invitation";

        back_button = (Button) findViewById(R.id.back_button);
        title_text = (TextView) findViewById(R.id.title_text);
        user_name = (TextView) findViewById(R.id.user_name);
        post_name = (TextView) findViewById(R.id.post_name);
        interview_time_text = (TextView) findViewById(R.id.interview_time_text);
        interview_address_text = (TextView) findViewById(R.id.interview_address_text);
        consideration_text = (TextView) findViewById(R.id.consideration_text);
        contact_phone_text = (TextView) findViewById(R.id.contact_phone_text);

        notify_step_1_text = (TextView) findViewById(R.id.notify_step_1_text);
        notify_step_1_1_text = (TextView) findViewById(R.id.notify_step_1_1_text);
        notify_step_2_text = (TextView) findViewById(R.id.notify_step_2_text);
        notify_step_2_1_text = (TextView) findViewById(R.id.notify_step_2_1_text);
        notify_step_3_text = (TextView) findViewById(R.id.notify_step_3_text);
        notify_step_3_1_text = (TextView) findViewById(R.id.notify_step_3_1_text);
        notify_step_4_text = (TextView) findViewById(R.id.notify_step_4_text);
        notify_step_4_1_text = (TextView) findViewById(R.id.notify_step_4_1_text);
        notify_step_5_text = (TextView) findViewById(R.id.notify_step_5_text);
        notify_step_5_1_text = (TextView) findViewById(R.id.notify_step_5_1_text);
        notify_step_6_text = (TextView) findViewById(R.id.notify_step_6_text);
        notify_step_6_1_text = (TextView) findViewById(R.id.notify_step_6_1_text);

        time_content_text = (TextView) findViewById(R.id.time_content_text);
        address_content_text = (TextView) findViewById(R.id.address_content_text);


        back_button.setOnClickListener(this);

        Map<String, Object> dataMap = new HashMap<String, Object>();
        // getStringExtra returns null when the caller sent no "id", so the map then holds null for
        // invitation_id.
        dataMap.put("invitation_id", getIntent().getStringExtra("id"));
        // Returns before the reply arrives; the views are filled later, when handler receives
        // GET_INFO_URL_RESULT.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, dataMap);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Starts User_invitation afresh instead of popping the back stack, then finishes. Back
     * therefore always lands on User_invitation, whatever opened this screen.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(User_invitation_info.this, User_invitation.class);
        startActivity(intent);
        finish();
    }


    /**
     * Needs a JSON object with "code". When code is "0" it also needs an "invitation" object with
     * work_status, short_name, post_name, description, contacts_phone, work_time and work_address.
     * A missing key throws, and the exception is only logged: texts set before that key stay, and
     * later ones keep their layout values. For example, work_status "面试" gives the title "面试通知"
     * and the labels "面试时间" and "面试地点".
     */
    private void set_invitation_info(String result)
    {
        JSONObject person, tmp_obj;
        try
        {
            JSONTokener jsonParser = new JSONTokener(result);
            person = (JSONObject) jsonParser.nextValue();
            if (person.getString("code").equals("0"))
            {
                tmp_obj = (JSONObject)person.get("invitation");
                title_text.setText(tmp_obj.getString("work_status") + "通知");
                // The greeting prefers the user name and falls back to the account only when the
                // name is null.
                if (app.getUser_name() != null) {
                    user_name.setText(app.getUser_name() + "，你好");
                }
                else {
                    user_name.setText(app.getUser_account() + "，你好");
                }


                // Joins the two values with a hyphen, so "A" and "B" show as "A-B".
                post_name.setText(tmp_obj.getString("short_name") + "-" + tmp_obj.getString("post_name"));

                time_content_text.setText(tmp_obj.getString("work_status") + "时间");
                address_content_text.setText(tmp_obj.getString("work_status") + "地点");

                consideration_text.setText(tmp_obj.getString("description"));
                contact_phone_text.setText(tmp_obj.getString("contacts_phone"));
                interview_time_text.setText(tmp_obj.getString("work_time"));
                interview_address_text.setText(tmp_obj.getString("work_address"));

                // 图标初始化
                image_init(tmp_obj.getString("work_status"));
            }
            else {
                Toast.makeText(User_invitation_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException ex)
        {
            Log.v(TAG,"ex = "+ex.toString());
        }
    }


    /**
     * Done steps get blue text (29, 147, 243) and notify_image_1; pending steps get grey text
     * (162, 162, 162) and notify_image_2. "面试" marks steps 1–2 done, "体检" marks 1–3 and relabels
     * step 3, and "报到" marks 1–4 and relabels steps 3 and 4. Steps 5 and 6 stay grey in every
     * branch, and any other status changes nothing, so the layout's own look remains.
     */
    private void image_init(String status)
    {
        if (status.equals("面试")) {
            notify_step_1_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_1_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_2_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_2_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_3_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_3_1_text.setBackgroundResource(R.drawable.notify_image_2);
            notify_step_4_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_4_1_text.setBackgroundResource(R.drawable.notify_image_2);
            notify_step_5_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_5_1_text.setBackgroundResource(R.drawable.notify_image_2);
            notify_step_6_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_6_1_text.setBackgroundResource(R.drawable.notify_image_2);
        }
        else if (status.equals("体检"))
        {
            notify_step_1_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_1_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_2_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_2_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_3_text.setTextColor(Color.rgb(29, 147, 243));
            // Step 3's label is replaced once the status is past it; in the "面试" branch it keeps
            // the layout text.
            notify_step_3_text.setText("面试通过");
            notify_step_3_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_4_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_4_1_text.setBackgroundResource(R.drawable.notify_image_2);
            notify_step_5_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_5_1_text.setBackgroundResource(R.drawable.notify_image_2);
            notify_step_6_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_6_1_text.setBackgroundResource(R.drawable.notify_image_2);
        }
        else if (status.equals("报到"))
        {
            notify_step_1_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_1_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_2_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_2_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_3_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_3_text.setText("面试通过");
            notify_step_3_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_4_text.setTextColor(Color.rgb(29, 147, 243));
            notify_step_4_text.setText("体检通过");
            notify_step_4_1_text.setBackgroundResource(R.drawable.notify_image_1);
            notify_step_5_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_5_1_text.setBackgroundResource(R.drawable.notify_image_2);
            notify_step_6_text.setTextColor(Color.rgb(162, 162, 162));
            notify_step_6_1_text.setBackgroundResource(R.drawable.notify_image_2);
        }
    }
}
