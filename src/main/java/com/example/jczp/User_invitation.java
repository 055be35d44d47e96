/*
 * Shows the user's invitations in a list. onCreate posts one request to my_invitation, and the
 * reply reaches handler, where set_invitation_info turns each entry of invitationList into a row
 * map that the SimpleAdapter binds to four text views. Tapping a row opens User_invitation_info
 * with that row's id, and back opens ZT_host.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// 邀请列表
public class User_invitation extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Global app;
    private Http_Thread http_thread;
    private Button back_button;
    private ListView invitation_list;
    private SimpleAdapter invitation_list_adapter;
    private List<Map<String, Object>> invitation_list_items;
    private String get_info_url;
    private static final int GET_INFO_URL_RESULT = 0;
    private static String TAG = "ZT_recruitemnt";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_invitation_interface);

        // The translucent status bar is set only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            //设置 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 初始化控件
        http_thread = new Http_Thread(handler);
        app = (Global) getApplication();
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/my_invitation";
        back_button = (Button) findViewById(R.id.back_button);
        invitation_list = (ListView) findViewById(R.id.invitation_list);

        invitation_list_items = new ArrayList<Map<String, Object>>();
        // Keys bind to views by position: work_status to the name text, content and time to their
        // texts, and work_status_1 to the second name text. The "id" key is kept in each map but
        // not shown.
        invitation_list_adapter = new SimpleAdapter(this, invitation_list_items, R.layout.invitation_list_item,
                new String[]{"work_status", "content","time","work_status_1"},
                new int[]{R.id.invitation_name_text,R.id.invitation_conten_text,R.id.invitation_time_text,R.id.invitation_name_text_1});
        invitation_list.setAdapter(invitation_list_adapter);
        invitation_list.setDivider(new ColorDrawable(Color.rgb(162,162,162)));
        invitation_list.setDividerHeight(1);
        back_button.setOnClickListener(this);
        invitation_list.setOnItemClickListener(this);
        // 获取数据
        Map<String, Object> map = new HashMap<>();
        // The list is fetched once, when the activity is created; it stays empty until the reply
        // is handled.
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj and the network-failure text are both skipped, as in User_info.
            if (msg.obj != null && !msg.obj.toString().equals("网络不给力")) {
                switch (msg.what) {
                    case GET_INFO_URL_RESULT:
                        set_invitation_info(msg.obj.toString());
                        break;
                }
            }
        }
    };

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
        Intent intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, User_invitation_info.class);
        // position indexes the backing list directly, so rows and maps must stay in the same
        // order; the id is passed on as a string.
        intent.putExtra("id", invitation_list_items.get(position).get("id").toString());
        startActivity(intent);
    }

    private void set_invitation_info(String info) {
        try {
            JSONTokener jsonParser = new JSONTokener(info);
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // Any code other than "0" leaves the list as it was and shows a toast.
            if (person.getString("code").equals("0")) {
                // invitationList is read as a string and parsed again, so it is accepted either as
                // a JSON array or as a string that holds one.
                JSONTokener jsonParser_1 = new JSONTokener(person.getString("invitationList"));
                JSONArray arr = new JSONArray(jsonParser_1);
                // The list is cleared only after the reply parses, so a bad reply keeps the old
                // rows; a bad row stops the filling, and the rows read before it are shown.
                invitation_list_items.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = arr.getJSONObject(i);
                    Map<String, Object> map = new HashMap<>();
                    // work_status fills two views: once with "通知" appended, once as sent.
                    map.put("work_status",temp.getString("work_status")+"通知");
                    // Only the first ten characters of time are kept, so a value shaped like
                    // yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd.
                    map.put("time",temp.getString("time").substring(0,10));
                    // content joins short_name and post_name with a hyphen.
                    map.put("content",temp.getString("short_name")+"-"+temp.getString("post_name"));
                    map.put("work_status_1",temp.getString("work_status"));
                    map.put("id",temp.getString("id"));
                    invitation_list_items.add(map);
                }
                invitation_list_adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(User_invitation.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
            invitation_list_adapter.notifyDataSetChanged();
        }
    }
}
