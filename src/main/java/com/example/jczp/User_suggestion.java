/*
 * Collects a suggestion and submits it. onClick rejects an empty field, then posts {"content":
 * text} to the suggestion save endpoint through Http_Thread. The reply arrives on handler with
 * what set to SUBMIT_URL_RESULT. A code of "0" calls onBackPressed, which this class does not
 * override, so the activity's default back handling applies; any other code shows a save-failure
 * toast. A touch that no view consumes hides the soft keyboard.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_suggestion extends Activity implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";

    private Http_Thread http_thread;
    private Global app;

    private final static int SUBMIT_URL_RESULT = 0;

    private String submit_url;

    private Button back_button;
    private Button submit_button;

    private EditText work_content_edit;

    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // On a network failure nothing is shown and the text stays in place, so the user can
            // press submit again.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {

                return;
            }

            switch (msg.what) {
                case SUBMIT_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());

                        // The reply must be a top-level JSON object; a parse failure is only
                        // logged, and the user sees nothing.
                        JSONObject person = (JSONObject) jsonParser.nextValue();

                        if (person.getString("code").equals("0")) {

                            onBackPressed();
                        } else {
                            Toast.makeText(User_suggestion.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_suggestion_interface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        http_thread = new Http_Thread(handler);
        app = (Global) getApplication();

        submit_url = getString(R.string.IP_address) + "/app/rest/api/suggestion/save";

        back_button = (Button) findViewById(R.id.back_button);
        work_content_edit = (EditText) findViewById(R.id.work_content_edit);

        submit_button = (Button) findViewById(R.id.submit_button);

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

                // Only an exactly empty string is rejected; text made only of spaces still gets
                // sent.
                if (work_content_edit.getText().toString().equals("")) {
                    Toast.makeText(this, "请输入建议内容", Toast.LENGTH_SHORT).show();
                    break;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("content", work_content_edit.getText().toString());

                // The outcome arrives later and asynchronously through handler.
                http_thread.post_info(submit_url, SUBMIT_URL_RESULT, map);

                break;
        }
    }

    /**
     * Gets only touches that no view consumed. On ACTION_DOWN it hides the keyboard of the focused
     * view; both the view and its window token are checked because hideSoftInputFromWindow needs
     * the token. The event is then passed on to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }
}
