/*
 * Sends a reason text with flag "LizhiShenqing" to the subFlow endpoint. Submit is refused with a
 * toast while the box is empty; otherwise the text is posted. When the reply arrives, code "0"
 * opens ZT_host and finishes, code "1" shows the server's msg, and any other code or a parse error
 * changes nothing visible. Touches that no view handles hide the soft keyboard.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.communication.Http_Thread;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_quit extends Activity implements View.OnClickListener {

    private static String TAG = "ZT_recruitemnt";

    private Button back_button;
    private Button submit_button; // 提交按钮
    private EditText quit_content_edit; // 离职原因输入框

    private Http_Thread http_Thread;
    private String submit_url;

    // 申请离职，提交
    private static final int SUBMIT_RESULT = 0;

    /**
     * Handles only SUBMIT_RESULT; a reply equal to the network-failure text is dropped and the
     * form stays as it is.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null && msg.obj.toString().equals("网络不给力"))  // 网络问题
            {

            }
            else
            {
                JSONTokener jsonParser;
                JSONObject person;
                switch (msg.what) {
                    case SUBMIT_RESULT:
                        try
                        {
                            jsonParser = new JSONTokener(msg.obj.toString());
                            person = (JSONObject) jsonParser.nextValue();
                            if (person.getString("code").equals("0"))
                            {
                                // On success the screen is replaced by ZT_host, and the toast is
                                // still raised from this activity's context after finish().
                                Intent intent = new Intent(User_quit.this, ZT_host.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(User_quit.this, "成功申请", Toast.LENGTH_SHORT).show();
                            }
                            else if (person.getString("code").equals("1"))
                            {
                                Toast.makeText(User_quit.this, person.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
        setContentView(R.layout.user_quit_interface);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        http_Thread = new Http_Thread(handler);
        submit_url = getString(R.string.IP_address) + "/app/rest/api/subFlow";

        back_button = (Button) findViewById(R.id.back_button);
        submit_button = (Button) findViewById(R.id.submit_button);
        quit_content_edit = (EditText) findViewById(R.id.quit_content_edit);

        back_button.setOnClickListener(this);
        submit_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.submit_button:
                // Only the exact empty string is refused, so text made only of spaces is sent.
                if (quit_content_edit.getText().toString().equals(""))
                {
                    Toast.makeText(User_quit.this, "离职原因不能为空", Toast.LENGTH_SHORT).show();
                }
                else {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    // Each tap on submit builds a fresh map with the fixed flag and the current
                    // text, and sends its own request.
                    dataMap.put("flag", "LizhiShenqing");
                    dataMap.put("shenqing_reason", quit_content_edit.getText().toString());
                    http_Thread.post_info(submit_url, SUBMIT_RESULT, dataMap);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back always starts ZT_host and finishes, instead of returning to whatever opened this
        // screen.
        Intent intent = new Intent(User_quit.this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    // 点击空白处隐藏输入法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed. On ACTION_DOWN it
        // hides the keyboard of the focused view, and the null checks skip the case with no focus
        // or no window token.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // The base result is returned, so the default touch handling still applies after the
        // keyboard is hidden.
        return super.onTouchEvent(event);
    }
}
