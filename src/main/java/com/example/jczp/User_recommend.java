/*
 * Lists the user's recommendations. On creation, and on each new Intent, it posts an empty request
 * to get_recommend_list. analyse_info turns the reply's recommendList into row maps in
 * recommend_data, the same list the Recommend_adapter was built with, so notifyDataSetChanged
 * redraws from it. Tapping a row whose has_tuijian_hongbao is "1" opens Hongbao with that row's
 * id. Two other views open Add_recommend and Recommend_introduction, and the back button uses the
 * default back behaviour.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.sydanix.adapter.Recommend_adapter;
import com.sydanix.hongbao.Hongbao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class User_recommend extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private static String TAG = "ZT_recruitemnt";
    private Http_Thread http_thread;
    private String get_info_url;

    private Button back_button;
    private ImageView introduction_image; // 推荐简介
    private RelativeLayout recommend_layout; // 立即推荐
    private ListView recommend_list; // 推荐列表


    // list数据
    private List<Map<String, Object>> recommend_data;
    /**
     * Holds a reference to recommend_data, which is only cleared and refilled, never replaced, so
     * the adapter always reads the current rows.
     */
    private Recommend_adapter recommend_adapter;

    // 获取推荐信息
    private static final int GET_INFO_URL_RESULT = 0;

    /**
     * Sends the body text of GET_INFO_URL_RESULT replies to analyse_info; a reply equal to the
     * network-failure text is dropped and the list is left unchanged.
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

                switch (msg.what) {
                    case GET_INFO_URL_RESULT:
                        analyse_info(msg.obj.toString());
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
        setContentView(R.layout.user_recommend_interface);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/get_recommend_list";

        back_button = (Button) findViewById(R.id.back_button);
        recommend_list = (ListView) findViewById(R.id.tuijian_list);
        recommend_layout = (RelativeLayout) findViewById(R.id.tuijian_layout);
        introduction_image = (ImageView) findViewById(R.id.introduction_image);

        back_button.setOnClickListener(this);
        introduction_image.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        recommend_list.setOnItemClickListener(this);

        // Created once, before the adapter, because the adapter is built on this exact list
        // object.
        recommend_data = new ArrayList<Map<String, Object>>();
        recommend_adapter = new Recommend_adapter(this, recommend_data);

        recommend_list.setAdapter(recommend_adapter);
        // Divider colour is set from the hex string, with a height of 3 pixels.
        recommend_list.setDivider(new ColorDrawable(Color.parseColor("#f8f8f8")));
        recommend_list.setDividerHeight(3);

        Map<String, Object> dataMap = new HashMap<String, Object>();
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, dataMap);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.tuijian_layout:
                Intent intent = new Intent(User_recommend.this, Add_recommend.class);
                startActivity(intent);
                break;

            case R.id.introduction_image:
                Intent intent2 = new Intent(User_recommend.this, Recommend_introduction.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }


    /**
     * Builds each row map with the keys info_text, has_tuijian_hongbao, status_text and id.
     * info_text joins the name and phone with four spaces, so "A" and "123" give "A    123".
     * recommend_name, recommend_phone, has_tuijian_hongbao and status are required in every entry,
     * and a missing one throws.
     */
    private void analyse_info(String result)
    {
        JSONObject person, tmp_obj;
        JSONTokener jsonParser;

        JSONArray arr;
        try
        {
            jsonParser = new JSONTokener(result);
            person = (JSONObject) jsonParser.nextValue();
            // recommendList is read as a string and re-parsed. It is read before code is checked,
            // so a failure reply without this key goes to the catch.
            jsonParser = new JSONTokener(person.getString("recommendList"));
            arr = new JSONArray(jsonParser);

            if (person.getString("code").equals("0"))
            {
                // Cleared only once the reply has parsed with code "0", so a bad or failed reply
                // keeps the rows shown; a bad row stops the filling, and the rows before it show.
                recommend_data.clear();
                for (int i = 0; i < arr.length(); i++)
                {
                    // Throws when an element of the array is not a JSON object, which ends the
                    // loop through the catch.
                    tmp_obj = arr.getJSONObject(i);
                    Map<String, Object> info_list = new HashMap<String, Object>();
                    info_list.put("info_text", tmp_obj.getString("recommend_name") + "    " + tmp_obj.getString("recommend_phone"));
                    info_list.put("has_tuijian_hongbao", tmp_obj.getString("has_tuijian_hongbao"));
                    info_list.put("status_text", tmp_obj.getString("status"));
                    // id is optional in a row; "-1" is stored when it is absent, so onItemClick
                    // can always call toString on it.
                    if (tmp_obj.has("id"))
                    {
                        info_list.put("id", tmp_obj.getString("id"));
                    }
                    else
                    {
                        info_list.put("id", "-1");
                    }

                    recommend_data.add(info_list);
                }

                recommend_adapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(User_recommend.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException ex)
        {
            Log.v(TAG,"ex = "+ex.toString());
            // Needed because a failure inside the loop leaves recommend_data changed without
            // reaching the notifyDataSetChanged call at the end of the try.
            recommend_adapter.notifyDataSetChanged();
            Toast.makeText(User_recommend.this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Runs when an Intent reaches this existing instance. setIntent keeps getIntent() current, and
     * the list is requested again; the old rows stay shown until a reply with code "0" clears
     * them.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 重新获取推荐列表
        Map<String, Object> dataMap = new HashMap<String, Object>();
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, dataMap);
    }


    /**
     * position indexes recommend_data directly, and the flag is compared as text, so only "1"
     * opens Hongbao. The row's id, or "-1" when the reply had none, is passed along as "id".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 有推荐红包时打开红包页面
        if (recommend_data.get(position).get("has_tuijian_hongbao").toString().equals("1"))
        {
            Intent intent = new Intent(User_recommend.this, Hongbao.class);
            intent.putExtra("hongbao_type", "tuijian");
            intent.putExtra("id", recommend_data.get(position).get("id").toString());
            startActivity(intent);
        }
    }
}
