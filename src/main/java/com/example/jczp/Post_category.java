/*
 * Shows a paged list of job posts for the category named by the launching intent's "post_category"
 * extra, and lets the user narrow it with three tag popups. initData requests the tag lists and
 * the first page. Each reply arrives in handler, which either parses tags into welfare_data,
 * post_data and other_data or appends rows through change_list_date. Closing a popup stores its
 * selections back into those fields, and a confirm message restarts at page 1, where
 * search_post_info turns the chosen flags into request fields for get_info. currentPage,
 * load_more_flag and the two clear-on-next-reply flags are shared by scrolling, pull-refresh and
 * the handler.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.post.Post_info;
import com.example.popuwindow.Post_popuwindow;
import com.example.popuwindow.Requirement_popuwindow;
import com.example.popuwindow.Welfare_popuwindow;
import com.example.ui.PullRefresh.PullRefreshLayout;
import com.example.variable.Global;
import com.sydanix.adapter.Post_list_adpter;
import com.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Post_category extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
    /**
     * Each code is handed to http_thread with a request, and the handler switches on it as
     * msg.what to tell the replies apart.
     */
    private final static int GET_INFO_1_URL_RESULT = 0 ;
    private final static int GET_INFO_2_URL_RESULT = 1 ;
    private final static int POP_YES_MESSAGE = 3 ;
    private final static int GET_LABEL_URL_RESULT = 4 ;
    private static String TAG = "ZT_recruitemnt" ;

    private Http_Thread http_thread ;
    private Global app ;
    /**
     * Endpoint 1 takes the filters as a JSON body; endpoint 2 gets only the page number in its
     * query string.
     */
    private String get_info_1_url,get_info_2_url ;
    private String get_label_url ;

    private RelativeLayout post_1_layout,post_2_layout,post_3_layout ;
    private RelativeLayout result_layout ;
    private TextView post_title_text ;
    private Button back_button ;
    private ImageView post_1_arrow,post_2_arrow,post_3_arrow ;
    private ListView post_result_list ;
    private RelativeLayout popuwindow_layout ;
    private Post_list_adpter post_result_list_adapter ;
    private List<Map<String,Object>> post_result_list_items ;
    private PullRefreshLayout refresh_layout ;
    /**
     * Both strings are passed unchanged to the popup constructors; nothing here assigns them.
     */
    private String welfare_info = "" ;
    private String post_info = "" ;

    // 弹窗
    private Welfare_popuwindow welfare_pop ;
    /**
     * Holds "label_content" (String[]), "select_flag" (int[] of the same length, 1 = chosen) and
     * "multi_select_flag". It is null until the tag reply is parsed, and tapping the bar before
     * then only shows a toast.
     */
    private Map<String,Object> welfare_data ;
    private Post_popuwindow post_pop ;
    private Map<String,Object> post_data ;
    private Requirement_popuwindow other_pop ;
    /**
     * One map per extra tag group, shaped like welfare_data plus "label_category" (shown title)
     * and "key" (the request field name).
     */
    private List<Map<String,Object>> other_data ;
    // 加载更多
    private int totalCount;
    /**
     * Set in onScroll; the footer row is counted in this index.
     */
    private int lastVisibleIndex,firstVisibleIndex;
    private ProgressBar pb;
    private TextView tvLoad;
    private View view_more;
    /**
     * Set to 1 when a filter is confirmed, so the next list reply clears the old rows, scrolls to
     * the top and resets it.
     */
    private int search_post_info_flag = 0 ;
    /**
     * The next page to request. It starts at 1, rises after each successful list reply, and is
     * reset to 1 by pull-refresh and by a confirmed filter.
     */
    private int currentPage = 1 ;
    /**
     * Set by pull-refresh so the next list reply replaces the rows instead of appending.
     */
    private int list_head_visiable_flag = 0 ;
    private int load_more_flag = 0 ; // 下一页请求中为1

    @Override
    protected int setLayout() {
        return R.layout.post_category_interface;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The handler goes to the network helper, so every reply below is processed in
        // handler.handleMessage.
        http_thread = new Http_Thread(handler) ;
        app = (Global) getApplication();

        // All three endpoints share the base address from the IP_address string resource.
        get_label_url = getString(R.string.IP_address) + "/app/rest/api/getSearchFlag" ;

        get_info_1_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_sort_recruitments" ;
        get_info_2_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/find_good_recruitments" ;

        // 初始化
        back_button = (Button) findViewById(R.id.back_button) ;
        post_1_layout = (RelativeLayout) findViewById(R.id.post_1_layout) ;
        post_2_layout = (RelativeLayout) findViewById(R.id.post_2_layout) ;
        post_3_layout = (RelativeLayout) findViewById(R.id.post_3_layout) ;
        post_1_arrow = (ImageView) findViewById(R.id.post_1_arrow) ;
        post_2_arrow = (ImageView) findViewById(R.id.post_2_arrow) ;
        post_3_arrow = (ImageView) findViewById(R.id.post_3_arrow) ;
        post_title_text = (TextView) findViewById(R.id.post_title_text) ;
        post_result_list = (ListView) findViewById(R.id.post_result_list) ;
        popuwindow_layout = (RelativeLayout) findViewById(R.id.popuwindow_layout) ;
        refresh_layout = (PullRefreshLayout) findViewById(R.id.refresh_layout) ;
        result_layout = (RelativeLayout) findViewById(R.id.result_layout) ;




        // 视图的响应
        post_result_list_items = new ArrayList<Map<String, Object>>() ;
        getLayoutInflater();
        // The adapter is given the same list instance that change_list_date later fills and
        // clears.
        post_result_list_adapter = new Post_list_adpter(Post_category.this, post_result_list_items);
        post_result_list.setAdapter(post_result_list_adapter);
        // The dim layer stays hidden until a popup opens, and each popup's dismiss listener hides
        // it again.
        popuwindow_layout.setVisibility(View.GONE);
        // 设置标签栏和列表的点击事件
        post_1_layout.setOnClickListener(this);
        post_2_layout.setOnClickListener(this);
        post_3_layout.setOnClickListener(this);
        back_button.setOnClickListener(this);
        post_result_list.setOnItemClickListener(Post_category.this);


        // The footer is added before any page arrives; setListeners removes it if the total turns
        // out to be 10 or less.
        initViews();


        // 根据上层界面的来搜索职位
        if (getIntent().getStringExtra("post_category") != null) {
            post_title_text.setText(getIntent().getStringExtra("post_category"));
            Map<String, Object> map = new HashMap<String, Object>();
            // An empty map yields a first request with only currentPage = "1" and no tag filters.
            get_info(map);
            // The reply is handled in a later message, so hud is set before the handler dismisses
            // it.
            hud = KProgressHUD.create(Post_category.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }

        // 获取标签的内容

        http_thread.Http_thread(get_label_url, GET_LABEL_URL_RESULT);

        // 刷新
        refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The refresh requests page 1 with the current tag choices.
                list_head_visiable_flag = 1 ;
                // 页数设置为1
                currentPage = 1 ;
                search_post_info() ;
                // The spinner is hidden after 2000 ms whether or not the reply has arrived.
                refresh_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh_layout.setRefreshing(false);
                    }
                 }, 2000);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button:
                onBackPressed() ;
                break ;
            case R.id.post_1_layout:
                // 福利的筛选栏
                if (welfare_data == null)
                {
                    Toast.makeText(this,"网络请求失败",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Screen height is handed to the popup; the current welfare_data is passed in,
                    // so earlier choices show as selected.
                    DisplayMetrics dm = getResources().getDisplayMetrics() ;
                    welfare_pop = new Welfare_popuwindow(Post_category.this, handler,
                            welfare_info, dm.heightPixels, welfare_data) ;
                    welfare_pop.showPopupWindow(post_1_layout);
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_1_arrow.setImageResource(R.drawable.arrow_up);
                    welfare_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_1_arrow.setImageResource(R.drawable.arrow_down);
                            // The popup's data replaces welfare_data. Dismissing does not search;
                            // the list is only requested again when POP_YES_MESSAGE arrives.
                            welfare_data = welfare_pop.getData();
                            Log.v(TAG, "welfare_data = " + welfare_data.toString());
                        }
                    });
                }
                break ;
            case R.id.post_2_layout:
                // 职位的筛选栏
                if (post_data == null)
                {
                    Toast.makeText(this,"网络请求失败",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    DisplayMetrics dm = getResources().getDisplayMetrics() ;
                    // Same flow as the welfare bar, working on post_data.
                    post_pop = new Post_popuwindow(Post_category.this, handler,
                            post_info, dm.heightPixels, post_data) ;
                    post_pop.showPopupWindow(post_1_layout);
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_2_arrow.setImageResource(R.drawable.arrow_up);
                    post_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_2_arrow.setImageResource(R.drawable.arrow_down);
                            post_data = post_pop.getData();
                            Log.v(TAG, "post_data = " + post_data.toString());
                        }
                    });
                }
                break ;
            case R.id.post_3_layout:
                // 其他的筛选栏
                if (other_data == null)
                {
                    Toast.makeText(this,"网络请求失败",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    DisplayMetrics dm = getResources().getDisplayMetrics() ;
                    // Same flow again for the extra groups, without an info string.
                    other_pop = new Requirement_popuwindow(Post_category.this, handler,
                             dm.heightPixels, other_data) ;
                    other_pop.showPopupWindow(post_1_layout);
                    popuwindow_layout.setVisibility(View.VISIBLE);
                    post_3_arrow.setImageResource(R.drawable.arrow_up);
                    other_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popuwindow_layout.setVisibility(View.GONE);
                            post_3_arrow.setImageResource(R.drawable.arrow_down);
                            other_data = other_pop.getData();
                            Log.v(TAG, "other_data = " + other_data.toString());
                        }
                    });
                }
                break ;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Any list reply, a failed one too, ends the page request in flight.
            if (msg.what == GET_INFO_1_URL_RESULT || msg.what == GET_INFO_2_URL_RESULT)
            {
                load_more_flag = 0 ;
            }
            // The network thread reports failure by sending this text as msg.obj. The progress
            // HUD is put away and the list left unchanged.
            if (msg.obj!=null&&msg.obj.toString().equals("网络不给力"))
            {
                scheduleDismiss();
                return;
            }
            switch (msg.what){
                case GET_INFO_1_URL_RESULT:
                    // "sortedRecruitments" is the array field in endpoint 1 replies, and
                    // "goodRecruitments" in endpoint 2 replies.
                    change_list_date(msg.obj.toString(),"sortedRecruitments");
                    hud.dismiss() ;
                    break ;
                case GET_INFO_2_URL_RESULT:
                    change_list_date(msg.obj.toString(), "goodRecruitments");
                    hud.dismiss() ;
                    break ;
               case POP_YES_MESSAGE:
                    // A confirmed filter requests page 1 and sets the flag that makes the reply
                    // replace the rows; the HUD stays until that reply.
                    currentPage = 1 ;
                    search_post_info_flag = 1 ;
                    search_post_info() ;
                    hud.show();
                    break ;
                case GET_LABEL_URL_RESULT :
                    // The tag reply only fills the filter data; it does not touch the list.
                    analyse_label_data(msg.obj.toString());
                    break ;

            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes post_result_list_items directly, and the footer was added as
        // non-selectable.
        Intent intent = new Intent(Post_category.this, Post_info.class);
        intent.putExtra("interface", "Post_category");
        intent.putExtra("id", post_result_list_items.get(position).get("id").toString()) ;
        // The category is forwarded, so Post_info receives the same extra this screen was opened
        // with.
        intent.putExtra("post_category",getIntent().getStringExtra("post_category")) ;
        startActivity(intent);
    }

    // 解析标签的数据
    private void analyse_label_data(String data)
    {
        try
        {
            JSONTokener jsonParser = new JSONTokener(data) ;
            JSONObject person = (JSONObject) jsonParser.nextValue() ;

            // The fields are replaced before the code check. Once a reply parses as an object, the
            // bars stop showing the failure toast even when the code is not "0".
            welfare_data = new HashMap<String, Object>() ;
            post_data = new HashMap<String, Object>() ;
            other_data = new ArrayList<Map<String,Object>>() ;

            if (person.getString("code").equals("0"))
            {
                // 福利的标签
                JSONArray welfare_json = (JSONArray) person.get("welfareTags") ;
                // 职位的标签
                JSONArray post_json = (JSONArray) person.get("positionTags") ;
                // 其他标签
                JSONArray other_json = (JSONArray)person.get("moreTags") ;

                // 福利标签
                String[] welfare_string = new String[welfare_json.length()] ;
                // Every flag starts at 0 and then the first is set, so the first tag starts
                // selected. For example, ["a","b","c"] gives select_flag [1,0,0].
                int[] welfare_flag = new int[welfare_json.length()] ;
                for (int i = 0 ; i < welfare_json.length() ; i++)
                {
                    welfare_string[i] = welfare_json.get(i).toString() ;
                    welfare_flag[i] = 0 ;
                }
                welfare_flag[0] = 1 ;
                welfare_data.put("label_content",welfare_string) ;
                welfare_data.put("select_flag",welfare_flag) ;
                // Welfare and post tags allow several choices (1); each extra group is stored with
                // 0, and search_post_info sends one value per group.
                welfare_data.put("multi_select_flag",1) ;

                // 职位标签
                String[] post_string = new String[post_json.length()] ;
                int[] post_flag = new int[post_json.length()] ;
                for (int i = 0 ; i < post_json.length() ; i++)
                {
                    post_string[i] = post_json.get(i).toString() ;
                    post_flag[i] = 0 ;
                }
                post_flag[0] = 1 ;
                post_data.put("label_content",post_string) ;
                post_data.put("select_flag",post_flag) ;
                post_data.put("multi_select_flag",1) ;

                // 其他标签
                for (int i = 0 ; i < other_json.length() ; i++)
                {
                    JSONObject temp = (JSONObject) other_json.get(i) ;
                    Map<String,Object> map = new HashMap<String,Object>() ;
                    // The title is what the popup shows; the key becomes the request field name in
                    // search_post_info.
                    map.put("label_category",temp.getString("title")) ;
                    map.put("key",temp.getString("key")) ;

                    JSONArray temp_array = (JSONArray) temp.get("tags") ;
                    String[] temp_string = new String[temp_array.length()] ;
                    int[] temp_flag = new int[temp_array.length()] ;
                    for (int j = 0 ; j < temp_array.length() ; j++)
                    {
                        temp_string[j] = temp_array.get(j).toString() ;
                        temp_flag[j] = 0 ;
                    }
                    temp_flag[0] = 1 ;
                    map.put("label_content",temp_string) ;
                    map.put("select_flag",temp_flag) ;
                    map.put("multi_select_flag",0) ;
                    other_data.add(map) ;
                }

            }
            else
            {
                Toast.makeText(this,"读取数据失败",Toast.LENGTH_SHORT).show();
            }

        }catch (JSONException ex){
            Log.v(TAG,"err = " + ex.toString());
        }

    }

    // 更改列表的数据
    private void change_list_date(String date,String value)
    {
        try {
            // value names the field that holds the post array.
            JSONTokener jsonParser = new JSONTokener(date);
            JSONObject person = (JSONObject) jsonParser.nextValue();

            // The array field is read as a string and then parsed again as a JSON array.
            jsonParser = new JSONTokener(person.getString(value));
            JSONArray arr = new JSONArray(jsonParser);

            // 是否是下拉刷新和跳转到了新的筛选条件
            // The footer is put back whatever the old total was, since an earlier short result may
            // have removed it; the new total below removes it again when one page holds all.
            // Putting it back also tells the list that its rows changed.
            if (list_head_visiable_flag == 1)
            {
                post_result_list_items.clear() ;
                list_head_visiable_flag = 0 ;
                post_result_list.removeFooterView(view_more) ;
                post_result_list.addFooterView(view_more, null, false);
            }
            if (search_post_info_flag == 1)
            {
                post_result_list_items.clear() ;
                search_post_info_flag = 0 ;
                post_result_list.removeFooterView(view_more) ;
                post_result_list.addFooterView(view_more, null, false);
                // Only a new filter jumps back to the top; pull-refresh leaves the scroll position
                // alone.
                post_result_list.smoothScrollToPosition(0);
            }

            if (person.getString("code").equals("0")) {
                totalCount = person.getInt("total");
                // Called on each successful reply: with more than 10 posts the scroll listener is
                // attached, otherwise the footer is removed.
                setListeners() ;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject temp = (JSONObject) arr.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Short name and post name are joined with no separator.
                    map.put("post_name",temp.getString("short_name") + temp.getString("post_name")) ;
                    map.put("address",temp.getString("city")) ;
                    map.put("job_category",temp.getString("job_category")) ;
                    map.put("entry_bonus",temp.getString("entry_bonus")) ;
                    map.put("has_ruzhi_jiangli",temp.getString("has_ruzhi_jiangli")) ;
                    map.put("has_ruzhi_hongbao",temp.getString("has_ruzhi_hongbao")) ;
                    map.put("is_top",temp.getString("is_top")) ;
                    map.put("customer_logo",temp.getString("customer_logo")) ;
                    // "1/0" becomes the men-only text and "0/1" the women-only text; any other
                    // ratio becomes the no-restriction text.
                    if (temp.getString("man_woman_ratio").equals("1/0"))
                    {
                        map.put("man_woman_ratio","限男") ;
                    }
                    else if (temp.getString("man_woman_ratio").equals("0/1"))
                    {
                        map.put("man_woman_ratio","限女") ;
                    }
                    else
                    {
                        map.put("man_woman_ratio","不限男女") ;
                    }

                    map.put("welfare_label",temp.getString("welfare_label")) ;
                    map.put("all_money",temp.getString("all_money")) ;
                    map.put("image_path",temp.getString("image_path")) ;
                    map.put("type",temp.getString("type")) ;
                    map.put("id",temp.getString("id")) ;

                    post_result_list_items.add(map);
                }
                // 刷新数据
                post_result_list_adapter.refresh(post_result_list_items);
                // 当前的页面 + 1
                currentPage ++ ;
                // Example: with total 25, once 25 rows are loaded the footer is removed and no
                // further load can start from it.
                if (post_result_list_items.size() >= totalCount)
                {
                    post_result_list.removeFooterView(view_more) ;
                }
                if (totalCount <= 10)
                {
                    //隐藏“点击加载更多”
                    post_result_list.removeFooterView(view_more) ;
                }

                // A total of 0 shows the empty-result layout over the list; any other total hides
                // it.
                if (totalCount == 0)
                {
                    result_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    result_layout.setVisibility(View.GONE);
                }
            }
            else{
                Toast.makeText(this,"读取数据失败",Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException ex) {
            Log.v(TAG, "err = " + ex.toString());
            // Rows added before a bad one are shown, so the list and its rows agree.
            post_result_list_adapter.refresh(post_result_list_items);
        }
    }
    // 通过标签搜索岗位
    private void search_post_info()
    {
        // The map gets one entry per filter field, and get_info adds the page number.
        Map<String,Object> map = new HashMap<String,Object>() ;
        // Until the tags have come (or when their request failed) no tag can have been chosen, so
        // the page is asked for without them.
        if (post_data == null || post_data.get("label_content") == null)
        {
            get_info(map);
            return;
        }

        // 福利标签的数据
        String welfare_select = "" ;
        // Each chosen tag is followed by "；". For example, tags ["a","b","c"] with flags [1,0,1]
        // give "a；c；".
        String[] welfare_string = (String[]) welfare_data.get("label_content") ;
        int[] welfare_flag = (int[]) welfare_data.get("select_flag");

        for (int i = 0 ; i < welfare_string.length ; i++)
        {
            if (welfare_flag[i] == 1)
            {
                welfare_select += welfare_string[i] + "；" ;
            }
        }
        map.put("welfare",welfare_select) ;

        // 职位标签的数据
        String post_select = "" ;
        String[] post_string = (String[]) post_data.get("label_content") ;
        int[] post_flag = (int[]) post_data.get("select_flag");

        for (int i = 0 ; i < post_string.length ; i++)
        {
            if (post_flag[i] == 1)
            {
                post_select += post_string[i] + "；" ;
            }
        }
        map.put("post_name",post_select) ;

        // 其他的标签
        for (int i = 0 ; i < other_data.size() ; i++)
        {
            String temp_select = "" ;

            String temp_category = other_data.get(i).get("key").toString() ;

            String[] temp_string = (String[]) other_data.get(i).get("label_content");
            int[] temp_flag = (int[]) other_data.get(i).get("select_flag");

            for (int j = 0 ; j < temp_string.length ; j++)
            {
                if (temp_flag[j] == 1)
                {
                    temp_select =  temp_string[j] ;
                }
            }
            map.put(temp_category,temp_select) ;
        }
        Log.v(TAG, "result_map = " + map.toString());
        // The same filter map serves a refresh, a new filter and loading the next page; only
        // currentPage differs.
        get_info(map);
    }

    // 返回键
    @Override
    public void onBackPressed() {

        // Back opens ZT_host and finishes this screen instead of returning to the previous screen.
        Intent intent = new Intent(Post_category.this,ZT_host.class) ;
        startActivity(intent);
        finish() ;
    }
    // 加载
    private void initViews() {
        // The footer holds the progress bar and load text that onScrollStateChanged shows when the
        // next page is requested.
        view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog,null);
        pb = (ProgressBar) view_more.findViewById(R.id.progressBar);
        tvLoad = (TextView) view_more.findViewById(R.id.tv_Load);
        // Passing false makes the footer row non-selectable, so tapping it does not reach
        // onItemClick.
        post_result_list.addFooterView(view_more,null,false);
    }

    private void setListeners() {
        // The threshold 10 is also used in change_list_date to drop the footer.
        if (totalCount>10)
        {
            post_result_list.setOnScrollListener(this);
        }
        else
        {
            post_result_list.removeFooterView(view_more) ;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row, counting the footer when it is attached.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        firstVisibleIndex = firstVisibleItem ;
        // totalItemCount counts the footer, so this matches once every post is loaded. For
        // example, total 23 gives 23 rows plus the footer, which is 24.
        if (totalItemCount == totalCount + 1)
        {
            post_result_list.removeFooterView(view_more) ;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // lastVisibleIndex counts the footer row, so it equals the adapter count only when the
        // footer itself is the last visible row.
        // A stop while the next page is still on its way asks for nothing, so no page comes twice.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == post_result_list_adapter.getCount() && load_more_flag == 0) {
            //判断是否是“上拉加载更多”的状态
            load_more_flag = 1 ;
            // The footer's progress bar and text are made visible while the next page is
            // requested.
            pb.setVisibility(View.VISIBLE);
            tvLoad.setVisibility(View.VISIBLE);
            // 加载更多数据操作...
            search_post_info();

        }
    }

    // 通过返回的状态向后台请求数据
    private void get_info(Map<String,Object> map)
    {
        // The page is sent as a string and is read when the request is sent, so the value set by
        // the caller applies.
        map.put("currentPage", "" + currentPage) ;

        // The category extra picks the request. The first category adds a "day_worker" field and
        // posts the map as JSON to endpoint 1. The second ignores the map and sends only the page.
        // The third posts the map to endpoint 1. Any other category sends nothing.
        if (getIntent().getStringExtra("post_category").equals("日结兼职"))
        {
            map.put("day_worker", "日结工");
            JsonUtil jsonUtil = new JsonUtil();
            Log.v(TAG, "json = " + jsonUtil.ObjectToJson(map));
            http_thread.post_thread_1000(get_info_1_url, GET_INFO_1_URL_RESULT,
                    jsonUtil.ObjectToJson(map));
        }
        else if (getIntent().getStringExtra("post_category").equals("热门企业"))
        {

            // Endpoint 2 gets an empty body, so the tag choices do not affect this category's
            // list.
            http_thread.post_thread_1000(get_info_2_url + "?currentPage=" + currentPage, GET_INFO_2_URL_RESULT, "");

        }
        else if (getIntent().getStringExtra("post_category").equals("热门职位"))
        {
            JsonUtil jsonUtil = new JsonUtil();
            Log.v(TAG, "json = " + jsonUtil.ObjectToJson(map));
            http_thread.post_thread_1000(get_info_1_url, GET_INFO_1_URL_RESULT,
                    jsonUtil.ObjectToJson(map));

        }
    }

}
