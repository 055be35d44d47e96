/*
 * Lists day-work entries fetched from the server and opens Post_day_work_detail for a tapped
 * entry. initData sets up the views, binds day_work_data to the adapter and posts a request with
 * no parameters. Http_Thread hands the reply to handler, which passes it to analyse_info unless it
 * is the fixed network-failure text. analyse_info appends the parsed entries to the shared list
 * and refreshes the adapter, and onItemClick reads an entry's id from that same list by position.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.util.JsonUtil;
import com.example.variable.Global;
import com.sydanix.adapter.Day_work_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("Registered")
public class Post_day_work extends BaseActivity implements View.OnClickListener, ListView.OnItemClickListener {
    private Button back_button;
    private ListView day_work_list;

    private List<Map<String, Object>> day_work_data;
    private Day_work_adapter day_work_adapter;

    private Http_Thread http_thread;
    private String get_info_url; //获取日工作列表
    private static final int GET_LIST_RESULT = 0;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A network-failure reply is ignored, so the list stays as it was.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {

            } else {
                switch (msg.what) {
                    case GET_LIST_RESULT:
                        analyse_info(msg.obj.toString());
                        break;
                }
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.day_work_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Stores the Application, cast to Global, in the inherited app field.
        app = (Global) this.getApplication();//获取全局变量
        http_thread = new Http_Thread(handler);
        back_button = findViewById(R.id.back_button);
        day_work_list = findViewById(R.id.day_work_list);

        back_button.setOnClickListener(this);
        day_work_list.setOnItemClickListener(this);

        day_work_data = new ArrayList<>();
        day_work_adapter = new Day_work_adapter(this, day_work_data);
        day_work_list.setAdapter(day_work_adapter);

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDayWorkList";
        Map<String, Object> map = new HashMap<String, Object>();
        // The day-work list request sends an empty parameter map.
        http_thread.post_info(get_info_url, GET_LIST_RESULT, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Post_day_work.this, Post_day_work_detail.class);
        // The position lines up with day_work_data because the adapter shows that list; each entry
        // needs an "id" key.
        intent.putExtra("id", day_work_data.get(position).get("id").toString());
        startActivity(intent);
    }

    private void analyse_info(String data) {
        try {
            JSONTokener jsonTokener = new JSONTokener(data);
            final JSONObject person = (JSONObject) jsonTokener.nextValue();
            if (person.getString("code").equals("0")) {
                JsonUtil j_u = new JsonUtil();
                // A null result adds nothing; entries are appended without clearing, which works
                // since initData sends only one request.
                if (j_u.parseJsonArrayStrToListForMaps(person.getString("dayworkList")) != null) {
                    day_work_data.addAll(j_u.parseJsonArrayStrToListForMaps(person.getString("dayworkList")));
                }
                day_work_adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the list is left unchanged.
            Log.d(TAG, "e = " + e.toString());
        }
    }
}
