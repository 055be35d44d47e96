/*
 * Shows one square post in full: initData asks the server for the post by the "id" intent extra,
 * and analyse_square_info fills the author, time, text, images, upvote and comment counts, and the
 * comment list from the reply. Every server reply comes back through the single handler, keyed by
 * its what code; the comment popup and the comment adapter are also given this handler.
 * square_data holds the parsed post at index 0, and upvote, comment, report, profile and delete
 * all read it, so onClick ignores everything but back until a detail reply with code "0" has
 * filled it. Comment add and delete replies both return the full comment list, which replaces
 * comment_data in place.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.popuwindow.Comment_popuwindow;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.ui.MyGridView;
import com.example.util.All_util;
import com.example.variable.Global;
import com.sydanix.adapter.Tab_2_comment_adapter;
import com.kprogresshud.KProgressHUD;
import com.show_pictures.base.Config;
import com.show_pictures.component.ShowImagesDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as click listener both for the page's own views and for the buttons inside the two delete
 * dialogs, whose ids are handled in the same onClick switch.
 */
public class Square_detail extends BaseActivity implements View.OnClickListener {

	private Button				back_button;	    //返回按钮

	private CircleImageView		head_image;		//头像
	private TextView            name_text;        //姓名
	private TextView			time_text;		//时间
	private TextView			content_text;	//内容
	private MyGridView			detail_gridview;//图片集合

	private Button				delete_button;	//删除按钮

	private TextView			report_text;    //举报

	private TextView				share_text;		//分享
	private ImageView				share_image;	//分享图标
	private RelativeLayout          dianzan_layout; //点赞布局
	private TextView				dianzan_number_text;//点赞数量
	private ImageView				dianzan_image;	//点赞图标
	private RelativeLayout          comment_layout; //评论布局
	private TextView				comment_number_text;//评论数量
	private ImageView				comment_image;	//评论图标

	private ListViewForScrollView comment_list;	    //回复列表

	/**
	 * Created once in initData and reused; its layout and button listeners are installed again
	 * each time delete_comment shows it.
	 */
	private AlertDialog             delete_dlg;
	private Button				dlg_delete_button;
	private Button			        dlg_cancle_button;

	/**
	 * Confirmation dialog for deleting the whole post, built the same way as delete_dlg but shown
	 * by delete_square.
	 */
	private AlertDialog          square_delete_dlg;
	private Button				square_dlg_delete_button;
	private Button			     square_dlg_cancle_button;

	private Global				app;

	/**
	 * These four URLs are built in initData from the IP_address string resource plus a fixed path.
	 */
	private String				delete_square_url;  //删除广场信息接口地址
	private String				get_square_info_url;//获取广场数据详细信息
	private String 			    comment_add_url;    //评论接口
	private String 			    dianzan_url;       //点赞URL

	/**
	 * Shared with comment_adapter, so it is cleared and refilled in place and then followed by
	 * notifyDataSetChanged, rather than being replaced by a new list.
	 */
	private List<Map<String, Object>>       comment_data;   // 广场用户回复数据
	private Tab_2_comment_adapter        comment_adapter;   // 广场用户回复适配器

	/**
	 * Replaced by a new list on every detail parse and holds at most one map, the current post,
	 * with keys such as content_id, content_user_id, is_upvote and image_path.
	 */
	private List<Map<String,Object>>        square_data;    // 广场数据

	private Http_Thread			http_thread;		//客户端网络程序

	private int				    comment_index =-1;    //回复ID

	/**
	 * 1 means an upvote request may be sent; onClick sets it to 0 while a request is pending, and
	 * the handler sets it back to 1.
	 */
	private int				    dianzan_flag = 1;   //点赞标志位

	private static final int	GET_SQUARE_INFO_RESULT	= 1;

	private static final int    DELETE_SQUARE_RESULT    = 2;

	/**
	 * No request in this class is sent with codes 4, 5 or 8; those messages come from the comment
	 * popup or the adapter, which hold this handler.
	 */
	private static final int    COMMENT_ADD_METHED      = 4;  //回复
	private static final int    COMMENT_REPLY_ADD_METHED = 5;  //回复内容

	private static final int    DIANZAN_RESULT          = 22;  //点赞结果

	private static final int    COMMENT_ADD_RESULT     = 23;  // 添加评论

	private static final int    START_USER_ACTIVITY_INFO = 8;   // 跳转页面相关信息

	/**
	 * Both ids are set just before delete_comment opens its dialog and are read when that dialog's
	 * delete button is clicked.
	 */
	private String              dlg_delete_square_id;   //要删除广场ID
	private String              dlg_delete_comment_id;  //要删除的评论ID

	@SuppressLint("HandlerLeak")
	public Handler 				handler	= new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// A null obj passes this check, but most cases below call msg.obj.toString() and would
			// throw on null. The "网络不给力" string is the failure marker from the network thread, and
			// every result case is skipped when it arrives; the deletion HUD closes and a failed
			// upvote unlocks the upvote button.
			if (msg.obj != null)
			{
				Log.v(TAG, "service_info size==" + msg.obj.toString().length());
				if (msg.obj.toString().equals("网络不给力"))
				{
					scheduleDismiss();
					if (msg.what == DIANZAN_RESULT)
						dianzan_flag = 1;
					return;
				}
			}
			switch (msg.what)
			{
				case GET_SQUARE_INFO_RESULT:
					analyse_square_info(msg.obj.toString());
					break;

				case DELETE_SQUARE_RESULT:

					try
					{
						scheduleDismiss();
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();

						// On success, ZT_host is opened with delete_square "1" and the "index"
						// extra from this screen's own intent (default -1), and this screen
						// finishes.
						if (person.getString("code").equals("0"))
						{
							Intent      intent = new Intent(Square_detail.this,ZT_host.class);
							intent.putExtra("delete_square","1");

							intent.putExtra("index",getIntent().getIntExtra("index",-1));
							startActivity(intent);
							finish();
						}
						else
						{
							Toast.makeText(Square_detail.this,"删除失败",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					break;

				case COMMENT_ADD_METHED :

					// The popup sends "content;userId" (a reply to that user) or "content;" (a
					// top-level comment). Only the last ";" is split on, so a ";" typed in the
					// content stays in it.
					String[]    result = msg.obj.toString().split(";(?=[^;]*$)");

					Map<String,Object>  map = new HashMap<String,Object>();

					if(result.length == 2)
					{
						map.put("comment_content",result[0]);

						map.put("reply_to_user_id",result[1]);
					}
					else if(result.length == 1)
					{
						map.put("comment_content",result[0]);
					}

					map.put("square_content_id",square_data.get(0).get("content_id").toString());
					map.put("flag","add");
					http_thread.post_info(comment_add_url,COMMENT_ADD_RESULT,map);

					break;

				// The adapter message reads "index;userId;commentId", e.g. "3;42;108": if the
				// signed-in user is 42, the delete dialog opens for comment 108, and otherwise the
				// reply popup opens addressed to user 42.
				case COMMENT_REPLY_ADD_METHED:

					String[]	comment_result = msg.obj.toString().split(";");
					comment_index = Integer.parseInt(comment_result[0]);

					if(app.getUser_id().equals(comment_result[1]))
					{
						dlg_delete_comment_id = comment_result[2];

						// The square id travels with the comment id because the delete request
						// needs both.
						dlg_delete_square_id = square_data.get(0).get("content_id").toString();

						delete_comment();
					}
					else
					{
						comment_edit_layout_display(comment_result[1]);
					}
					break;

				case DIANZAN_RESULT:

					analyse_dianzan_info(msg.obj.toString());

					// The upvote button is locked in onClick until this reply arrives, so a second
					// tap cannot send a second add/delete. The failure marker above unlocks it too;
					// if no reply ever comes, the lock stays at 0 and later taps do nothing.
					dianzan_flag = 1;

					break;

				// Delete replies arrive here as well, because the dialog's delete button posts to
				// comment_add_url under this same code.
				case COMMENT_ADD_RESULT:

					anayse_comment_add_info(msg.obj.toString());

					break;

				case START_USER_ACTIVITY_INFO:

					Intent		show_intent = new Intent(Square_detail.this,Square_user_info.class);
					// msg.obj is the id of the user whose profile is opened.
					show_intent.putExtra("id",msg.obj.toString());
					startActivity(show_intent);
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected int setLayout()
	{
		return R.layout.square_detail_interface;
	}

	@Override
	protected void initView()
	{

	}

	@Override
	protected void initData()
	{
		app	= (Global) getApplication();
		// The thread receives the handler, so each post_info reply is delivered as a message whose
		// what is the code passed with the request.
		http_thread	= new Http_Thread(handler);

		delete_dlg  = new AlertDialog.Builder(this).create();
		square_delete_dlg = new AlertDialog.Builder(this).create();

		// All endpoints share the server base address held in the IP_address resource.
		get_square_info_url = getString(R.string.IP_address) + "/app/rest/api/square/detail";
		delete_square_url = getString(R.string.IP_address)+"/app/rest/api/deleteSquare";
		comment_add_url = getString(R.string.IP_address)+"/app/rest/api/comment";
		dianzan_url = getString(R.string.IP_address)+"/app/rest/api/upvote";

		back_button = (Button) findViewById(R.id.back_button);
		head_image = (CircleImageView) findViewById(R.id.head_image);
		name_text = (TextView) findViewById(R.id.name_text);
		time_text = (TextView) findViewById(R.id.time_text);
		content_text = (TextView) findViewById(R.id.content_text);
		detail_gridview = (MyGridView) findViewById(R.id.detail_gridview);
		delete_button = (Button) findViewById(R.id.delete_button);
		comment_number_text = (TextView) findViewById(R.id.comment_number_text);
		comment_image = (ImageView) findViewById(R.id.comment_image);
		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		dianzan_number_text = (TextView) findViewById(R.id.dianzan_number_text);
		dianzan_image = (ImageView) findViewById(R.id.dianzan_image);
		dianzan_layout = (RelativeLayout) findViewById(R.id.dianzan_layout);
		share_text = (TextView) findViewById(R.id.share_text);
		share_image = (ImageView) findViewById(R.id.share_image);
		comment_list = (ListViewForScrollView) findViewById(R.id.comment_list);
		report_text = (TextView) findViewById(R.id.report_text);
        
        //屏蔽分享功能
		share_text.setVisibility(View.GONE);
		share_image.setVisibility(View.GONE);

		back_button.setOnClickListener(this);
		comment_number_text.setOnClickListener(this);
		comment_image.setOnClickListener(this);
		dianzan_number_text.setOnClickListener(this);
		dianzan_image.setOnClickListener(this);
		share_text.setOnClickListener(this);
		share_image.setOnClickListener(this);
		comment_layout.setOnClickListener(this);
		dianzan_layout.setOnClickListener(this);
		delete_button.setOnClickListener(this);
		report_text.setOnClickListener(this);
		head_image.setOnClickListener(this);

		comment_data	= new ArrayList<Map<String, Object>>();
		// The adapter gets the same list and handler, which is how taps on a comment reach
		// COMMENT_REPLY_ADD_METHED and START_USER_ACTIVITY_INFO.
		comment_adapter	= new Tab_2_comment_adapter(this, comment_data,-10,handler);
		comment_list.setAdapter(comment_adapter);

		Map<String,Object>      map = new HashMap<String,Object>();
		// The post id comes only from the starting intent; if it is missing, the request is sent
		// with a null id.
		map.put("id",getIntent().getStringExtra("id"));
		http_thread.post_info(get_square_info_url,GET_SQUARE_INFO_RESULT,map);

	}

	@Override
	public void onClick(View v)
	{
		Map<String,Object>		map;
		Intent                  intent;

		// square_data is filled only by a detail reply with code "0": before it, or after an
		// error reply, only back works.
		if ((square_data == null || square_data.isEmpty()) && v.getId() != R.id.back_button)
			return;

		switch (v.getId())
		{
			case R.id.back_button:

				onBackPressed();

				break;

			case R.id.comment_layout :

				comment_edit_layout_display("");

				break;

			case R.id.dianzan_layout :

				if(dianzan_flag == 1)
				{
					dianzan_flag = 0;

					map = new HashMap<String,Object>();

					// "0" means the user has not upvoted yet, so the tap adds; any other value
					// removes. analyse_dianzan_info then stores the server's new state for the
					// next tap.
					if(square_data.get(0).get("is_upvote").toString().equals("0"))
					{
						map.put("flag","add");
					}
					else
					{
						map.put("flag","delete");
					}

					map.put("square_content_id",square_data.get(0).get("content_id").toString());

					http_thread.post_info(dianzan_url,DIANZAN_RESULT,map);
				}
				break;

			case R.id.delete_button :

				delete_square();
				break;

			case R.id.report_text :

				intent  = new Intent(this,Square_report.class);
				intent.putExtra("id",square_data.get(0).get("content_id").toString());
				intent.putExtra("black_user_id",square_data.get(0).get("content_user_id").toString());
				startActivity(intent);

                break;

			case R.id.head_image :
				intent = new Intent(this,Square_user_info.class);
				intent.putExtra("id",square_data.get(0).get("content_user_id").toString());
				startActivity(intent);
				break;

			// This id and the cancel id below belong to views in delete_list_item_dialog,
			// registered in delete_comment, not to the page layout.
			case R.id.delete_dialog_delete_button:

				map = new HashMap<>();
				map.put("comment_id", dlg_delete_comment_id);
				map.put("square_content_id", dlg_delete_square_id);
				map.put("flag", "delete");

				http_thread.post_info(comment_add_url, COMMENT_ADD_RESULT, map);
				// The dialog closes right after the request is sent, so the list updates only when
				// COMMENT_ADD_RESULT arrives.
				delete_dlg.dismiss();

				break;

			case R.id.delete_dialog_delete__cancle_button:

				delete_dlg.dismiss();
				break;

			// Confirm button of delete_square_dialog; it sends the delete for the post held at
			// square_data index 0.
			case R.id.square_delete_button:


				map = new HashMap<>();
				map.put("id",square_data.get(0).get("content_id").toString());

				http_thread.post_info(delete_square_url,DELETE_SQUARE_RESULT, map);

				// The HUD shows until DELETE_SQUARE_RESULT, or a network failure, arrives.
				hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
				hud.show();

				square_delete_dlg.dismiss();

				break;

			case R.id.square_cancle_button:

				square_delete_dlg.dismiss();

				break;

			default:
				break;
		}
	}

	/*
     * 显示评论输入框
     */
	@SuppressLint("WrongConstant")
	private void comment_edit_layout_display(String reply_to_user_id)
	{
		// An empty reply_to_user_id opens the popup for a top-level comment, and a user id opens
		// it as a reply to that user.
		Comment_popuwindow popWindow = new Comment_popuwindow(this, handler,reply_to_user_id);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showPopupWindow(comment_list);
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it is open as the popup appears.
		imm.toggleSoftInput(300,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 解析广场数据
	 */
	private void analyse_square_info(String data)
	{
		// A fresh list replaces the old one on every parse, so index 0 is always this square. If
		// the code is not "0", square_data stays empty and onClick ignores all but back.
		square_data    = new ArrayList<Map<String,Object>>();

		try
		{
			JSONTokener	jsonParser	= new JSONTokener(data);
			JSONObject	person		= (JSONObject) jsonParser.nextValue();
			// The "square" object is read before the code check; if it is absent, get throws a
			// JSONException, which is logged below, and square_data stays empty.
			JSONObject  square_info = (JSONObject) person.get("square");
			square_data.clear();
			comment_data.clear();

			if (person.getString("code").equals("0"))
			{
				Map<String,Object>      map = new HashMap<String,Object>();

				map.put("content_id",square_info.getString("id"));
				map.put("content_user_id",square_info.getString("user_id"));
				// The display time is formatted by All_util.timeLogic once for the map and again
				// for time_text.
				map.put("time",All_util.timeLogic(square_info.getString("publish_time")));
				map.put("dianzhan_number",square_info.getString("praise_count"));
				map.put("comment_number",square_info.getString("comment_count"));
				map.put("content",square_info.getString("content"));
				map.put("head_image_path",square_info.getString("head_image_path"));
				map.put("name",square_info.getString("nickname"));
				map.put("is_upvote",square_info.getString("is_upvote"));

                Glide.with(this).load(square_info.getString("head_image_path")).error(R.drawable.user_head).dontAnimate().into(head_image);
                name_text.setText(square_info.getString("nickname"));
				time_text.setText(All_util.timeLogic(square_info.getString("publish_time")));
				content_text.setText(square_info.getString("content"));

				// A count of "0" shows the label 评论 instead of a number; "5" shows "5".
				if(!square_info.getString("comment_count").equals("0"))
					comment_number_text.setText(square_info.getString("comment_count"));
				else
					comment_number_text.setText("评论");

				if(!square_info.getString("praise_count").equals("0"))
					dianzan_number_text.setText(square_info.getString("praise_count"));
				else
					dianzan_number_text.setText("赞");

				if(square_info.getString("is_upvote").equals("1"))
				{
					dianzan_image.setImageResource(R.drawable.dianzan_2);
				}
				else
				{
					dianzan_image.setImageResource(R.drawable.dianzan);
				}

				// Only the author sees the delete button; every other viewer sees the report link
				// instead.
				if(square_info.getString("user_id").equals(app.getUser_id()))
				{
					delete_button.setVisibility(View.VISIBLE);
					report_text.setVisibility(View.GONE);
				}
				else
				{
					delete_button.setVisibility(View.GONE);
					report_text.setVisibility(View.VISIBLE);
				}

                // With two paths, e.g. ["a","b"], image_path becomes a String[2]; with none, it
                // becomes the empty string that gridview_data tests for.
                JSONArray   image_array = (JSONArray) square_info.get("image_paths");

                if(image_array.length() > 0)
				{
					String[]        image_path = new String[image_array.length()];


					for(int j = 0;j<image_path.length;j++)
					{
						image_path[j] = image_array.get(j).toString();
					}

					map.put("image_path",image_path);
				}
				else
				{
					map.put("image_path","");
				}

				square_data.add(map);

				gridview_data();

				// Each comment map always gets reply_user_id and reply_user, set to empty strings
				// for top-level comments, so the adapter finds both keys on every row.
				JSONArray       comment_array = (JSONArray) square_info.get("comment");

				if(comment_array.length() > 0)
				{
					for(int j = 0;j< comment_array.length();j++)
					{
						Map<String,Object>	map_1 = new HashMap<String,Object>();
						JSONObject               temp_1 = (JSONObject)comment_array.get(j);

						map_1.put("comment_user",temp_1.getString("comment_user"));
						map_1.put("comment_user_id",temp_1.getString("comment_user_id"));
						map_1.put("comment_content",temp_1.getString("comment_content"));
						map_1.put("comment_content_id",temp_1.getString("id"));

						if(!temp_1.getString("reply_to_user_id").equals(""))
						{
							map_1.put("reply_user_id",temp_1.getString("reply_to_user_id"));
							map_1.put("reply_user",temp_1.getString("reply_to_user"));
						}
						else
						{
							map_1.put("reply_user_id","");
							map_1.put("reply_user","");
						}

						comment_data.add(map_1);
					}

				}
				else
				{
					map.put("comment_content","");
				}

				comment_adapter.notifyDataSetChanged();

				Log.v(TAG,"comment_data = "+comment_data);
			} else
			{
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException ex)
		{
			Log.v(TAG, "ZT_host_ex = " + ex.toString());
		}
	}

	/*
     * 图片集合展示
     */
	private void  gridview_data()
	{
		// A String[] never has a toString of "", so any stored path array passes this test, and
		// only the empty-string marker from analyse_square_info hides the grid.
		if(!square_data.get(0).get("image_path").toString().equals(""))
		{
		    String[]    urls  =(String[]) square_data.get(0).get("image_path");

			// A single path goes to setSingleImg, and two or more go to setImgs.
			if(urls.length == 1)
				detail_gridview.setSingleImg(urls[0], 600, 600);
			else
				detail_gridview.setImgs(urls, 3);

			detail_gridview.setClickCallback(new MyGridView.ClickCallback() {
				@Override
				public void callback(int index, String[] str)
				{
					Log.e(TAG,"dianjin le "+index);

					List<String> strsToList1 = Arrays.asList(str);

					//获取屏幕高宽
					DisplayMetrics metrics = new DisplayMetrics();

					// The current screen size is written into Config's static fields before the
					// viewer dialog opens.
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					Config.EXACT_SCREEN_HEIGHT = metrics.heightPixels;
					Config.EXACT_SCREEN_WIDTH = metrics.widthPixels;

					// The viewer opens on the tapped index within the full path list.
					new ShowImagesDialog(Square_detail.this, strsToList1, index).show();
				}


			});
		}
		else
		{
			detail_gridview.setVisibility(View.GONE);
		}
	}

	/*
	 * 删除当前记录的评论
	 */
	private void  delete_comment()
	{
		// show() runs first because AlertDialog installs its own content when first shown, which
		// would replace a layout set earlier on its window.
		delete_dlg.show();

		Window window = delete_dlg.getWindow();
		window.setContentView(R.layout.delete_list_item_dialog);

		WindowManager m = getWindowManager();
		Display       d = m.getDefaultDisplay();   //为获取屏幕宽、高  
		WindowManager.LayoutParams p = delete_dlg.getWindow().getAttributes(); //获取对话框当前的参
		// 数值        
		p.width = d.getWidth();   //宽度设置为屏幕的宽度        
		delete_dlg.getWindow().setAttributes(p); //设置生效  

		delete_dlg.setCanceledOnTouchOutside(true);

		// The buttons are looked up again on each show because setContentView inflates fresh views
		// every time.
		dlg_delete_button = (Button)window.findViewById(R.id.delete_dialog_delete_button);
		dlg_cancle_button = (Button)window.findViewById(R.id.delete_dialog_delete__cancle_button);

		dlg_delete_button.setOnClickListener(this);
		dlg_cancle_button.setOnClickListener(this);

	}

	/*
	 * 删除广场
	 */
	private void delete_square()
	{
		square_delete_dlg.show();

		Window window = square_delete_dlg.getWindow();
		window.setContentView(R.layout.delete_square_dialog);

		WindowManager m = getWindowManager();
		Display       d = m.getDefaultDisplay();   //为获取屏幕宽、高
		WindowManager.LayoutParams p = square_delete_dlg.getWindow().getAttributes(); //获取对话框当前的参
		// 数值
		p.width = d.getWidth();   //宽度设置为屏幕的宽度
		square_delete_dlg.getWindow().setAttributes(p); //设置生效

		square_delete_dlg.setCanceledOnTouchOutside(true);

		square_dlg_delete_button = (Button)window.findViewById(R.id.square_delete_button);
		square_dlg_cancle_button = (Button)window.findViewById(R.id.square_cancle_button);

		square_dlg_delete_button.setOnClickListener(this);
		square_dlg_cancle_button.setOnClickListener(this);

	}

	/*
	 * 解析点赞数据
	 */
	private void analyse_dianzan_info(String data)
	{
		try
		{
			JSONTokener	jsonParser	= new JSONTokener(data);
			JSONObject	person		= (JSONObject) jsonParser.nextValue();

			// The reply's count is the new upvote total; "0" shows the label 赞 instead.
			if(!person.getString("count").equals("0"))
				dianzan_number_text.setText(person.getString("count"));
			else
				dianzan_number_text.setText("赞");

			if(person.getString("is_upvote").equals("1"))
			{
				dianzan_image.setImageResource(R.drawable.dianzan_2);
			}
			else
			{
				dianzan_image.setImageResource(R.drawable.dianzan);
			}

			// Stored so the next tap in onClick chooses add or delete from the server's state
			// rather than guessing.
			square_data.get(0).put("is_upvote",person.getString("is_upvote"));

		}catch(JSONException ex)
		{
			Log.v(TAG,"ZT_host_ex = "+ex.toString());
		}

	}

	/**
	 * 对添加的评论进行解析
	 */
	private void  anayse_comment_add_info(String data)
	{
		try
		{
			JSONTokener	jsonParser	= new JSONTokener(data);
			JSONObject	person		= (JSONObject) jsonParser.nextValue();

			// A successful reply carries the whole comment list, so the displayed count is its
			// length: three entries show "3", and none shows 评论.
			if (person.getString("code").equals("0"))
			{
				JSONArray       comment_array = person.getJSONArray("commentList");

				// The list is cleared only after code "0" is confirmed, so a failed add or delete
				// leaves the current comments on screen.
				comment_data.clear();

				if(comment_array.length() != 0)
					comment_number_text.setText(""+comment_array.length());
				else
					comment_number_text.setText("评论");

				if(comment_array.length() > 0)
				{
					for(int j = 0;j< comment_array.length();j++)
					{
						Map<String,Object> map_1 = new HashMap<String,Object>();
						JSONObject               temp_1 = (JSONObject)comment_array.get(j);

						map_1.put("comment_user",temp_1.getString("comment_user"));
						map_1.put("comment_user_id",temp_1.getString("comment_user_id"));
						map_1.put("comment_content",temp_1.getString("comment_content"));
						map_1.put("comment_content_id",temp_1.getString("id"));

						if(!temp_1.getString("reply_to_user_id").equals(""))
						{
							map_1.put("reply_user_id",temp_1.getString("reply_to_user_id"));
							map_1.put("reply_user",temp_1.getString("reply_to_user"));
						}
						else
						{
							map_1.put("reply_user_id","");
							map_1.put("reply_user","");
						}
						comment_data.add(map_1);
					}

				}
				comment_adapter.notifyDataSetChanged();

			} else
			{
				Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException ex)
		{
			Log.v(TAG, "ZT_host_ex = " + ex.toString());
		}
	}

	@Override
	public void onBackPressed()
	{
         // With "fuction" equal to "square_message", back behaves normally; any other non-null
         // value leaves back presses with no effect, and with no extra, ZT_host is opened and this
         // screen finishes.
         if(getIntent().getStringExtra("fuction") != null)
		 {
			 if(getIntent().getStringExtra("fuction").equals("square_message"))
			 	super.onBackPressed();
		 }
         else
		 {
			Intent      intent = new Intent(this,ZT_host.class);
			startActivity(intent);
			finish();
		 }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager   manager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		// Only touches that no child view consumes reach this method; on press-down, the keyboard
		// is hidden from the focused view's window.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{

			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
