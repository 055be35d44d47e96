/*
 * Lets the user choose and reorder navigation channels in a four-column grid, then saves the
 * choice to the server. init attaches a drag-enabled RecyclerView to ChannelAdapter over two
 * lists, the chosen channels and the remaining ones, and then requests both from the server.
 * analyse_info parses the reply into those same list objects and refreshes the adapter. Save posts
 * the adapter's selected channel ids; on success it opens ZT_host with a refresh extra and
 * finishes.
 */
package com.example.jczp.daohang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.ZT_host;
import com.example.jczp.daohang.adapter.ChannelAdapter;
import com.example.jczp.daohang.util.ChannelEntity;
import com.example.jczp.daohang.util.ItemDragHelperCallback;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChannelActivity extends AppCompatActivity implements View.OnClickListener
{
    public static String TAG = "ZT_recruitemnt";
    /**
     * Chosen channels. The adapter is given this same list instance, so what analyse_info appends
     * is what the grid shows, until save re-points this field.
     */
    private List<ChannelEntity> items;
    private List<ChannelEntity> otherItems;

    private ChannelAdapter adapter;
    private RecyclerView mRecy;
    private ImmersionBar mImmersionBar;

    private Button back_button;
    private Button save_button;
    //服务器接口
    private String get_info_url,save_info_url;
    //线程类
    private Http_Thread http_thread;
    //返回结果的标记
    private static final int GET_INFO_RESULT =0;
    private static final int SAVE_INFO_RESULT =1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_interface);
        http_thread=new Http_Thread(handler);
        get_info_url=getString(R.string.IP_address)+"/app/rest/api/getAddMoreDaohang";
        save_info_url=getString(R.string.IP_address)+"/app/rest/api/saveDaohang";

        back_button=(Button)findViewById(R.id.back_button);
        save_button=(Button)findViewById(R.id.save_button);
        mImmersionBar = ImmersionBar.with(this);
        // ImmersionBar is set to adjust-resize keyboard mode so the window resizes when the soft
        // keyboard appears.
        mImmersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        mRecy = (RecyclerView) findViewById(R.id.recy);
        init();
        back_button.setOnClickListener(this);
        save_button.setOnClickListener(this);
    }

    private void init()
    {
        items=new ArrayList<>();
        otherItems=new ArrayList<>();
        final GridLayoutManager manager = new GridLayoutManager(this,4);
        mRecy.setLayoutManager(manager);
        // ItemTouchHelper provides drag-to-reorder, and the adapter also receives the helper.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);

        adapter = new ChannelAdapter(this, helper, items, otherItems);

        // 频道项占一格，其余（标题等）占满一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With four spans, four channel cells share a row, while any other view type, e.g.
                // 2, returns 4 and takes a whole row.
                int viewType = adapter.getItemViewType(position);
                return (viewType == 1 || viewType == 3) ? 1 : 4;
            }
        });


        mRecy.setAdapter(adapter);

        // Clicks on a chosen channel are accepted but do nothing.
        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });

        Map<String, Object> map=new HashMap<>();
        // Posted after the adapter is attached, because analyse_info appends to items and
        // otherItems and then notifies the adapter.
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
    }

    /**
     * Releases the ImmersionBar set up in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.save_button:
                Map<String, Object> map=new HashMap<>();
                // items now points at the adapter's current selection, so the ids follow the order
                // the user left after dragging.
                items=adapter.get_selet_item();
                // Ids are joined with a trailing comma. For example, ids 3 and 7 give "3,7,", and
                // an empty selection sends an empty string.
                String daohang="";
                for(int i=0;i<items.size();i++)
                {
                    daohang+=items.get(i).getId();
                    daohang+=",";
                    Log.d(TAG, "onClick: "+items.get(i).getId());
                }
                map.put("daohang",daohang);
                http_thread.post_info(save_info_url,SAVE_INFO_RESULT,map);
                break;
            default:
                break;
        }

    }


    /**
     * A network-failure reply to either request shows a toast and returns before the switch.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if(msg.obj!=null)
            {
                if(msg.obj.toString().equals("网络不给力"))
                {
                    Toast.makeText(ChannelActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            switch (msg.what)
            {
                case GET_INFO_RESULT:   //获取导航信息结果
                    analyse_info(msg.obj.toString());
                    break;
                case SAVE_INFO_RESULT:  //保存导航结果
                    try
                    {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        String result=person.getString("code");
                        // Code "0" means saved: ZT_host is started with dahang_refresh set to "1"
                        // and this screen closes. Any other code keeps the user here with a
                        // failure toast.
                        if(result.equals("0"))
                        {  //保存成功
                            Intent intent=new Intent(ChannelActivity.this,ZT_host.class);
                            intent.putExtra("dahang_refresh","1");
                            startActivity(intent);
                            finish();
                        } else
                        {
                            Toast.makeText(ChannelActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // Re-enabled after every save reply that reaches this case, whether it
                    // succeeded, failed or could not be parsed.
                    save_button.setEnabled(true);
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Appends daohangList entries to items and moreList entries to otherItems, keeping the
     * server's order and copying only name and id.
     */
    private void analyse_info(String data)
    {
        try
        {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject person = (JSONObject) jsonTokener.nextValue();
            // If code is not "0", both lists stay as they were and the adapter is still notified.
            if (person.getString("code").equals("0"))
            {
                JSONArray item_array = (JSONArray) person.get("daohangList");
                for (int  i=0;i<item_array.length();i++) {
                    JSONObject temp=(JSONObject) item_array.get(i);
                    ChannelEntity entity=new ChannelEntity();
                    // A missing name or id throws JSONException. Entries already added stay in the
                    // lists, and notifyDataSetChanged below is skipped.
                    entity.setName(temp.getString("name")); //名称
                    entity.setId(temp.getString("id"));
                    items.add(entity);
                }

                JSONArray other_array = (JSONArray) person.get("moreList");
                for (int  i=0;i<other_array.length();i++) {
                    JSONObject temp=(JSONObject) other_array.get(i);
                    ChannelEntity entity=new ChannelEntity();
                    entity.setName(temp.getString("name")); //名称
                    entity.setId(temp.getString("id"));
                    otherItems.add(entity);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
