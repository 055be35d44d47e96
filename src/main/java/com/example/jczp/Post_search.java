/*
 * Runs the job-search screen: the user types a query or taps a hot post, hot company or suggestion
 * label, and the matching job posts appear in a paged list. Every server call goes out through one
 * Http_Thread built on the handler below and carries one of three request codes, which the handler
 * switches on as msg.what to parse the JSON reply. A page reply either replaces the rows or
 * appends to them, depending on list_head_visiable_flag. currentPage, totalCount and
 * load_more_flag are shared by the search, pull-to-refresh and scroll paths to decide which page
 * comes next and when paging stops.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.post.Post_info;
import com.example.ui.PullRefresh.PullRefreshLayout;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;
import com.sydanix.adapter.Post_list_adpter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Post_search extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private static String TAG = "ZT_recruitemnt";
	private RelativeLayout search_layout;
	private EditText search_edit;
	private Button clear_button;
	private Button search_cancel_button;
	/**
	 * Holds 0 while the right-hand button acts as "取消" (leave the screen) and 1 while it acts as
	 * "搜索"; the text watcher sets it to 1 whenever the box holds text, and search() and the clear
	 * button put it back to 0.
	 */
	private int search_cancel_flag = 0;
	private LinearLayout hot_post_layout;
	private Tab_4_GridView post_gridview,company_gridview;
	private Lable_adapter post_adapter,company_adapter;
	private Map<String,Object> post_data,company_data;
	/**
	 * Label texts from the last hot-label reply, indexed by grid position in onItemClick; they
	 * stay null until that reply has been parsed.
	 */
	private String[] post_content,company_content;
	
	private LinearLayout hot_company_layout;
	private ListView search_result_list;
	
	private View view_more;	// 显示"加载更多"
	private ProgressBar pb;	// 进度条
	private TextView tvLoad; // 显示"加载更多"和正在加载
	private PullRefreshLayout refresh_layout;

	private String post_search_url,search_label_url,search_content_url;
	
	/**
	 * Rows of the result list, shared with search_result_list_adapter; a new search or refresh
	 * clears them, and each further page appends to them.
	 */
	private List<Map<String,Object>> search_result_list_items;
	private Post_list_adpter search_result_list_adapter;
	
	/**
	 * totalCount is the "total" field of the last successful page reply and decides when the
	 * footer goes away and when scrolling may fetch more.
	 */
	private int lastVisibleIndex,totalCount; // 记录最后看到的item位置，总记录数
	private int firstVisibleIndex;	// 记录第一个看到的item的位置
	private int currentPage = 1; // 记录当前加载在第几页
	private int list_head_visiable_flag = 0; // 点击搜索或下拉刷新时设置为1，则新数据清除老数据
	private int load_more_flag = 0; // 下一页请求中为1
	
	private LinearLayout search_result_count_layout; // 用于显示一共有多少个内容
	private TextView search_result_count_text; // 用于显示一共有多少个搜索结果
	
	/**
	 * Tapping a label or suggestion sets this to 1 before writing the box, so the text change that
	 * follows asks for no suggestions; emptying the box sets it to 1, and the clear button sets it
	 * back to 0.
	 */
	private int search_content_select_flag = 0; // 为0时输入内容变化会请求搜索建议
	private ListView search_content_list;
	private List<Map<String,Object>> search_content_data;
	private SimpleAdapter search_content_adapter;
	private LinearLayout search_content_layout;
	/**
	 * Request codes passed with each call and read back as msg.what in the handler.
	 */
	private static final int POST_SEARCH_URL_RESULT = 0;
	private static final int SEARCH_LABEL_URL_RESULT = 1;
	private static final int SEARCH_CONTENT_URL_RESULT = 2;
	private Http_Thread http_thread;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
    {
    	public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Any search reply, a failed one too, ends the page request in flight.
            if(msg.what == POST_SEARCH_URL_RESULT)
            	load_more_flag = 0;
            // A reply that is exactly this network-failure text is dropped for every request code;
            // only the page-request flag above has already been reset.
            if(msg.obj!=null && msg.obj.toString().equals("网络不给力"))
        		return;
            switch (msg.what)
            {
	            case POST_SEARCH_URL_RESULT:
	            	try {
	            		
	                    JSONTokener jsonParser = new JSONTokener(msg.obj.toString());  
	                    JSONObject person = (JSONObject)jsonParser.nextValue();
	                    // Set to 1 by search() and by pull-to-refresh, so the rows of the previous
	                    // query are cleared only once the new reply is here, not when it is
	                    // requested.
	                    if(list_head_visiable_flag == 1)
	                    {
	                    	search_result_list_items.clear();
	                    	list_head_visiable_flag = 0;
	                    	
	                    	// The footer is removed and added again. This makes sure exactly one
	                    	// "load more" footer is attached, even if an earlier result with few
	                    	// rows had already removed it; the new total read further down removes
	                    	// it again when one page holds everything. Adding it also tells the
	                    	// list that its rows changed, so no cleared row stays on screen.
	                    	search_result_list.removeFooterView(view_more);
	                    	search_result_list.addFooterView(view_more, null, false);
	                    }
	                    
	                    // "code" equal to "0" marks success; any other code leaves the rows
	                    // untouched and only shows a toast.
	                    if(person.getString("code").equals("0"))
	                    {
	                    	// 获取整体的数据
	                    	JSONTokener jsonParser_1 = new JSONTokener(person.getString("recruitInfos"));   
	                    	JSONArray arr = new JSONArray(jsonParser_1);   
	                    	totalCount = person.getInt("total"); // 记录总记录数
	                    	// Re-checked on every page reply, because a new query can bring a
	                    	// total that changes whether paging is needed.
	                    	setListeners();
	                    	search_result_count_text.setText(""+totalCount);
	                    	
	                    	Log.v(TAG,"arr.length() = "+arr.length());
		                    for(int i=0;i<arr.length();i++)
		                    {
		                    	JSONObject temp = (JSONObject) arr.get(i);
		                    	
		                    	Map<String,Object> map = new HashMap<String,Object>();
		                    	// The shown title joins the short name and the post name with no
		                    	// separator.
		                    	map.put("post_name", temp.getString("short_name")+temp.getString("post_name"));
		                    	map.put("address", temp.getString("city"));
		                    	map.put("job_category", temp.getString("job_category"));
		                    	// "1/0" becomes men only, "0/1" becomes women only, and any other
		                    	// value, an empty one too, becomes no restriction.
		                    	if(temp.getString("man_woman_ratio").equals("1/0"))
		                    		map.put("man_woman_ratio", "限男");
		                    	else if(temp.getString("man_woman_ratio").equals("0/1"))
		                    		map.put("man_woman_ratio", "限女");
		                    	else
		                    		map.put("man_woman_ratio", "不限男女");
		                    	map.put("welfare_label", temp.getString("welfare_label"));
		                    	map.put("all_money", temp.getString("all_money"));
		                    	map.put("image_path", temp.getString("image_path"));
		                    	map.put("entry_bonus", temp.getString("entry_bonus"));
		                    	map.put("has_ruzhi_jiangli", temp.getString("has_ruzhi_jiangli"));
		                    	map.put("has_ruzhi_hongbao", temp.getString("has_ruzhi_hongbao"));
		                    	map.put("is_top", temp.getString("is_top"));
		                    	map.put("customer_logo", temp.getString("customer_logo"));
		                    	map.put("type", temp.getString("type"));
		                    	map.put("id", temp.getString("id"));
		                    	
		                    	search_result_list_items.add(map);
		                    }
		                    // Once all rows are here the footer is dropped: with a total of 25 and
		                    // pages of 10, rows reach 10, then 20, then 25, and only after the
		                    // third page does 25 <= 25 hold.
		                    if(totalCount<=search_result_list_items.size())
		                    {
		                    	search_result_list.removeFooterView(view_more);
		    	            }
		                    search_result_list_adapter.refresh(search_result_list_items);
		                    // Moved forward only after a successful page, so the next scroll
		                    // request asks for the page after the one just shown; a failed reply
		                    // leaves it unchanged and the same page is asked for again.
		                    currentPage++;
		                    
		                    search_result_count_layout.setVisibility(View.VISIBLE);
		                    search_result_list.setVisibility(View.VISIBLE);
	                    }
	                    else
	                    {
	                    	Toast.makeText(Post_search.this,"读取数据失败",Toast.LENGTH_SHORT).show();
	                    }
	            	}
	            	catch(JSONException ex)
	            	{
	            		Log.v(TAG,"ex = "+ex);
	            		// Rows added before a bad one are shown, and the user hears of the failure.
	            		search_result_list_adapter.refresh(search_result_list_items);
	            		Toast.makeText(Post_search.this,"读取数据失败",Toast.LENGTH_SHORT).show();
	            	}
	            	
	            	break;
	            case SEARCH_LABEL_URL_RESULT:
	            	try {
	            		
	                    JSONTokener jsonParser = new JSONTokener(msg.obj.toString());  
	                    JSONObject person = (JSONObject)jsonParser.nextValue();
	                    // Both arrays are read before "code" is checked, so a reply lacking either
	                    // one throws, is only logged, and leaves the label grids as they were.
	                    JSONArray hot_customer = (JSONArray)person.get("hot_customer");
	                    JSONArray hot_post = (JSONArray)person.get("hot_post");
	                    if(person.getString("code").equals("0"))
	                    {
		                    // Each label gets a 0 flag, so nothing starts out selected; the arrays
		                    // stay the same length as the label texts they belong to.
		                    int select_flag[] = new int[hot_customer.length()];
		                    company_content = new String[hot_customer.length()];
		                    for(int i=0;i<hot_customer.length();i++)
		                    {
		                    	company_content[i] = hot_customer.get(i).toString();
		                    	select_flag[i] = 0;
		                    }
		                    company_data.put("label_content", company_content);
		                    company_data.put("select_flag", select_flag);
		                    company_data.put("multi_select_flag", 0);	// 0为单选，1为多选
		                    company_data.put("label_category", "热门企业");
		                    
		                    int select_flag_1[] = new int[hot_post.length()];
		                    post_content = new String[hot_post.length()];
		                    for(int i=0;i<hot_post.length();i++)
		                    {
		                    	post_content[i] = hot_post.get(i).toString();
		                    	select_flag_1[i] = 0;
		                    }
		                    post_data.put("label_content", post_content);
		                    post_data.put("select_flag", select_flag_1);
		                    post_data.put("multi_select_flag", 0);	// 0为单选，1为多选
		                    post_data.put("label_category", "热门岗位");
		                    
		                    // Fresh adapters are built for every label reply rather than
		                    // refreshing the old ones, so the grids always show the latest texts.
		                    post_adapter = new Lable_adapter(Post_search.this, post_data);
		    				post_gridview.setAdapter(post_adapter);
		    				company_adapter = new Lable_adapter(Post_search.this, company_data);
		    				company_gridview.setAdapter(company_adapter);
	                    }
	                    else
	                    {
	                    	Toast.makeText(Post_search.this,"读取数据失败",Toast.LENGTH_SHORT).show();
	                    }
	            	}
	            	catch(JSONException ex)
	            	{
	            		Log.v(TAG,"ex = "+ex);
	            	}
	            	
	            	break;
	            case SEARCH_CONTENT_URL_RESULT:
	            	// 解析内容建议结果
	            	analyse_content_info(msg.obj.toString());
	            	break;
	            default:
	            	break;
            }
        }
    };

	@Override
	protected int setLayout() {
		return R.layout.post_search_interface;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		// The handler must exist before this thread is built, because the thread gets it here and
		// hands every reply to it.
		http_thread = new Http_Thread(handler);
		
		// Search and suggestions use the search address, while hot labels come from the main IP
		// address.
		post_search_url = getString(R.string.search_address) + "/cus/mobileSearch";
		search_label_url = getString(R.string.IP_address)+"/app/rest/api/getHotPostCustomers";
		search_content_url = getString(R.string.search_address) + "/cus/suggest";
		
		
		search_layout = (RelativeLayout)findViewById(R.id.search_layout);
		search_edit = (EditText)findViewById(R.id.search_edit);
		clear_button = (Button)findViewById(R.id.clear_button);
		search_cancel_button = (Button)findViewById(R.id.search_cancel_button);
		hot_post_layout = (LinearLayout)findViewById(R.id.hot_post_layout);
		hot_company_layout = (LinearLayout)findViewById(R.id.hot_company_layout);
		search_result_count_layout = (LinearLayout)findViewById(R.id.search_result_count_layout);
		search_result_count_text = (TextView)findViewById(R.id.search_result_count_text);
		search_result_list = (ListView)findViewById(R.id.search_result_list);
		post_gridview = (Tab_4_GridView)findViewById(R.id.post_gridview);
		company_gridview = (Tab_4_GridView)findViewById(R.id.company_gridview);
		refresh_layout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
		search_content_list = (ListView)findViewById(R.id.search_content_list);
		search_content_layout = (LinearLayout)findViewById(R.id.search_content_layout);
		
		search_result_list_items = new ArrayList<Map<String,Object>>();
		search_result_list_adapter = new Post_list_adpter(Post_search.this, search_result_list_items);
		search_result_list.setAdapter(search_result_list_adapter);
		search_result_list.setOnItemClickListener(this);
		
		search_content_data = new ArrayList<Map<String,Object>>();
		search_content_adapter = new SimpleAdapter(Post_search.this, search_content_data, R.layout.search_content_item,
				new String[] { "content" }, new int[] {  R.id.result_text});
		search_content_list.setAdapter(search_content_adapter);
		
		post_data = new HashMap<String, Object>();
		company_data = new HashMap<String, Object>();	
		
		post_gridview.setOnItemClickListener(this);
		company_gridview.setOnItemClickListener(this);
		search_content_list.setOnItemClickListener(this);
		
		// Starting state: hot labels shown, clear button, result count and result list hidden
		// until the first successful page reply.
		clear_button.setVisibility(View.GONE);
		search_result_count_layout.setVisibility(View.GONE);
		search_result_list.setVisibility(View.GONE);
		
		clear_button.setOnClickListener(this);
		search_cancel_button.setOnClickListener(this);
		search_edit.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.v(TAG,"keyCode = "+keyCode);
				// Only the key-down half of Enter runs a search, so one press starts one request;
				// returning false lets the box handle the key as usual.
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN)
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					search();
				}
				return false;
			}
			
		});
		
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text switches the screen to search mode and hides the hot labels; an empty
				// box restores the label view and hides results and suggestions.
				if(s.toString().length()>0)
				{
					search_layout.setBackgroundResource(R.drawable.post_search_1);
					search_cancel_button.setText("搜索");
					search_cancel_flag = 1;
					clear_button.setVisibility(View.VISIBLE);
					hot_post_layout.setVisibility(View.GONE);
					hot_company_layout.setVisibility(View.GONE);
					
					// Each change of typed text starts one suggestion request, whose reply is
					// parsed by analyse_content_info.
					if(search_content_select_flag==0)
					{
						Map<String,Object> map = new HashMap<String, Object>();
						map.put("str", search_edit.getText().toString());
						http_thread.post_info(search_content_url, SEARCH_CONTENT_URL_RESULT, map);
					}
				}
				else
				{
					search_layout.setBackgroundResource(R.drawable.post_search_2);
					search_cancel_button.setText("取消");
					search_cancel_flag = 0;
					search_content_select_flag = 1;
					clear_button.setVisibility(View.GONE);
					hot_post_layout.setVisibility(View.VISIBLE);
					hot_company_layout.setVisibility(View.VISIBLE);
					search_result_count_layout.setVisibility(View.GONE);
					search_result_list.setVisibility(View.GONE);
					search_content_layout.setVisibility(View.GONE);
					
					// The next search starts from page 1 again; search() also sets this, so both
					// paths agree.
					currentPage = 1;
				}
			}
        	
        });
		
		// The hot labels are fetched once, when the screen opens, with an empty parameter map.
		Map<String,Object> map = new HashMap<String,Object>();
		http_thread.post_info(search_label_url, SEARCH_LABEL_URL_RESULT, map);
		
		refresh_layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Same request as search(): the rows are replaced from page 1 once the reply
				// arrives.
				list_head_visiable_flag = 1;
            	currentPage = 1;
            	
            	Map<String,String> map = new HashMap<String,String>();
    			map.put("queryString", search_edit.getText().toString());
    			map.put("currentPage", ""+currentPage);
    			JsonUtil json = new JsonUtil();
    			Log.v(TAG,"json = "+json.ObjectToJson(map));
    			http_thread.post_thread_1000(post_search_url, POST_SEARCH_URL_RESULT, json.ObjectToJson(map));
    			
            	// The spinner is hidden after 2000 ms whether or not the reply has come.
            	refresh_layout.postDelayed(new Runnable(){
    				
    				@Override
    				public void run() {
    					refresh_layout.setRefreshing(false);
    				}
    			}, 2000);
				
			}
        	
        });
		
		// The footer is attached only here; later the handler removes it when one page holds
		// everything and adds it back for each new query.
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel_button:
			// With an empty box the button leaves the screen; with text it runs the search.
			if(search_cancel_flag==0)
			{
				onBackPressed();
			}
			else
			{
				search();
			}
			break;
		// Clearing the box runs the text watcher's empty branch, which sets the suggestion flag to
		// 1; resetting it to 0 after that lets the next typed text ask for suggestions again.
		case R.id.clear_button:
			search_edit.setText("");
			search_cancel_flag = 0;
			search_content_select_flag = 0;
			hot_post_layout.setVisibility(View.VISIBLE);
			hot_company_layout.setVisibility(View.VISIBLE);
			break;
		default:
            break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.company_gridview:
			// The flag is set before setText, so the text watcher sees 1 and sends no suggestion
			// request for the label just chosen.
			search_content_select_flag = 1;
			hot_post_layout.setVisibility(View.GONE);
			hot_company_layout.setVisibility(View.GONE);
			
			search_edit.setText(company_content[position]);
			search_edit.setSelection(company_content[position].length());
			search();
			break;
		case R.id.post_gridview:
			search_content_select_flag = 1;
			hot_post_layout.setVisibility(View.GONE);
			hot_company_layout.setVisibility(View.GONE);
			
			search_edit.setText(post_content[position]);
			search_edit.setSelection(post_content[position].length());
			search();
			break;
		// A chosen suggestion goes through the same path as a label: it fills the box, moves the
		// cursor to the end and searches.
		case R.id.search_content_list:
			search_content_select_flag = 1;
			
			search_edit.setText(search_content_data.get(position).get("content").toString());
			search_edit.setSelection(search_content_data.get(position).get("content").toString().length());
			search();
			break;
		// The list has no header and its footer was added as not selectable, so position maps
		// straight to a row in search_result_list_items.
		case R.id.search_result_list:
			Intent intent=new Intent(Post_search.this,Post_info.class);
			intent.putExtra("interface", "Post_search");
			intent.putExtra("id", search_result_list_items.get(position).get("id").toString());
			startActivity(intent);
			break;
		default:
            break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always opens ZT_host and closes this screen.
		Intent intent=new Intent(Post_search.this,ZT_host.class);
		startActivity(intent);
		finish();
    }
	
	/* 初始化那个加载更多的界面 */
	private void initViews() {
		// The footer keeps its progress bar and text in pb and tvLoad, which the scroll handler
		// makes visible while the next page loads.
		view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog, null);
		pb = (ProgressBar) view_more.findViewById(R.id.progressBar);
		tvLoad = (TextView) view_more.findViewById(R.id.tv_Load);
		search_result_list.addFooterView(view_more, null, false);
	}
	   
	private void setListeners() {
		// With 10 results or fewer no scroll listener is set and the footer is removed, so no
		// further page is ever requested for that query.
		if(totalCount>10)
			search_result_list.setOnScrollListener(this);
		else
			search_result_list.removeFooterView(view_more);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastVisibleIndex is a list position, footer included, read later by onScrollStateChanged
		// to tell whether the footer row is on screen.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		firstVisibleIndex = firstVisibleItem;
		// totalItemCount counts the footer too: with a total of 25, all 25 rows plus the footer
		// give 26, and the footer is then removed.
		if(totalItemCount==totalCount+1 || search_result_list_items.size()==totalCount+1)
			search_result_list.removeFooterView(view_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when the list has stopped scrolling and the last visible position equals the
		// adapter's count, which is the index of the footer row just past the data rows. With 10
		// results, for example, the footer is position 10. The next page is then requested using
		// currentPage, which the result handler has already moved forward. A stop while that page
		// is still on its way asks for nothing, so no page comes twice.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == search_result_list_adapter.getCount() && load_more_flag == 0)
		{
			 load_more_flag = 1;
			 pb.setVisibility(View.VISIBLE); // 设置加载图标可见
			 tvLoad.setVisibility(View.VISIBLE);
			 
			 list_head_visiable_flag = 0;
			 
			 Map<String,String> map = new HashMap<String,String>();
     		 map.put("queryString", search_edit.getText().toString());
     		 map.put("currentPage", ""+currentPage);
     		 JsonUtil json = new JsonUtil();
     		 http_thread.post_thread_1000(post_search_url, POST_SEARCH_URL_RESULT, json.ObjectToJson(map));
		}
	}
	
	/* 点击空白处时隐藏软键盘 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap that reaches the activity's own touch handling hides the keyboard, but only when
		// some view has focus and is attached to a window.
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
		{
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	private void search()
	{
		// A new query restarts paging: old rows go when the reply comes, and page 1 is asked for.
		list_head_visiable_flag = 1;
    	currentPage = 1;
    	
    	Map<String,String> map = new HashMap<String,String>();
		map.put("queryString", search_edit.getText().toString());
		map.put("currentPage", ""+currentPage);
		JsonUtil json = new JsonUtil();
		Log.v(TAG,"json = "+json.ObjectToJson(map));
		http_thread.post_thread_1000(post_search_url, POST_SEARCH_URL_RESULT, json.ObjectToJson(map));
    	// The button becomes "取消" again; the text watcher will turn it back to search as soon as
    	// the text changes.
    	search_cancel_flag = 0;
		search_cancel_button.setText("取消");
		hot_post_layout.setVisibility(View.GONE);
		hot_company_layout.setVisibility(View.GONE);
		search_content_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Fills the suggestion panel from the "suggestList" array: a non-empty list replaces the old
	 * suggestions and shows the panel, an empty one hides it. A reply without that key throws, is
	 * only printed, and leaves the panel as it was.
	 */
	private void analyse_content_info(String json_string)
	{
		try
		{
			JSONTokener jsonParser = new JSONTokener(json_string);  
			JSONObject person = (JSONObject)jsonParser.nextValue();
			JSONArray search_content = (JSONArray)person.get("suggestList");
			if(search_content.length()>0)
			{
				search_content_layout.setVisibility(View.VISIBLE);
				// Old suggestions are cleared only when new ones exist, so the list the adapter
				// holds is never left empty while the panel is visible.
				search_content_data.clear();
				for(int i=0;i<search_content.length();i++)
				{
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("content", search_content.get(i).toString());
					search_content_data.add(map);
				}
				search_content_adapter.notifyDataSetChanged();
			}
			else
			{
				search_content_layout.setVisibility(View.GONE);
			}
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
	}
}
