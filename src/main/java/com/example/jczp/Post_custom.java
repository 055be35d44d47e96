/*
 * Shows a list of job postings fetched from the server and opens a detail screen for the one
 * tapped. initData sends a POST through Http_Thread with an empty parameter map, and the reply
 * arrives at the handler as a message tagged GET_INFO_URL_RESULT. The handler parses the JSON and
 * turns each entry of sortedRecruitments into a map of display fields. It appends each map to
 * custom_result_list_items, refreshes the adapter and reveals the list. A tap hands the row's id
 * to Post_info, and back goes to ZT_host and closes this screen.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_info;
import com.example.ui.ListViewForScrollView;
import com.example.variable.Global;
import com.sydanix.adapter.Post_list_adpter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 职位列表,点击进入职位详情
 */

public class Post_custom extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Passed as the request code to Http_Thread and matched in handleMessage, so the reply to the
     * posting request is told apart from other messages.
     */
    private final static int GET_INFO_URL_RESULT = 0;
    private Global app;
    private Button back_button;
    private Http_Thread http_thread;
    private String get_info_url;
    private ListViewForScrollView custom_result_list;
    private List<Map<String, Object>> custom_result_list_items;
    private Post_list_adpter custom_result_list_adapter;
    private String select_address_string = "", select_post_string = "", select_money_string = "";

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject person;
            switch (msg.what) {
                case GET_INFO_URL_RESULT:
                    // The text "网络不给力" marks a failed request, and in that case, or with a null
                    // obj, nothing is parsed or shown.
                    if (null != msg.obj && !msg.obj.toString().equals("网络不给力")) {
                        try {
                            JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                            person = (JSONObject) jsonParser.nextValue();
                            // getString gives the value as text whether the server sent an array
                            // or an encoded string, and the second tokener parses it into a
                            // JSONArray. This happens before the code check, so a reply lacking
                            // sortedRecruitments throws and is only logged.
                            JSONTokener jsonParser1 = new JSONTokener(person.getString("sortedRecruitments"));
                            JSONArray arr = new JSONArray(jsonParser1);
                            // Only a code of "0" fills the list; any other code shows a failure
                            // toast and leaves the list hidden.
                            if (person.getString("code").equals("0")) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject temp = (JSONObject) arr.get(i);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // The two names are joined with no separator, so "A" and "B"
                                    // give "AB".
                                    map.put("post_name", temp.getString("short_name") + temp.getString("post_name"));
                                    map.put("address", temp.getString("city"));
                                    map.put("job_category", temp.getString("job_category"));
                                    // "1/0" becomes men only and "0/1" women only; any other
                                    // ratio, such as "2/1", becomes no restriction.
                                    if (temp.getString("man_woman_ratio").equals("1/0"))
                                        map.put("man_woman_ratio", "限男");
                                    else if (temp.getString("man_woman_ratio").equals("0/1"))
                                        map.put("man_woman_ratio", "限女");
                                    else
                                        map.put("man_woman_ratio", "不限男女");
                                    map.put("welfare_label", temp.getString("welfare_label"));
                                    map.put("all_money", temp.getString("all_money"));
                                    map.put("image_path", temp.getString("image_path"));
                                    map.put("type", temp.getString("type"));
                                    map.put("entry_bonus", "入职奖    " + temp.getString("entry_bonus"));
                                    // Kept as a string and read back in onItemClick to open the
                                    // detail screen.
                                    map.put("id", temp.getString("id"));
                                    map.put("entry_bonus", temp.getString("entry_bonus"));
                                    map.put("has_ruzhi_jiangli", temp.getString("has_ruzhi_jiangli"));
                                    map.put("has_ruzhi_hongbao", temp.getString("has_ruzhi_hongbao"));
                                    map.put("is_top", temp.getString("is_top"));
                                    map.put("customer_logo", temp.getString("customer_logo"));
                                    // Rows are appended to the shared list, never replaced, so a
                                    // second reply would add to the rows already shown.
                                    custom_result_list_items.add(map);
                                }
                                // The same list the adapter was built with is passed in, so the
                                // adapter shows every accumulated row.
                                custom_result_list_adapter.refresh(custom_result_list_items);
                                custom_result_list.setVisibility(View.VISIBLE);
                            } else
                                Toast.makeText(Post_custom.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        } catch (JSONException ex) {
                            // A missing key or wrong type in any entry stops the loop. Rows added
                            // before it stay in the list, but refresh is not called and the list
                            // stays as it was.
                            Log.v(TAG, "ex=" + ex.toString());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.post_custom_interface;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The thread reports results by sending messages to this handler rather than returning
        // them.
        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/zhineng_post";
        Map<String, Object> map = new HashMap<String, Object>();
        // The empty map means the request carries no filter parameters.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
        app = (Global) getApplication();
        back_button = (Button) findViewById(R.id.back_button);
        custom_result_list = (ListViewForScrollView) findViewById(R.id.custom_result_list);
        back_button.setOnClickListener(this);
        custom_result_list.setOnItemClickListener(this);
        // Kept hidden until a successful reply fills it.
        custom_result_list.setVisibility(View.GONE);
        custom_result_list_items = new ArrayList<Map<String, Object>>();
        custom_result_list_adapter = new Post_list_adpter(this, custom_result_list_items);
        custom_result_list.setAdapter(custom_result_list_adapter);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        Intent intent = new Intent(this, Post_info.class);
        intent.putExtra("interface", "Post_custom");
        // position indexes custom_result_list_items directly, matching the order in which the
        // handler appended rows.
        intent.putExtra("id", custom_result_list_items.get(position).get("id").toString());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back always starts ZT_host instead of returning to the previous screen, and finish
        // removes this activity so it is not left on the stack.
        Intent intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        finish();
    }
}
