/*
 * Shows wallet amounts. On creation, and again whenever the running instance gets a new Intent, it
 * posts an empty request to getWalletMoney, and the handler writes money and dongjie_money into
 * two text views. Clicks open other screens; Tixian and User_advance_money receive money_text's
 * current text as their "money" extra, so they see whatever the last reply wrote there. Back
 * always starts ZT_host and finishes.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_jingcai extends Activity implements View.OnClickListener {

    private static String TAG = "ZT_recruitemnt";
    private Http_Thread http_Thread;

    private Button back_button;
    private TextView money_text; // 钱数
    private TextView question_text; // 常见问题
    private TextView dongjie_text; // 冻结金额

    private RelativeLayout tixian_layout;
    private RelativeLayout gongzi_layout;
    private RelativeLayout order_layout;
    private TextView user_jingcai_text;

    private String get_info_url;

    // 获取金额
    private static final int GET_INFO_RESULT = 0;

    /**
     * Parses the reply inline. A JSONException and a code other than "0" both show the same
     * failure toast, and the amounts keep their previous text.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A non-null reply equal to the network-failure text is dropped without any message,
            // and the amounts keep their text.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力"))  // 网络问题
            {

            }
            else
            {
                JSONTokener jsonParser;
                JSONObject person;
                switch (msg.what) {
                    case GET_INFO_RESULT:
                        try
                        {
                            jsonParser = new JSONTokener(msg.obj.toString());
                            person = (JSONObject) jsonParser.nextValue();
                            if (person.getString("code").equals("0"))
                            {
                                // money is written bare, so the text that onClick forwards is the
                                // plain server value; dongjie_money gets the "元" suffix only on
                                // screen.
                                money_text.setText(person.getString("money"));
                                dongjie_text.setText(person.getString("dongjie_money") + "元");
                            }
                            else
                            {
                                Toast.makeText(User_jingcai.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            Toast.makeText(User_jingcai.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }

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
        setContentView(R.layout.user_jingcai_interface);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        http_Thread = new Http_Thread(handler);

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getWalletMoney";

        back_button = (Button) findViewById(R.id.back_button);
        gongzi_layout = (RelativeLayout) findViewById(R.id.gongzi_layout);
        tixian_layout = (RelativeLayout) findViewById(R.id.tixian_layout);
        order_layout = (RelativeLayout) findViewById(R.id.order_layout);
        money_text = (TextView) findViewById(R.id.money_text);
        question_text = (TextView) findViewById(R.id.question_text);
        user_jingcai_text = (TextView) findViewById(R.id.user_jingcai_text);
        dongjie_text = (TextView) findViewById(R.id.dongjie_text);

        back_button.setOnClickListener(this);
        tixian_layout.setOnClickListener(this);
        gongzi_layout.setOnClickListener(this);
        order_layout.setOnClickListener(this);
        question_text.setOnClickListener(this);
        user_jingcai_text.setOnClickListener(this);

        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The map is empty, so the request carries no parameters from this screen.
        http_Thread.post_info(get_info_url, GET_INFO_RESULT, dataMap);
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.order_layout:
                intent = new Intent(User_jingcai.this, Order_detail.class);
                startActivity(intent);
                break;

            case R.id.tixian_layout:
                intent = new Intent(User_jingcai.this, Tixian.class);
                // Passes the displayed text, not a parsed number; before the first reply arrives
                // this is whatever the layout holds.
                intent.putExtra("money", money_text.getText().toString());
                startActivity(intent);
                break;

            case R.id.gongzi_layout:
                intent = new Intent(User_jingcai.this, User_advance_money.class);
                intent.putExtra("money", money_text.getText().toString());
                startActivity(intent);
                break;

            case R.id.user_jingcai_text:
                intent = new Intent(User_jingcai.this, User_jingcai_agreement.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Starts ZT_host rather than popping the back stack, then finishes this screen.
        Intent intent = new Intent(User_jingcai.this, ZT_host.class);
        startActivity(intent);
        finish();
    }


    /**
     * Runs when an Intent is delivered to this existing instance instead of creating a new one.
     * setIntent keeps getIntent() current, and the amounts are requested again so the views
     * refresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 重新获取金额
        Map<String, Object> dataMap = new HashMap<String, Object>();
        http_Thread.post_info(get_info_url, GET_INFO_RESULT, dataMap);
    }
}
