/*
 * Shows the user's list of followed job postings. onCreate posts to the follow-history endpoint
 * through Http_Thread, and the reply comes back to handler with what set to GET_INFO_URL_RESULT.
 * handler hands the body to selection_info, which refills selection_list_items in place and
 * notifies the adapter that was built on that same list. Tapping a row opens Post_info with that
 * row's id, and both back paths go to ZT_host and finish this activity.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.jczp.post.Post_info;
import com.example.variable.Global;
import com.sydanix.adapter.User_select_adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_selection extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static String TAG = "ZT_recruitemnt";

    private Http_Thread http_thread;
    private Global app;

    private final static int GET_INFO_URL_RESULT = 0;

    private String get_info_url;

    private Button back_button;

    private ListView selection_list;

    /**
     * The adapter holds this same list object, so selection_info must clear and refill it rather
     * than assign a new list, and must then call notifyDataSetChanged.
     */
    private List<Map<String, Object>> selection_list_items;

    private User_select_adapter selection_list_adapter;

    /**
     * Http_Thread posts replies here on the main thread. A body equal to the network-failure text
     * is dropped without a toast, so the list keeps whatever it showed before.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {

                return;
            }

            switch (msg.what) {
                case GET_INFO_URL_RESULT:

                    selection_info(msg.obj.toString());

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_selection_interface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        http_thread = new Http_Thread(handler);
        app = (Global) getApplication();

        get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/guanzhu_history";

        back_button = (Button) findViewById(R.id.back_button);
        selection_list = (ListView) findViewById(R.id.selection_list);

        back_button.setOnClickListener(this);
        selection_list.setOnItemClickListener(this);

        selection_list_items = new ArrayList<>();
        selection_list_adapter = new User_select_adapter(this, selection_list_items);
        selection_list.setAdapter(selection_list_adapter);

        // The request carries no parameters of its own.
        Map<String, Object> map = new HashMap<>();
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, Post_info.class);

        // Tags the launch with the value "user_selection" under the key "interface".
        intent.putExtra("interface", "user_selection");
        // position indexes selection_list_items directly, which lines up because the adapter
        // renders that same list; the id was stored as a string in selection_info.
        intent.putExtra("id", selection_list_items.get(position).get("id").toString());

        startActivity(intent);
    }

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:

                onBackPressed();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the back button and the system back key both start
        // ZT_host and close this screen.
        Intent intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    /**
     * Expects an object with "code" and "guanzhuList"; the list is read before the code is
     * checked, so a failure reply without that key ends in the catch, which shows the toast.
     */
    private void selection_info(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);

            JSONObject person = (JSONObject) jsonParser.nextValue();
            JSONTokener jsonParser1 = new JSONTokener(person.getString("guanzhuList"));

            JSONArray arr = new JSONArray(jsonParser1);

            if (person.getString("code").equals("0")) {

                // Clearing first keeps a repeated reply from duplicating rows.
                selection_list_items.clear();

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);

                    Map<String, Object> map = new HashMap<>();
                    // short_name and post_name are joined with no separator.
                    map.put("post_name", temp.getString("short_name") + temp.getString("post_name"));
                    map.put("address", temp.getString("city"));
                    map.put("job_category", temp.getString("job_category"));
                    // Keeps the first ten characters of TIME, so a value shaped like yyyy-MM-dd
                    // HH:mm:ss shows as yyyy-MM-dd.
                    map.put("TIME", temp.getString("TIME").substring(0, 10));

                    // Splits on the full-width semicolon, so "A；B；C" becomes welfare_0 to
                    // welfare_2; the number of welfare keys differs from row to row.
                    String[] temp_string = temp.getString("welfare_label").split("；");
                    for (int j = 0; j < temp_string.length; j++) {
                        map.put("welfare_" + j, temp_string[j]);
                    }

                    map.put("all_money", temp.getString("all_money") + "元/月");
                    map.put("type", temp.getString("type"));
                    map.put("id", temp.getString("id"));
                    map.put("record_name", "关注时间:");
                    // The summary line joins city, job_category and type with " | ", for example
                    // "X | Y | Z".
                    map.put("content", temp.getString("city") + " | " +
                            temp.getString("job_category") + " | " +
                            temp.getString("type"));

                    selection_list_items.add(map);
                }

                // Called once after the loop; after a JSONException partway through, the catch
                // calls it instead.
                selection_list_adapter.notifyDataSetChanged();


            } else {
                Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
            // Rows may already have been cleared or partly refilled when parsing failed, so the
            // adapter is notified to keep the ListView in step with the list.
            selection_list_adapter.notifyDataSetChanged();
            Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

}
