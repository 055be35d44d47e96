/*
 * Adds or edits one work-experience entry of the resume. initData wires the views. When the
 * intent's edit_flag is "yes", it keeps the intent's id and fetches that entry, and the reply
 * fills the fields through handler. Date and industry fields are set by Picker_display_util, which
 * posts its choice back to the same handler under the SELECT_* codes. Save posts the fields, plus
 * the id when editing. Delete requests the delete URL with the id appended. A reply code of "0"
 * from either returns to Resume.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class User_work_experience_info extends BaseActivity implements View.OnClickListener {

    private Http_Thread http_thread;
    private boolean edit_flag = false;
    /**
     * The entry id taken from the intent in edit mode. It stays null for a new entry. It is sent
     * with save and appended to the delete URL.
     */
    private String id = null;
    private final static int GET_INFO_URL_RESULT = 0;
    private final static int SAVE_INFO_URL_RESULT = 1;
    private final static int DELETE_INFO_URL_RESULT = 2;

    private String get_info_url;
    private String save_info_url;
    private String delete_info_url;

    private Button back_button, save_button;

    private EditText company_name_edit, post_name_edit, work_content_edit;

    private TextView work_start_text, work_end_text, edit_length_text, post_category_text;

    /**
     * These picker codes share handler's what values with the request codes 0 to 2, so they must
     * stay distinct from those.
     */
    private final static int SELECT_START_TIME = 258;
    private final static int SELECT_END_TIME = 259;
    private final static int SELECT_POST_CATEGORY = 260;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {

                return;
            }

            // A what value not listed here falls into default and is ignored.
            switch (msg.what) {
                default:
                    break;
                case GET_INFO_URL_RESULT:

                    try {

                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());

                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        // workExperience is read before code is checked. A failure reply that
                        // lacks it throws, and the catch only logs, so no toast appears.
                        JSONObject base_json = (JSONObject) person.get("workExperience");

                        if (person.getString("code").equals("0")) {
                            company_name_edit.setText(base_json.getString("company_name"));
                            post_name_edit.setText(base_json.getString("work_post"));
                            work_start_text.setText(base_json.getString("start_time"));
                            work_end_text.setText(base_json.getString("end_time"));
                            work_content_edit.setText(base_json.getString("description"));
                            post_category_text.setText(base_json.getString("industry_name"));

                        } else {
                            Toast.makeText(User_work_experience_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;

                case SAVE_INFO_URL_RESULT:
                // Save and delete share one outcome path: code "0" returns to Resume, and any
                // other code shows the save-failure text, even after a delete.
                case DELETE_INFO_URL_RESULT:

                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());

                        JSONObject person = (JSONObject) jsonParser.nextValue();

                        if (person.getString("code").equals("0")) {

                            onBackPressed();
                        } else {
                            Toast.makeText(User_work_experience_info.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }

                    break;

                case SELECT_START_TIME:
                    // The picker sends the chosen text as msg.obj. The network-failure check above
                    // also runs on these messages.
                    work_start_text.setText(msg.obj.toString());
                    break;
                case SELECT_END_TIME:
                    work_end_text.setText(msg.obj.toString());
                    break;
                case SELECT_POST_CATEGORY:
                    post_category_text.setText(msg.obj.toString());
                    break;


            }
        }
    };

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:

                onBackPressed();
                break;

            case R.id.save_button:

                // Five fields are required; the work description may be left empty.
                if (company_name_edit.getText().toString().equals("") ||
                        post_name_edit.getText().toString().equals("") ||
                        work_start_text.getText().toString().equals("") ||
                        work_end_text.getText().toString().equals("") ||
                        post_category_text.getText().toString().equals("")) {
                    Toast.makeText(this, "请补全信息", Toast.LENGTH_SHORT).show();
                    break;
                }

                Map<String, Object> map = new HashMap<>();
                // Checks the intent extra again instead of edit_flag. The id key is added only in
                // edit mode, so a new entry is posted without one.
                if (getIntent().getStringExtra("edit_flag").equals("yes")) {
                    map.put("id", id);
                }
                map.put("company_name", company_name_edit.getText().toString());
                map.put("work_post", post_name_edit.getText().toString());
                map.put("start_time", work_start_text.getText().toString());
                map.put("end_time", work_end_text.getText().toString());
                map.put("description", work_content_edit.getText().toString());
                map.put("industry_name", post_category_text.getText().toString());
                http_thread.post_info(save_info_url, SAVE_INFO_URL_RESULT, map);
                break;

            case R.id.delete_button:

                // Uses Http_thread rather than post_info, and puts the id in the URL path instead
                // of a parameter map.
                http_thread.Http_thread(delete_info_url + id, DELETE_INFO_URL_RESULT);
                break;

            case R.id.work_start_text:

                // The current text is passed so the picker can start from it; the choice comes
                // back through handler as SELECT_START_TIME.
                Picker_display_util.onYearMonthDayPicker(this, handler,
                        work_start_text.getText().toString(), SELECT_START_TIME);
                break;

            case R.id.work_end_text:

                Picker_display_util.onYearMonthDayPicker(this, handler,
                        work_end_text.getText().toString(), SELECT_END_TIME);
                break;

            case R.id.post_category_text:

                Picker_display_util.onIndustryPicker(this, handler, SELECT_POST_CATEGORY);
                break;

        }
    }

    /**
     * Returns to Resume and finishes this screen. It also runs after a successful save or delete.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Resume.class);
        startActivity(intent);
        finish();
    }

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

    @Override
    protected int setLayout() {
        return R.layout.user_work_info_interface;
    }

    /**
     * Left empty: all view lookup and listener wiring happens in initData.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        app = (Global) getApplication();

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/work/experience/";
        delete_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/delete_work_experience/";
        save_info_url = getString(R.string.IP_address) + "/app/rest/api/resume/save_work_experience";

        http_thread = new Http_Thread(handler);

        back_button = (Button) findViewById(R.id.back_button);
        save_button = (Button) findViewById(R.id.save_button);

        company_name_edit = (EditText) findViewById(R.id.company_name_edit);
        post_name_edit = (EditText) findViewById(R.id.post_name_edit);

        work_start_text = (TextView) findViewById(R.id.work_start_text);
        work_end_text = (TextView) findViewById(R.id.work_end_text);

        work_content_edit = (EditText) findViewById(R.id.work_content_edit);
        edit_length_text = (TextView) findViewById(R.id.edit_length_text);

        post_category_text = (TextView) findViewById(R.id.post_category_text);

        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);

        work_start_text.setOnClickListener(this);
        work_end_text.setOnClickListener(this);
        post_category_text.setOnClickListener(this);

        work_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against 1600; for example, 25 characters shows "25/1600".
                // Nothing here stops input beyond that count.
                edit_length_text.setText(work_content_edit.getText().length() + "/1600");
            }
        });

        // Sets the counter once at start, because the watcher fires only on changes. Text loaded
        // later by GET_INFO_URL_RESULT goes through setText and so updates it.
        edit_length_text.setText(work_content_edit.getText().length() + "/1600");

        if (getIntent().getStringExtra("edit_flag").equals("yes")) {

            edit_flag = true;

            id = getIntent().getStringExtra("id");

            Map<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("id"));
            // The fetch sends the id as a posted parameter, while delete appends it to the URL.
            http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
        }
    }
}
