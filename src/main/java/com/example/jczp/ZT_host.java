/*
 * Hosts the app's four-tab main screen: a job list with banner, navigation grid and notice ticker,
 * a community feed with likes and comments, a message tab, and a personal tab. Most traffic runs
 * through one Handler: Http_Thread replies, popup and adapter actions, and dialog results arrive
 * as Message codes, and handleMessage parses the JSON into list-backing maps and then refreshes
 * the adapters. initData must run first, because it builds the URLs, views and Http_Thread that
 * every request needs. The job list's first four rows are fixed headers, so job entries start at
 * index 4. Page counters, flags and reply counters decide when each list is cleared, appended to
 * or redrawn.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.communication.WebSocket_Thread;
import com.example.function.JsonUtil;
import com.example.jczp.daohang.ChannelActivity;
import com.example.jczp.huodong.Banner_h5;
import com.example.jczp.post.Post_day_work;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;
import com.example.jczp.resume.Resume;
import com.example.jczp.talk.ConversationListActivity;
import com.example.jczp.talk.utils.RC_util;
import com.example.popuwindow.Comment_popuwindow;
import com.example.popuwindow.FAB_popuwindow;
import com.example.qr_code.CaptureActivity;
import com.example.ui.CircleImageView;
import com.example.ui.FixedSpeedScroller;
import com.example.ui.PullRefresh.PullRefreshLayout;
import com.example.ui.Tab_4_GridView;
import com.example.ui.Welfare_layout;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.variable.Global;
import com.sydanix.adapter.DahangGridView_adapter;
import com.sydanix.adapter.DaohangViewPager_adapter;
import com.sydanix.adapter.GuidePageAdapter;
import com.sydanix.adapter.HuodonView_adapter;
import com.sydanix.adapter.Tab_2_list_adapter;
import com.sydanix.adapter.User_work_adapter;
import com.sydanix.hongbao.Hongbao;
import com.kprogresshud.KProgressHUD;
import com.loveplusplus.update.UpdateChecker;
import com.show_pictures.base.Config;
import com.show_pictures.component.ShowImagesDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Field;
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
 * The activity is its own click, scroll and item-click listener, so onClick, onScroll,
 * onScrollStateChanged and onItemClick each switch on the view id to serve the widgets of every
 * tab.
 */
public class ZT_host extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Created in initData and configured by location_init before start(). MyLocationListener stops
	 * it on the first fix, so each start yields one city lookup.
	 */
	private LocationClient mLocationClient = null;
	private MyLocationListener myListener = new MyLocationListener();
	private TextView tab_1_city_text;
	private RelativeLayout post_search_layout;
	private Button tab_1_FAB;
	private RelativeLayout tab_1_layout;
	private ImageView tab_1_qr_image;
	private static String TAG = "ZT_recruitemnt";
	private TabHost tabHost;
	private TabWidget tabWidget;
	private View tabwidget_view_1;
	private View tabwidget_view_2;
	private View tabwidget_view_3;
	private View tabwidget_view_4;
	private ImageView tabwidget_imageview_1;
	private ImageView tabwidget_imageview_2;
	private ImageView tabwidget_imageview_3;
	private ImageView tabwidget_imageview_4;
	private TextView tabwidget_text_1;
	private TextView tabwidget_text_2;
	private TextView tabwidget_text_3;
	private TextView tabwidget_text_4;
	private ListView tab_1_list;
	private List<Map<String, Object>> tab_1_list_items;
	private Tab_1_list_adapter tab_1_list_adapter;

	/**
	 * Back-press state shared by onBackPressed and the rest of the class. A value of 1 means the
	 * next back press only shows a toast; 2 means it exits. Any handler message, tab switch or new
	 * intent sets it back to 1. It is static, so the value outlives this instance.
	 */
	private static int exitflag = 1;
	/**
	 * Message codes used by Http_Thread replies, the feed adapter, popups and the dialog helper
	 * that receive this handler. handleMessage switches on msg.what, so every value must stay
	 * distinct from the others.
	 */
	private static final int SYSTEM_NOTIFY_URL_RESULT = 1;
	private static final int PAGE_URL_RESULT = 0;

	private static final int POST_INFO_URL_RESULT = 2;

	private static final int FAB_CONTACT_METHED = 3;

	private static final int COMMENT_ADD_METHED = 4;
	private static final int COMMENT_REPLY_ADD_METHED = 5;
	private static final int SQUARE_GET_URL_RESULT = 6;
	private static final int COMMENT_EDIT_METHED = 7;
	private static final int START_USER_ACTIVITY_INFO = 8;

	private static final int DIANZAN_ADD_METHED = 9;
	private static final int DIANZAN_DELETE_METHED = 16;
	private static final int SQUARE_PICTURE_DISPLAY = 17;
	private static final int TAB_1_CHANGE_NOTIFY = 21;
	private static final int DIANZAN_RESULT = 22;
	private static final int COMMENT_ADD_RESULT = 23;
	private static final int GET_USER_TONGJI_RESULT = 24;
	private static final int SELECT_CITY_REFRESH = 25;
	private static final int TAB_1_SYSTEM_NOTIFY_REFRESH = 32;
	private static final int TAB_1_AD_INFO_REFRESH = 33;
	private static final int TAB_1_POST_INFO_REFRESH = 34;
	private static final int TAB_1_REFRESH = 35;
	private static final int UPDATE_INFO_RESULT = 36;
	private static final int UPDATE_DO = 37;
	private static final int RONG_CLOUD_TOKEN_RESULT = 38;
	private static final int GET_DAOHANG_RESULT = 39;
	private static final int GET_USER_HUODONG_RESULT = 40;
	/**
	 * Passed with the handler to ConfirmDialogHelper.showDialog in initData; when this code
	 * arrives, handleMessage opens Hongbao.
	 */
	private static final int GO_TO_HONGBAO = 512;

	/**
	 * Durations handed to FixedSpeedScroller: 225 while the user drags the banner, 1000 for
	 * automatic page changes.
	 */
	private static int SCROLL_SPEED = 225;
	private static int SCROLL_SPEED_VIEWPAGER = 1000;
	/**
	 * Banner page recorded when a drag starts, or -1 when no drag is in progress.
	 * GuidePageChangeListener re-arms auto-advance from idle only when the drag ends on the same
	 * page, because onPageSelected already posts an advance whenever the page changes.
	 */
	private int view_pager_item = -1;

	private int page_index = 0;

	// 点赞请求返回前为0，防止重复点赞
	private int dianzan_flag = 1;
	// 关于评论的标识
	private int tab_2_comment_index;

	private Button tab_2_edit_button;

	private PullRefreshLayout pull_refreshlayout;// 刷新控件
	private ListView tab_2_list;
	private List<Map<String, Object>> tab_2_list_data;
	private Tab_2_list_adapter tab_2_list_adapter;

	private Button tab_2_message_button; // 动弹列表消息按钮
	private TextView tab_2_message_number_text;

	private RelativeLayout tab_3_1_layout;
	private RelativeLayout tab_3_2_layout;
	private RelativeLayout tab_3_3_layout;
	private RelativeLayout tab_3_4_layout;
	private Button tab_3_read_button;
	private TextView tab_3_1_number;
	private TextView tab_3_2_number;
	private TextView tab_3_3_number;
	private TextView tab_3_4_number;

	private PullRefreshLayout tab_1_refreshlayout;
	private RelativeLayout post_1_layout;
	private RelativeLayout post_2_layout;
	private RelativeLayout post_3_layout;
	private RelativeLayout post_4_layout;
	private RelativeLayout tab_1_title_layout;

	private Tab_4_GridView user_work_gridview;
	private SimpleAdapter user_money_adapter;
	private Tab_4_GridView user_money_gridview;
	private HuodonView_adapter user_huodong_adapter;
	private Tab_4_GridView user_huodong_gridview;

	private List<Map<String, Object>> user_work_data;
	private List<Map<String, Object>> user_money_data;
	private List<Map<String, Object>> user_huodong_data;
	private User_work_adapter user_work_adapter;

	private ImageView tab_4_set_image;
	private TextView tab_4_user_name;
	private CircleImageView tab_4_user_image;

	private WebSocket_Thread websocket_thread;
	private Http_Thread http_thread;

	private ViewPager viewPager;
	private FixedSpeedScroller viewPager_Scroller;
	private ArrayList<View> pageViews;
	private ImageView[] imageViews;

	/**
	 * Last visible position, counting header rows and the footer. onScroll writes it for whichever
	 * list scrolled last, and onScrollStateChanged compares it with the adapter count. For
	 * example, first visible 8 with 3 visible rows gives 10.
	 */
	private int lastVisibleIndex;
	private int totalCount; // 数据总数量
	private View view_more; // 脚布局
	private View tab_1_view_more; // 工作列表的脚布局
	private ProgressBar pb;
	private TextView tvLoad;

	/**
	 * Feed (tab 2) page number. Pull-to-refresh and the refresh extras reset it to 1, and
	 * get_square_info increments it before each load-more request.
	 */
	private int currentPage = 1;
	/**
	 * Set to 1 before a page-1 feed request so analyse_square_info clears the old rows and re-adds
	 * the footer; that method sets it back to 0 once used.
	 */
	private int list_head_visiable_flag = 0;
	private Global app;
	/**
	 * Created by the adapter the first time the banner row is drawn. It holds the 4-second
	 * auto-advance runnables. Most paths call removeCallbacksAndMessages before posting, so
	 * redraws do not queue extra advances.
	 */
	private Handler view_pager_handler;
	/**
	 * Ticker lines produced by notify_info; row 3 of the job list reads them two at a time.
	 */
	private List<String> system_notify_content;

	private String page_url;
	private String system_notify_url;
	private String post_info_url;
	private String square_info_url;
	private String dianzan_url;

	private String dlg_delete_comment_id;
	private String dlg_delete_square_id;
	private String comment_add_url;
	private AlertDialog delete_dlg;
	private Button dlg_delete_button;
	private Button dlg_cancle_button;
	private String get_user_tongji_url;
	private String get_rc_token_url;
	private String get_daohang_url;
	private String get_user_huodong_url;

	/**
	 * Next job-list page to request. post_info increments it after each successful page. City
	 * change, pull refresh and a nav selection reset it to 1.
	 */
	private int tab_1_current_page = 1;
	/**
	 * Selected nav entry as a flat index (grid page * 10 + position). A value of -1 means none, so
	 * load-more sends the plain city query. Pull refresh and city change set it to 0, the first
	 * entry.
	 */
	private int tab_1_daohang_index = -1;
	/**
	 * 1 while the job list appends a further page. 0 lets post_info with flag 0 first reset the
	 * list to its four header rows.
	 */
	private int tab_1_down_flag = 0;
	/**
	 * Parallel arrays, one slot per banner ad, filled by page_info. Index i also becomes the
	 * banner ImageView id that pagerImageOnClick reads back. The arrays are null until the first
	 * reply, and until then row 0 shows a single placeholder image.
	 */
	private String[] page_path;
	private String[] page_source;
	private String[] page_type;
	private View tab_View_1;
	private View tab_View_2;
	private View tab_View_3;
	private View tab_View_4;
	private List<Map<String, Object>> daohang_data;
	private SharedPreferences sp;
	private String update_info_url;
	/**
	 * Reply counters for the initial and the pull-refresh redraws of tab 1; each redraw fires when
	 * its counter reaches exactly 3. tab_1_refresh_number is reset on every pull refresh;
	 * tab_1_info_number is never reset.
	 */
	private int tab_1_info_number = 0;
	private int tab_1_refresh_number = 0;
	private int rc_connect_flag = 0;

	/**
	 * Runs on the main thread. Http_Thread, WebSocket_Thread, Tab_2_list_adapter, the popups and
	 * ConfirmDialogHelper all post to it, and initData registers it with Global as the current
	 * handler.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any arriving message cancels a pending second back press.
			exitflag = 1;
			// The network layer reports a failure as this exact text in msg.obj. In that case no
			// reply is parsed, the spinners stop, the load-more footer is removed from both
			// lists, and a failed like lets the next like tap through.
			if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
				Toast.makeText(ZT_host.this, "网络连接不可用", Toast.LENGTH_SHORT)
						.show();
				tab_1_refreshlayout.setRefreshing(false);
				pull_refreshlayout.setRefreshing(false);
				tab_2_list.removeFooterView(view_more);
				tab_1_list.removeFooterView(tab_1_view_more);
				if (msg.what == DIANZAN_RESULT) {
					dianzan_flag = 1;
				}
			} else {
				switch (msg.what) {
				// page_info only fills the banner arrays. The notify sent next counts toward the
				// initial redraw even when the reply code is not 0.
				case PAGE_URL_RESULT:
					page_info(msg.obj.toString());
					handler.sendEmptyMessage(TAB_1_CHANGE_NOTIFY);
					break;
				case SYSTEM_NOTIFY_URL_RESULT:
					notify_info(msg.obj.toString());
					break;
				case POST_INFO_URL_RESULT:
					// Resets post_phone and post_qq before the first, location-driven job page is
					// parsed. Flag 1 makes post_info append rows and report to TAB_1_CHANGE_NOTIFY
					// instead of redrawing.
					post_phone = "";
					post_qq = "";
					post_info(msg.obj.toString(), 1);
					break;
				case FAB_CONTACT_METHED:
					FAB_button_back(msg.obj.toString());
					break;
				case COMMENT_ADD_METHED:
					if (!go_login(0)) {
						// msg.obj is either "content;squareId" or
						// "content;squareId;replyToUserId". Any other part count leaves only the
						// flag in params.
						String results[] = msg.obj.toString().split(";");
						String comment_content = results[0];
						String comment_square_content_id = results[1];
						Map<String, Object> params = new HashMap<String, Object>();
						if (results.length == 3) {
							params.put("square_content_id", results[1]);
							params.put("comment_content", results[0]);
							params.put("reply_to_user_id", results[2]);
						} else if (results.length == 2) {
							params.put("square_content_id", results[1]);
							params.put("comment_content", results[0]);
						}
						params.put("flag", "add");
						http_thread.post_info(comment_add_url,
								COMMENT_ADD_RESULT, params);
					}
					break;
				case COMMENT_REPLY_ADD_METHED:
					if (!go_login(0)) {
						// msg.obj is "rowIndex;commentUserId;commentId". Tapping your own comment
						// stores the comment and post ids in the dlg_ fields and opens the delete
						// dialog. Tapping another user's comment opens the comment popup with
						// "postId;userId" as its content id.
						String results[] = msg.obj.toString().split(";");
						tab_2_comment_index = Integer.parseInt(results[0]);
						if (app.getUser_id().equals(results[1])) {
							dlg_delete_comment_id = results[2];
							dlg_delete_square_id = tab_2_list_data.get(
									tab_2_comment_index).get("content_id")
									.toString();
							delete_comment();
						} else {
							comment_edit_layout_display(tab_2_comment_index,
									tab_2_list_data.get(tab_2_comment_index)
											.get("content_id").toString()
											+ ";"
											+ results[1]);
						}
					}
					break;
				// 解析返回的动弹数据
				case SQUARE_GET_URL_RESULT:
					analyse_square_info(msg.obj.toString());
					// analyse_square_info changes tab_2_list_data without notifying, so the redraw
					// happens here.
					tab_2_list_adapter.notifyDataSetChanged();
					break;

				case COMMENT_EDIT_METHED:
					// msg.obj is the row index as text. The popup receives only that row's post
					// id.
					tab_2_comment_index = Integer
							.parseInt(msg.obj.toString());
					comment_edit_layout_display(
							tab_2_comment_index,
							tab_2_list_data.get(tab_2_comment_index)
									.get("content_id").toString());
					break;
				case START_USER_ACTIVITY_INFO:
					if (!go_login(0)) {
						Intent intent = new Intent(ZT_host.this,
								Square_user_info.class);
						intent.putExtra("id", msg.obj.toString());
						startActivity(intent);
					}
					break;
				case DIANZAN_ADD_METHED:
					if (!go_login(0)) {
						// dianzan_flag lets only one like be in flight. DIANZAN_RESULT or a
						// network failure resets it. Unlike requests are not gated by it.
						if (dianzan_flag == 1) {
							dianzan_flag = 0;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("square_content_id", msg.obj.toString());
							params.put("flag", "add");
							http_thread.post_info(dianzan_url,
									DIANZAN_RESULT, params);
						}
					}
					break;
				case DIANZAN_DELETE_METHED:
					if (!go_login(0)) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("square_content_id", msg.obj.toString());
						params.put("flag", "delete");
						http_thread.post_info(dianzan_url,
								DIANZAN_RESULT, params);
					}
					break;
				case SQUARE_PICTURE_DISPLAY:
					// msg.obj is "imageIndex;rowPosition". Only rows whose image_path holds a
					// String[] can be shown. The screen size is copied into Config before the
					// dialog opens.
					String[] picture_results = msg.obj.toString().split(";");
					final int picture_display_index = Integer
							.parseInt(picture_results[0]);
					int picture_display_position = Integer
							.parseInt(picture_results[1]);
					Log.e(TAG, "dianjin le " + picture_display_index);
					Log.e(TAG, "position = " + picture_display_position);
					List<String> picture_display_list = Arrays
							.asList((String[]) tab_2_list_data.get(
									picture_display_position).get("image_path"));
					DisplayMetrics outMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
							.getMetrics(outMetrics);
					Config.EXACT_SCREEN_HEIGHT = outMetrics.heightPixels;
					Config.EXACT_SCREEN_WIDTH = outMetrics.widthPixels;
					ShowImagesDialog imagesDialog = new ShowImagesDialog(
							ZT_host.this, picture_display_list,
							picture_display_index);
					imagesDialog.show();
					break;
				// Counts replies toward the initial tab-1 screen. Only when the count reaches
				// exactly 3 is the list redrawn, and only then are the feed page and activity list
				// fetched. A fourth post, for example from a later page of jobs, does nothing
				// here.
				case TAB_1_CHANGE_NOTIFY:
					tab_1_info_number++;
					if (tab_1_info_number == 3) {
						// Stops the banner's auto-advance. The redraw below rebuilds row 0, which
						// posts a fresh advance.
						if (view_pager_handler != null) {
							view_pager_handler.removeCallbacksAndMessages(null);
						}
						tab_1_list_adapter.notifyDataSetChanged();
						// The feed and activity list are fetched here, after the job tab's first
						// redraw, rather than in initData.
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("currentPage", "" + currentPage);
						http_thread.post_info(square_info_url,
								SQUARE_GET_URL_RESULT, params);
						Map<String, Object> params_1 = new HashMap<String, Object>();
						http_thread.post_info(get_user_huodong_url,
								GET_USER_HUODONG_RESULT, params_1);
					}
					break;
				case DIANZAN_RESULT:
					// Likes reopen before parsing, so a malformed reply still leaves likes usable.
					dianzan_flag = 1;
					analyse_dianzan_info(msg.obj.toString());
					break;
				case COMMENT_ADD_RESULT:
					anayse_comment_add_info(msg.obj.toString());
					break;
				case GET_USER_TONGJI_RESULT:
					analyse_tongji_info(msg.obj.toString());
					break;
				case SELECT_CITY_REFRESH:
					// Shared by city change, nav selection and load-more. Flag 0 replaces the rows
					// unless tab_1_down_flag is 1. The spinner set by daohangItemOnClick is
					// dismissed if one exists.
					post_info(msg.obj.toString(), 0);
					if(hud!=null){
						hud.dismiss();
					}
					break;
				// The three pull-refresh replies each parse their data and then count toward the
				// single redraw in TAB_1_REFRESH.
				case TAB_1_SYSTEM_NOTIFY_REFRESH:
					notify_info(msg.obj.toString());
					handler.sendEmptyMessage(TAB_1_REFRESH);
					break;
				case TAB_1_AD_INFO_REFRESH:
					page_info(msg.obj.toString());
					handler.sendEmptyMessage(TAB_1_REFRESH);
					break;
				case TAB_1_POST_INFO_REFRESH:
					post_info(msg.obj.toString(), 0);
					handler.sendEmptyMessage(TAB_1_REFRESH);
					break;
				case TAB_1_REFRESH:
					// Only the third counted reply redraws. The tab-1 onRefresh resets this
					// counter.
					tab_1_refresh_number++;
					if (tab_1_refresh_number == 3) {
						if (view_pager_handler != null) {
							view_pager_handler.removeCallbacksAndMessages(null);
						}
						tab_1_list_adapter.notifyDataSetChanged();
					}
					break;
				case UPDATE_INFO_RESULT:
					analyse_update_info(msg.obj.toString());
					break;
				case UPDATE_DO:
					// UPDATE_DO reads update_url, which analyse_update_info stores. The URL opens
					// with the preferred viewer, or with the stock browser activity when
					// resolution falls to the system chooser. The activity then finishes and the
					// process exits, whether or not the launch succeeded.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Log.e(TAG, "update_url = " + update_url);
						Uri content_url = Uri.parse(update_url);
						intent.setData(content_url);
						if (!hasPreferredApplication(ZT_host.this, intent)) {
							intent.setClassName("com.android.browser",
									"com.android.browser.BrowserActivity");
						}
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						finish();
					}
					System.exit(0);
					break;
				case RONG_CLOUD_TOKEN_RESULT:
					try {
						JSONTokener jsontokener = new JSONTokener(
								msg.obj.toString());
						JSONObject person = (JSONObject) jsontokener
								.nextValue();
						// On code 0 the token is stored in Global and in the userinfo prefs, so a
						// later initData can connect directly without requesting it. The
						// connection then uses the saved value.
						if (person.getString("code").equals("0")) {
							app.setRc_token(person.getString("rc_token"));
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("rc_token",
									person.getString("rc_token"));
							editor.commit();
							RC_util rc_util = RC_util.getInstance(ZT_host.this,
									app.getUser_id(), app.getUser_nickname(),
									app.getUser_head_image_path());
							rc_util.connect(sp.getString("rc_token", ""));
							rc_connect_flag = 1;

						}
					} catch (JSONException ex) {
						Log.v(TAG, "ex = " + ex.toString());
					}
					break;
				case GET_DAOHANG_RESULT:
					analyse_daohang_info(msg.obj.toString());
					break;
				case GET_USER_HUODONG_RESULT:
					analyse_huodong_info(msg.obj.toString());
					break;
                case GO_TO_HONGBAO:
                    Intent intent = new Intent(ZT_host.this, Hongbao.class);
                    intent.putExtra("hongbao_type","ruzhi");
                    startActivity(intent);
                    break;
				}
			}
		}
	};

	@Override
	protected int setLayout() {
		return R.layout.zt_host_interface;
	}

	@Override
	protected void initView() {
	}

	// 根据新Intent携带的参数刷新界面
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is required so the getIntent calls below read this intent's extras and not the
		// launch intent's.
		super.onNewIntent(intent);
		setIntent(intent);
		exitflag = 1;
		// Restarts the banner's 4-second auto-advance when the activity comes back to front.
		if (view_pager_handler != null) {
			view_pager_handler.removeCallbacksAndMessages(null);
			view_pager_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(
							viewPager.getCurrentItem() + 1, true);
				}
			}, 4000);
			viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
		}
		// A "city" extra has 市 stripped, resets paging and nav selection, scrolls to the top, and
		// reloads page 1 of jobs through SELECT_CITY_REFRESH.
		if (getIntent().getStringExtra("city") != null) {
			tab_1_city_text.setText(getIntent().getStringExtra("city").replace(
					"市", ""));
			tab_1_current_page = 1;
			tab_1_daohang_index = 0;
			tab_1_down_flag = 0;
			tab_1_list.setSelection(0);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("city", tab_1_city_text.getText().toString());
			params.put("currentPage", "" + tab_1_current_page);
			http_thread.post_info(post_info_url, SELECT_CITY_REFRESH,
					params);
		}
		if (app.getUser_nickname() != null) {
			tab_4_user_name.setText(app.getUser_nickname());
		}
		// Any message_number extra hides the feed's unread badge.
		if (getIntent().getStringExtra("message_number") != null) {
			tab_2_message_number_text.setVisibility(View.GONE);
		}
		// A post deleted from a detail opened without a row index (from 消息) reloads the feed.
		int delete_index = getIntent().getIntExtra("index", -1);
		if (getIntent().getStringExtra("square_refresh") != null
				|| (getIntent().getStringExtra("delete_square") != null && delete_index == -1)) {
			list_head_visiable_flag = 1;
			currentPage = 1;
			Map<String, Object> params_1 = new HashMap<String, Object>();
			params_1.put("currentPage", "1");
			http_thread.post_info(square_info_url, SQUARE_GET_URL_RESULT,
					params_1);
		}
		if (getIntent().getStringExtra("delete_square") != null && delete_index != -1) {
			// The "index" extra is the deleted post's row in the feed.
			tab_2_list_data.remove(delete_index);
			tab_2_list_adapter.notifyDataSetChanged();
		}
		// A dahang_refresh extra reloads the nav entries, and analyse_daohang_info then redraws
		// row 1.
		if (getIntent().getStringExtra("dahang_refresh") != null) {
			Map<String, Object> params = new HashMap<String, Object>();
			http_thread.post_info(get_daohang_url, GET_DAOHANG_RESULT,
					params);
		}
		if (app.getUser_head_image_path() != null) {
			Glide.with(this).load(app.getUser_head_image_path())
					.error(R.drawable.user_head).dontAnimate()
					.into(tab_4_user_image);
		}
		// Without a login token, the login-gated tabs 2 and 3 fall back to the job tab, which is
		// recolored as selected.
		if (app.getToken() == null
				&& (tabHost.getCurrentTab() == 2 || tabHost.getCurrentTab() == 3)) {
			tabHost.setCurrentTab(0);
			tabwidget_text_1.setTextColor(Color.rgb(98, 138, 227));
			tabwidget_text_2.setTextColor(Color.rgb(61, 61, 61));
			tabwidget_text_3.setTextColor(Color.rgb(61, 61, 61));
			tabwidget_text_4.setTextColor(Color.rgb(61, 61, 61));
			tabwidget_imageview_1.setImageResource(R.drawable.host_1_1);
			tabwidget_imageview_2.setImageResource(R.drawable.host_2);
			tabwidget_imageview_3.setImageResource(R.drawable.host_3);
			tabwidget_imageview_4.setImageResource(R.drawable.host_4);
		}
		// Requests a chat token when the user is logged in but holds none.
		if (app.getToken() != null
				&& (app.getRc_token() == null || app.getRc_token().equals(""))) {
			Map<String, Object> params_1 = new HashMap<String, Object>();
			http_thread.post_info(get_rc_token_url, RONG_CLOUD_TOKEN_RESULT,
					params_1);
		}
	}

	/**
	 * Builds the four tab indicators from one layout, then replaces each indicator's click
	 * handling. Tab changes therefore happen only through these listeners, which also recolor the
	 * labels and icons. Tabs 2 and 3 switch only when go_login(0) returns false, and each switch
	 * to tab 3 reloads the user statistics and activities.
	 */
	private void tabhost_init() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		tabwidget_view_1 = getLayoutInflater().inflate(
				R.layout.zt_host_tabwidget_item, null);
		tabwidget_imageview_1 = (ImageView) tabwidget_view_1
				.findViewById(R.id.imageview);
		Bitmap bmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.host_1);
		tabwidget_imageview_1.setImageBitmap(bmap);
		tabwidget_text_1 = (TextView) tabwidget_view_1
				.findViewById(R.id.host_text);
		tabwidget_text_1.setText("工作");
		TabHost.TabSpec tab_1 = tabHost.newTabSpec("tab1")
				.setIndicator(tabwidget_view_1).setContent(R.id.tab1);
		tabwidget_view_2 = getLayoutInflater().inflate(
				R.layout.zt_host_tabwidget_item, null);
		tabwidget_imageview_2 = (ImageView) tabwidget_view_2
				.findViewById(R.id.imageview);
		bmap = BitmapFactory.decodeResource(getResources(), R.drawable.host_2);
		tabwidget_imageview_2.setImageBitmap(bmap);
		tabwidget_text_2 = (TextView) tabwidget_view_2
				.findViewById(R.id.host_text);
		tabwidget_text_2.setText("社区");
		TabHost.TabSpec tab_2 = tabHost.newTabSpec("tab2")
				.setIndicator(tabwidget_view_2).setContent(R.id.tab2);
		tabwidget_view_3 = getLayoutInflater().inflate(
				R.layout.zt_host_tabwidget_item, null);
		tabwidget_imageview_3 = (ImageView) tabwidget_view_3
				.findViewById(R.id.imageview);
		bmap = BitmapFactory.decodeResource(getResources(), R.drawable.host_3);
		tabwidget_imageview_3.setImageBitmap(bmap);
		tabwidget_text_3 = (TextView) tabwidget_view_3
				.findViewById(R.id.host_text);
		tabwidget_text_3.setText("消息");
		TabHost.TabSpec tab_3 = tabHost.newTabSpec("tab3")
				.setIndicator(tabwidget_view_3).setContent(R.id.tab3);
		tabwidget_view_4 = getLayoutInflater().inflate(
				R.layout.zt_host_tabwidget_item, null);
		tabwidget_imageview_4 = (ImageView) tabwidget_view_4
				.findViewById(R.id.imageview);
		bmap = BitmapFactory.decodeResource(getResources(), R.drawable.host_4);
		tabwidget_imageview_4.setImageBitmap(bmap);
		tabwidget_text_4 = (TextView) tabwidget_view_4
				.findViewById(R.id.host_text);
		tabwidget_text_4.setText("我");
		TabHost.TabSpec tab_4 = tabHost.newTabSpec("tab4")
				.setIndicator(tabwidget_view_4).setContent(R.id.tab4);

		tabHost.addTab(tab_1);
		tabHost.addTab(tab_2);
		tabHost.addTab(tab_3);
		tabHost.addTab(tab_4);

		tabwidget_text_1.setTextColor(Color.rgb(95, 146, 255));
		tabwidget_text_2.setTextColor(Color.rgb(61,61,61));
		tabwidget_text_3.setTextColor(Color.rgb(61,61,61));
		tabwidget_text_4.setTextColor(Color.rgb(61,61,61));

		tabwidget_imageview_1.setImageResource(R.drawable.host_1_1);
		tabwidget_imageview_2.setImageResource(R.drawable.host_2);
		tabwidget_imageview_3.setImageResource(R.drawable.host_3);
		tabwidget_imageview_4.setImageResource(R.drawable.host_4);
		tabHost.setCurrentTab(0);

		// Setting a click listener on a tab view replaces TabWidget's own tab switching, so each
		// listener must call setCurrentTab itself.
		tab_View_1 = tabWidget.getChildTabViewAt(0);
		tab_View_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v(TAG,"device_token == " + app.getmPushAgent().getRegistrationId());
				if (tabHost.getCurrentTab() != 0) {
					exitflag = 1;
					tabHost.setCurrentTab(0);
					tabwidget_text_1.setTextColor(Color.rgb(98, 138, 227));
					tabwidget_text_2.setTextColor(Color.rgb(61,61,61));
					tabwidget_text_3.setTextColor(Color.rgb(61,61,61));
					tabwidget_text_4.setTextColor(Color.rgb(61,61,61));
					tabwidget_imageview_1
							.setImageResource(R.drawable.host_1_1);
					tabwidget_imageview_2.setImageResource(R.drawable.host_2);
					tabwidget_imageview_3.setImageResource(R.drawable.host_3);
					tabwidget_imageview_4.setImageResource(R.drawable.host_4);
				}
			}
		});
		tab_View_2 = tabWidget.getChildTabViewAt(1);
		tab_View_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabHost.getCurrentTab() != 1) {
					exitflag = 1;
					tabHost.setCurrentTab(1);
					tabwidget_text_2.setTextColor(Color.rgb(98, 138, 227));
					tabwidget_text_1.setTextColor(Color.rgb(61,61,61));
					tabwidget_text_3.setTextColor(Color.rgb(61,61,61));
					tabwidget_text_4.setTextColor(Color.rgb(61,61,61));
					tabwidget_imageview_1.setImageResource(R.drawable.host_1);
					tabwidget_imageview_2
							.setImageResource(R.drawable.host_2_1);
					tabwidget_imageview_3.setImageResource(R.drawable.host_3);
					tabwidget_imageview_4.setImageResource(R.drawable.host_4);
				}
			}
		});
		tab_View_3 = tabWidget.getChildTabViewAt(2);
		tab_View_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabHost.getCurrentTab() != 2) {
					exitflag = 1;
					if (!go_login(0)) {
						tabHost.setCurrentTab(2);
						tabwidget_text_3.setTextColor(Color.rgb(98, 138, 227));
						tabwidget_text_2.setTextColor(Color.rgb(61,61,61));
						tabwidget_text_1.setTextColor(Color.rgb(61,61,61));
						tabwidget_text_4.setTextColor(Color.rgb(61,61,61));
						tabwidget_imageview_1.setImageResource(R.drawable.host_1);
						tabwidget_imageview_2.setImageResource(R.drawable.host_2);
						tabwidget_imageview_3.setImageResource(R.drawable.host_3_1);
						tabwidget_imageview_4.setImageResource(R.drawable.host_4);
					}
				}
			}
		});
		tab_View_4 = tabWidget.getChildTabViewAt(3);
		tab_View_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabHost.getCurrentTab() != 3) {
					exitflag = 1;
					if (!go_login(0)) {
						tabHost.setCurrentTab(3);
						tabwidget_text_4.setTextColor(Color.rgb(98, 138, 227));
						tabwidget_text_2.setTextColor(Color.rgb(61,61,61));
						tabwidget_text_3.setTextColor(Color.rgb(61,61,61));
						tabwidget_text_1.setTextColor(Color.rgb(61,61,61));
						tabwidget_imageview_1.setImageResource(R.drawable.host_1);
						tabwidget_imageview_2.setImageResource(R.drawable.host_2);
						tabwidget_imageview_3.setImageResource(R.drawable.host_3);
						tabwidget_imageview_4
								.setImageResource(R.drawable.host_4_1);
						// Both requests share one empty params map. Their replies fill the work
						// grid's counters and the activity grid.
						Map<String, Object> params_1 = new HashMap<String, Object>();
						http_thread.post_info(get_user_tongji_url,
								GET_USER_TONGJI_RESULT, params_1);
						http_thread.post_info(get_user_huodong_url,
								GET_USER_HUODONG_RESULT, params_1);
					}
				}
			}
		});
	}

	/**
	 * Parses adInfo into three parallel arrays of equal length. The array is read before the code
	 * check, so a reply without adInfo only logs the exception. On a non-zero code the arrays keep
	 * their previous contents. Row 0 reads them the next time it is drawn.
	 */
	private void page_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONTokener jsonParser_1 = new JSONTokener(person
					.getString("adInfo"));
			JSONArray arr = new JSONArray(jsonParser_1);
			if (person.getString("code").equals("0")) {
				page_path = new String[arr.length()];
				page_source = new String[arr.length()];
				page_type = new String[arr.length()];
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					page_path[i] = temp.getString("image_path");
					page_source[i] = temp.getString("source");
					page_type[i] = temp.getString("type");
				}
			} else {
				Toast.makeText(ZT_host.this, "读取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
		}
	}

	/**
	 * Turns recruitInfos into job rows. Flag 1, used for the first location-driven page, appends
	 * and reports to TAB_1_CHANGE_NOTIFY. Flag 0 first resets to the header rows unless
	 * tab_1_down_flag marks a load-more, then manages the footer and redraws. man_woman_ratio
	 * "1/0" shows 限男, "0/1" shows 限女, and anything else shows 不限男女.
	 */
	private void post_info(String data, int flag) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONTokener jsonParser_1 = new JSONTokener(person
					.getString("recruitInfos"));
			JSONArray arr = new JSONArray(jsonParser_1);
			if (flag == 0 && tab_1_down_flag == 0) {
				tab_1_list_items.clear();
				// Placeholder maps hold positions 0–3 for the fixed header rows, which the adapter
				// draws by position and not from these maps.
				for (int i = 0; i < 4; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("left_text", "" + i);
					tab_1_list_items.add(map);
				}
			}
			if (person.getString("code").equals("0")) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("post_name", temp.getString("short_name")
							+ temp.getString("post_name"));
					map.put("address", temp.getString("city"));
					map.put("job_category", temp.getString("job_category"));
					if (temp.getString("man_woman_ratio").equals("1/0")) {
						map.put("man_woman_ratio", "限男");
					} else if (temp.getString("man_woman_ratio").equals("0/1")) {
						map.put("man_woman_ratio", "限女");
					} else {
						map.put("man_woman_ratio", "不限男女");
					}
					map.put("welfare_label", temp.getString("welfare_label"));
					map.put("all_money", temp.getString("all_money"));
					map.put("image_path", temp.getString("image_path"));
					map.put("entry_bonus", temp.getString("entry_bonus"));
					map.put("image_path", temp.getString("image_path"));
					map.put("type", temp.getString("type"));
					map.put("id", temp.getString("id"));
					map.put("customer_logo", temp.getString("customer_logo"));
					map.put("entry_bonus", temp.getString("entry_bonus"));
					map.put("has_ruzhi_jiangli", temp.getString("has_ruzhi_jiangli"));
					map.put("has_ruzhi_hongbao", temp.getString("has_ruzhi_hongbao"));
					map.put("is_top", temp.getString("is_top"));
					tab_1_list_items.add(map);
				}
				// The page counter advances only on code 0, so a failed page is requested again on
				// the next load-more.
				tab_1_current_page++;
				if (flag == 1) {
					handler.sendEmptyMessage(TAB_1_CHANGE_NOTIFY);
				} else {
					if (view_pager_handler != null) {
						view_pager_handler.removeCallbacksAndMessages(null);
					}
					// Removing first keeps the footer from being added twice. It appears only when
					// total exceeds 10. It is removed once the rows reach total + 4; for example,
					// with total 25 it goes at 29 items.
					if (Integer.parseInt(person.getString("total")) > 10) {
						tab_1_list.removeFooterView(tab_1_view_more);
						tab_1_list.addFooterView(tab_1_view_more, null, false);
					}
					if (tab_1_list_items.size() >= Integer.parseInt(person
							.getString("total")) + 4) {
						tab_1_list.removeFooterView(tab_1_view_more);
					}
					tab_1_list_adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(ZT_host.this, "读取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException ex) {
			Log.v(TAG, "ex = " + ex.toString());
		}
	}

	/** Replaces the notices with each payout notice of the reply, one line of text each. */
	private void notify_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			JSONTokener jsonParser_1 = new JSONTokener(person
					.getString("jiangjinInfo"));
			JSONArray arr = new JSONArray(jsonParser_1);
			if (person.getString("code").equals("0")) {
				system_notify_content.clear();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					system_notify_content.add(temp.getString("nickname")
							+ "    获得红包:    " + temp.getString("money") + "元");
				}
				// Reported on every successful parse, including pull refresh. There it only raises
				// tab_1_info_number past 3, which triggers nothing.
				handler.sendEmptyMessage(TAB_1_CHANGE_NOTIFY);
			} else {
				Toast.makeText(ZT_host.this, "读取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException ex) {
			Log.v(TAG, "notify_info ex = " + ex.toString());
		}
	}

	/**
	 * Binds the job tab and its pull-to-refresh. onRefresh resets paging, nav selection and the
	 * refresh counter, then sends four requests. Three of them use the TAB_1_*_REFRESH codes so
	 * the list redraws once all three replies are in. The spinner hides after 2 seconds regardless
	 * of replies.
	 */
	private void tab_1_init() {
		tab_1_city_text = (TextView) findViewById(R.id.address_text);
		post_search_layout = (RelativeLayout) findViewById(R.id.post_search_layout);
		tab_1_FAB = (Button) findViewById(R.id.tab_1_FAB);
		tab_1_layout = (RelativeLayout) findViewById(R.id.tab_1_layout);
		tab_1_qr_image = (ImageView) findViewById(R.id.tab_1_qr_image);
		tab_1_refreshlayout = (PullRefreshLayout) findViewById(R.id.tab_1_refreshlayout);
		tab_1_title_layout = (RelativeLayout) findViewById(R.id.tab_1_title_layout);
		tab_1_refreshlayout
				.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						tab_1_current_page = 1;
						tab_1_daohang_index = 0;
						tab_1_down_flag = 0;
						tab_1_refresh_number = 0;
						http_thread.Http_thread(system_notify_url,
								TAB_1_SYSTEM_NOTIFY_REFRESH);
						Map<String, Object> params_1 = new HashMap<String, Object>();
						params_1.put("city", tab_1_city_text.getText()
								.toString());
						params_1.put("currentPage", "" + tab_1_current_page);
						http_thread.post_info(post_info_url,
								TAB_1_POST_INFO_REFRESH, params_1);
						http_thread.Http_thread(page_url,
								TAB_1_AD_INFO_REFRESH);
						// The nav request reuses params_1, which carries city and currentPage.
						http_thread.post_info(get_daohang_url,
								GET_DAOHANG_RESULT, params_1);
						tab_1_refreshlayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								tab_1_refreshlayout.setRefreshing(false);
							}
						}, 2000);
					}
				});
		tab_1_city_text.setOnClickListener(this);
		post_search_layout.setOnClickListener(this);
		tab_1_FAB.setOnClickListener(this);
		tab_1_qr_image.setOnClickListener(this);
		tab_1_list = (ListView) findViewById(R.id.tab_1_list);
		tab_1_list_items = new ArrayList<Map<String, Object>>();
		// 前4项是列表头部的固定布局
		for (int i = 0; i < 4; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("left_text", "" + i);
			tab_1_list_items.add(map);
		}
		tab_1_list_adapter = new Tab_1_list_adapter(this);
		tab_1_list.setAdapter(tab_1_list_adapter);
		tab_1_list.setOnScrollListener(this);
		tab_1_list.setOnItemClickListener(this);
		// Must exist before the adapter draws row 1, which reads its size.
		daohang_data = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Must run after tab_1_init, because initViews adds footers to both tab_1_list and tab_2_list.
	 * The feed adapter receives the handler and reports likes, comments and picture taps through
	 * it.
	 */
	private void tab_2_init() {
		delete_dlg = new AlertDialog.Builder(this).create();
		tab_2_list = (ListView) findViewById(R.id.tab_2_list);
		tab_2_edit_button = (Button) findViewById(R.id.tab_2_edit_button);
		tab_2_message_button = (Button) findViewById(R.id.tab_2_message_button);
		pull_refreshlayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
		tab_2_message_number_text = (TextView) findViewById(R.id.tab_2_message_number_text);
		initViews();
		tab_2_edit_button.setOnClickListener(this);
		tab_2_message_button.setOnClickListener(this);
		tab_2_list_data = new ArrayList<Map<String, Object>>();
		tab_2_list_adapter = new Tab_2_list_adapter(ZT_host.this, handler,
				tab_2_list_data);
		tab_2_list.setAdapter(tab_2_list_adapter);
		pull_refreshlayout
				.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Flag 1 makes analyse_square_info clear the old rows when page 1 arrives.
						// The spinner hides after 2 seconds whatever the reply.
						list_head_visiable_flag = 1;
						currentPage = 1;
						Map<String, Object> params_1 = new HashMap<String, Object>();
						params_1.put("currentPage", "1");
						http_thread.post_info(square_info_url,
								SQUARE_GET_URL_RESULT, params_1);
						pull_refreshlayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								pull_refreshlayout.setRefreshing(false);
							}
						}, 2000);
					}
				});
		tab_2_list.setOnItemClickListener(this);
	}

	/**
	 * Binds the message tab. Only the read-all button and the first two rows get click handlers.
	 */
	private void tab_3_init() {
		tab_3_read_button = (Button) findViewById(R.id.tab_3_read_button);
		tab_3_1_layout = (RelativeLayout) findViewById(R.id.tab_3_1_layout);
		tab_3_2_layout = (RelativeLayout) findViewById(R.id.tab_3_2_layout);
		tab_3_3_layout = (RelativeLayout) findViewById(R.id.tab_3_3_layout);
		tab_3_4_layout = (RelativeLayout) findViewById(R.id.tab_3_4_layout);
		tab_3_1_number = (TextView) findViewById(R.id.tab_3_1_number);
		tab_3_2_number = (TextView) findViewById(R.id.tab_3_2_number);
		tab_3_3_number = (TextView) findViewById(R.id.tab_3_3_number);
		tab_3_4_number = (TextView) findViewById(R.id.tab_3_4_number);
		tab_3_read_button.setOnClickListener(this);
		tab_3_1_layout.setOnClickListener(this);
		tab_3_2_layout.setOnClickListener(this);
	}

	/**
	 * Builds the three personal-tab grids. user_work_data holds seven entries whose positions
	 * match the user_work_gridview cases in onItemClick. The first entry's number starts from the
	 * cached resume percentage, and analyse_tongji_info later rewrites the counters.
	 */
	private void tab_4_data_init() {
		user_work_gridview = (Tab_4_GridView) findViewById(R.id.user_work_gridview);
		user_money_gridview = (Tab_4_GridView) findViewById(R.id.user_money_gridview);
		user_huodong_gridview = (Tab_4_GridView) findViewById(R.id.user_huodong_gridview);
		tab_4_set_image = (ImageView) findViewById(R.id.tab_4_set_image);
		tab_4_user_image = (CircleImageView) findViewById(R.id.tab_4_user_head_image);
		tab_4_user_name = (TextView) findViewById(R.id.tab_4_user_name);
		tab_4_user_name.setText(app.getUser_nickname());
		Glide.with(ZT_host.this).load(app.getUser_head_image_path())
				.error(R.drawable.user_head).dontAnimate()
				.into(tab_4_user_image);
		user_work_data = new ArrayList<Map<String, Object>>();
		String[] user_work_string = { "我的简历", "投递记录", "邀请通知", "收藏关注", "我要辞职",
				"我的审批", "建议" };
		int[] system_notify_flag = { 0, 0, 0, 0, 0, 0, 0 };
		int[] user_work_image = { -1, -1, -1, R.drawable.user_work_5,
				R.drawable.user_work_6, R.drawable.user_work_8,
				R.drawable.user_work_7 };
		String[] user_work_number = { "0%", "0", "0", "", "", "", "" };
		user_work_number[0] = app.getUser_resume_complete_percent() + "%";
		for (int i = 0; i < user_work_number.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", user_work_string[i]);
			map.put("image", BitmapFactory.decodeResource(getResources(),
					user_work_image[i]));
			map.put("number", user_work_number[i]);
			map.put("notify", system_notify_flag[i]);
			user_work_data.add(map);
		}
		// The invitation entry starts with its notify mark set until the statistics reply
		// overwrites it.
		user_work_data.get(2).put("notify", 1);

		LayoutInflater inflater = this.getLayoutInflater();
		user_work_adapter = new User_work_adapter(this, inflater,
				user_work_data);
		user_work_gridview.setAdapter(user_work_adapter);

		user_money_data = new ArrayList<Map<String, Object>>();
		String[] user_money_string = { "我的鲸财", "银行卡包" };
		int[] user_money_image = { R.drawable.user_money_1, R.drawable.user_money_6 };
		for (int i = 0; i < user_money_string.length; i++) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("name", user_money_string[i]);
			map1.put("image", user_money_image[i]);
			user_money_data.add(map1);
		}

		// SimpleAdapter binds name to the text view and the drawable id to the image view.
		user_money_adapter = new SimpleAdapter(this, user_money_data,
				R.layout.tab_4_gridview_item, new String[] { "name", "image" },
				new int[] { R.id.gridview_text, R.id.gridview_image });
		user_money_gridview.setAdapter(user_money_adapter);

		user_huodong_data = new ArrayList<Map<String, Object>>();
		// Starts empty; analyse_huodong_info fills it and notifies this adapter.
		user_huodong_adapter = new HuodonView_adapter(this, user_huodong_data);
		user_huodong_gridview.setAdapter(user_huodong_adapter);
		user_work_gridview.setOnItemClickListener(this);
		user_money_gridview.setOnItemClickListener(this);
		user_huodong_gridview.setOnItemClickListener(this);
		tab_4_set_image.setOnClickListener(this);
		tab_4_user_image.setOnClickListener(this);
	}

	/**
	 * Treats code 999 like 0 but first shows an expired-login toast. Each post row stores its
	 * images as a String[] or "", and its comments as a list of maps or "". The footer is removed
	 * once the rows reach total; for example, with total 23 and 23 rows held, no further load-more
	 * can fire.
	 */
	private void analyse_square_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			JSONArray data_array = (JSONArray) person.get("square");
			if (person.getString("code").equals("0")
					|| person.getString("code").equals("999")) {
				if(person.getString("code").equals("999")){
					Toast.makeText(ZT_host.this, "您的登录已过期", Toast.LENGTH_SHORT).show();
				}
				totalCount = Integer.parseInt(person.getString("total"));
				if (list_head_visiable_flag == 1) {
					tab_2_list_data.clear();
					list_head_visiable_flag = 0;
					// The footer comes back only on a fresh page 1 with more than 10 posts;
					// removing it first avoids adding it twice.
					if(totalCount > 10){
						tab_2_list.removeFooterView(view_more);
						tab_2_list.addFooterView(view_more, null, false);
					}
				}
				// newInfo "0" hides the badge; any other value is shown as the unread count.
				if (person.getString("newInfo").equals("0")) {
					tab_2_message_number_text.setVisibility(View.GONE);
				} else {
					tab_2_message_number_text.setText(person
							.getString("newInfo"));
					tab_2_message_number_text.setVisibility(View.VISIBLE);
				}
				// Arms or disarms feed load-more according to the totalCount just parsed.
				setListeners();
				Log.v(TAG, "data_array.length() = " + data_array.length());
				for (int i = 0; i < data_array.length(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject temp = (JSONObject) data_array.get(i);
					map.put("content_id", temp.getString("id"));
					map.put("content_user_id", temp.getString("user_id"));
					map.put("time", All_util.timeLogic(temp.getString("publish_time")));
					map.put("dianzhan_number",
							temp.getString("praise_count"));
					map.put("comment_number", temp.getString("comment_count"));
					map.put("content", temp.getString("content"));
					map.put("head_image_path",
							temp.getString("head_image_path"));
					map.put("name", temp.getString("nickname"));
					map.put("is_upvote", temp.getString("is_upvote"));
					JSONArray image_array = (JSONArray) temp
							.get("image_paths");
					if (image_array.length() > 0) {
						String image_path[] = new String[image_array.length()];
						for (int j = 0; j < image_path.length; j++) {
							image_path[j] = image_array.get(j).toString();
						}
						map.put("image_path", image_path);
					} else {
						map.put("image_path", "");
					}
					JSONArray comment_array = (JSONArray) temp
							.get("comment");
					if (comment_array.length() > 0) {
						List<Map<String, Object>> commtent_list_data = new ArrayList<Map<String, Object>>();
						for (int j = 0; j < comment_array.length(); j++) {
							Map<String, Object> map_1 = new HashMap<String, Object>();
							JSONObject temp_1 = (JSONObject) comment_array
									.get(j);
							map_1.put("comment_user",
									temp_1.getString("comment_user"));
							map_1.put("comment_user_id",
									temp_1.getString("comment_user_id"));
							map_1.put("comment_content",
									temp_1.getString("comment_content"));
							map_1.put("comment_content_id",
									temp_1.getString("id"));

							// An empty reply_to_user_id marks a plain comment, and both reply
							// fields then hold "".
							if (!temp_1.getString("reply_to_user_id").equals(
									"")) {
								map_1.put("reply_user_id",
										temp_1.getString("reply_to_user_id"));
								map_1.put("reply_user",
										temp_1.getString("reply_to_user"));
							} else {
								map_1.put("reply_user_id", "");
								map_1.put("reply_user", "");
							}
							commtent_list_data.add(map_1);
						}
						map.put("comment_content", commtent_list_data);
					} else {
						map.put("comment_content", "");
					}
					tab_2_list_data.add(map);
				}
			}
			if (tab_2_list_data.size() >= totalCount) {
				tab_2_list.removeFooterView(view_more);
			}
		} catch (JSONException ex) {
			Log.v(TAG, "ZT_host_ex = " + ex.toString());
		}
	}

	/**
	 * Updates count and is_upvote on every row whose content_id matches the reply. The list
	 * redraws even when the code is not 0.
	 */
	private void analyse_dianzan_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.getString("code").equals("0")) {
				for (int i = 0; i < tab_2_list_data.size(); i++) {
					if (tab_2_list_data.get(i).get("content_id")
							.equals(person.getString("square_content_id"))) {
						tab_2_list_data.get(i).put("dianzhan_number",
								person.getString("count"));
						tab_2_list_data.get(i).put("is_upvote",
								person.getString("is_upvote"));
					}
				}
			}
			tab_2_list_adapter.notifyDataSetChanged();
		} catch (JSONException ex) {
			Log.v(TAG, "ZT_host_ex = " + ex.toString());
		}
	}

	/**
	 * Serves both add and delete replies. The server returns the post's whole comment list, which
	 * replaces the row's comments and count. The post must still be in tab_2_list_data when the
	 * reply arrives.
	 */
	private void anayse_comment_add_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.getString("code").equals("0")) {
				JSONArray comment_array = person.getJSONArray("commentList");
				int square_index = -1;
				for (int i = 0; i < tab_2_list_data.size(); i++) {
					if (tab_2_list_data.get(i).get("content_id")
							.equals(person.getString("square_content_id"))) {
						square_index = i;
						break;
					}
				}
				if (comment_array.length() > 0) {
					List<Map<String, Object>> commtent_list_data = new ArrayList<Map<String, Object>>();
					for (int j = 0; j < comment_array.length(); j++) {
						Map<String, Object> map_1 = new HashMap<String, Object>();
						JSONObject temp_1 = (JSONObject) comment_array.get(j);
						map_1.put("comment_user",
								temp_1.getString("comment_user"));
						map_1.put("comment_user_id",
								temp_1.getString("comment_user_id"));
						map_1.put("comment_content",
								temp_1.getString("comment_content"));
						map_1.put("comment_content_id", temp_1.getString("id"));
						if (!temp_1.getString("reply_to_user_id").equals("")) {
							map_1.put("reply_user_id",
									temp_1.getString("reply_to_user_id"));
							map_1.put("reply_user",
									temp_1.getString("reply_to_user"));
						} else {
							map_1.put("reply_user_id", "");
							map_1.put("reply_user", "");
						}
						commtent_list_data.add(map_1);
					}
					tab_2_list_data.get(square_index).put("comment_content",
							commtent_list_data);
					tab_2_list_data.get(square_index).put("comment_number",
							comment_array.length());
					// The post's displayed time is refreshed from the reply only when comments
					// remain.
					tab_2_list_data.get(square_index).put("time", All_util.timeLogic(person.getString("time")));
				} else {
					tab_2_list_data.get(square_index).put("comment_content",
							"");
					tab_2_list_data.get(square_index).put("comment_number", 0);
				}
			}
			tab_2_list_adapter.notifyDataSetChanged();
		} catch (JSONException ex) {
			Log.v(TAG, "ZT_host_ex = " + ex.toString());
		}
	}

	/**
	 * On KitKat and later it reads LOCATION_MODE and treats a missing setting as off. Earlier
	 * versions count any non-empty allowed-providers string as on.
	 */
	public boolean isLocationEnabled() {
		int locationMode = 0;
		String locationProviders;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(this.getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			locationProviders = Settings.Secure.getString(
					this.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	@SuppressLint("WrongConstant")
	private void comment_edit_layout_display(int comment_index,
			String content_id) {
		// Scrolls the feed so the tapped row is on screen, then anchors the comment popup to the
		// list and toggles the soft keyboard.
		tab_2_list.setSelection(comment_index);
		Comment_popuwindow popWindow = new Comment_popuwindow(this, handler,
				content_id);
		popWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showPopupWindow(tab_2_list);
		InputMethodManager m = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(300, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Reuses one AlertDialog. show() comes before setContentView, so the custom layout replaces
	 * the content the dialog installs while showing. The width is set to the full display width.
	 * Both buttons route to onClick.
	 */
	private void delete_comment() {
		delete_dlg.show();
		Window window = delete_dlg.getWindow();
		window.setContentView(R.layout.delete_list_item_dialog);
		WindowManager main = this.getWindowManager();
		Display d = main.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = delete_dlg.getWindow()
				.getAttributes();
		p.width = d.getWidth();
		delete_dlg.getWindow().setAttributes(p);
		delete_dlg.setCanceledOnTouchOutside(true);
		dlg_delete_button = (Button) window
				.findViewById(R.id.delete_dialog_delete_button);
		dlg_cancle_button = (Button) window
				.findViewById(R.id.delete_dialog_delete__cancle_button);
		dlg_delete_button.setOnClickListener(this);
		dlg_cancle_button.setOnClickListener(this);
	}

	/**
	 * Each list gets its own footer view, since a view can be in one parent only; tab_1_list must
	 * exist before this runs.
	 */
	private void initViews() {
		view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog, null);
		tab_1_view_more = getLayoutInflater().inflate(R.layout.list_foot_dialog, null);
		// pb and tvLoad come from the feed footer only; load-more on either list shows these two
		// views.
		pb = (ProgressBar) view_more.findViewById(R.id.progressBar);
		tvLoad = (TextView) view_more.findViewById(R.id.tv_Load);
		tab_2_list.addFooterView(view_more, null, false);
		tab_1_list.addFooterView(tab_1_view_more, null, false);
	}

	/**
	 * Feed load-more is armed only when more than 10 posts exist; otherwise the footer is removed.
	 */
	private void setListeners() {
		Log.v(TAG, "totalCount = " + totalCount);
		if(totalCount > 10){
			tab_2_list.setOnScrollListener(this);
		}else{
			tab_2_list.removeFooterView(view_more);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		switch (view.getId()) {
		case R.id.tab_1_list:
			// The banner stops auto-advancing once row 0 scrolls off the top.
			if (firstVisibleItem > 0 && view_pager_handler != null) {
				view_pager_handler.removeCallbacksAndMessages(null);
			}
			// While row 0 is first, the title bar alpha follows the scroll offset; for example,
			// 100 px scrolled gives alpha 100. Past 255, or further down the list, the bar is
			// opaque.
			if (getScrollY() >= 0 && getScrollY() <= 255
					&& firstVisibleItem == 0) {
				tab_1_title_layout.setBackgroundColor(Color.argb(
						getScrollY(), 98, 138, 227));
			} else {
				tab_1_title_layout
						.setBackgroundColor(Color.argb(255, 98, 138, 227));
			}
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			break;
		case R.id.tab_2_list:
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			// totalItemCount includes the footer, so totalCount + 1 means every post is loaded.
			if (totalItemCount == totalCount + 1) {
				tab_2_list.removeFooterView(view_more);
			}
			break;
		default:
			break;
		}
	}

	// 下边代码是获得滚动的总距离，不能用，只能获得第一个
	public int getScrollY() {
		// Adds the offset inside the first visible row to the rows above it times that row's
		// height; with row 0 at top -40, it returns 40.
		int scrolly = 0;
		View c = tab_1_list.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = tab_1_list.getFirstVisiblePosition();
			int top = c.getTop();
			scrolly = -top + firstVisiblePosition * c.getHeight();
		}
		return scrolly;
	}

	/**
	 * Load-more fires when scrolling stops with the last visible position equal to the adapter
	 * count, which means the footer is showing. For example, with 24 items (4 headers + 20 jobs),
	 * the footer sits at 24. Once the footer is removed, that position can no longer be reached.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.tab_1_list:
			if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == tab_1_list_adapter.getCount()) {
				pb.setVisibility(View.VISIBLE);
				tvLoad.setVisibility(View.VISIBLE);
				tab_1_down_flag = 1;
				// Reuses the current nav selection, so the next page matches the active filter.
				tab_1_get_post_info(tab_1_daohang_index);
			}
			break;
		case R.id.tab_2_list:
			if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == tab_2_list_adapter.getCount()) {
				pb.setVisibility(View.VISIBLE);
				tvLoad.setVisibility(View.VISIBLE);
				get_square_info();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * currentPage advances before the request, so it already holds the page in flight.
	 */
	private void get_square_info() {
		Map<String, Object> params_1 = new HashMap<String, Object>();
		currentPage++;
		params_1.put("currentPage", "" + currentPage);
		http_thread.post_info(square_info_url, SQUARE_GET_URL_RESULT,
				params_1);
	}

	/**
	 * Writes numbers and notify marks into the first six work entries. A non-zero code leaves the
	 * defaults, which show zeros and blanks. Afterwards the apply entry's mark is forced off, so
	 * among these entries only invitations can show an unread mark. Any exception, such as an
	 * unread count that is not an Integer, is swallowed.
	 */
	private void analyse_tongji_info(String data) {
		try {
			int i = 0;
			String[] user_work_number = { "0%", "0", "0", "", "", "" };
			int[] system_notify_flag = { 0, 0, 0, 0, 0, 0 };
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.getString("code").equals("0")) {
				user_work_number[0] = person
						.getString("resume_complete_percent") + "%";
				user_work_number[1] = person.getString("all_apply_count");
				if (((Integer) person.get("not_read_apply_count"))
						.intValue() > 0) {
					system_notify_flag[1] = 1;
				}
				user_work_number[2] = person.getString("all_invitation_count");
				if (((Integer) person.get("not_read_invitation_count"))
						.intValue() > 0) {
					system_notify_flag[2] = 1;
				}
			}
			for (i = 0; i < user_work_number.length; i++) {
				user_work_data.get(i).put("number", user_work_number[i]);
				user_work_data.get(i).put("notify", system_notify_flag[i]);
			}
			user_work_data.get(1).put("notify", 0);
			user_work_adapter.notifyDataSetChanged();
		} catch (Exception ex) {
		}
	}

	/**
	 * Resolves with MATCH_DEFAULT_ONLY. When the match belongs to the "android" package, the
	 * system chooser, no preferred app exists and the method returns false.
	 */
	public boolean hasPreferredApplication(Context cx, Intent intent) {
		PackageManager packageManager = cx.getPackageManager();
		ResolveInfo info = packageManager.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String name = info.activityInfo.packageName;
		return !"android".equals(name);
	}

	@Override
	public void onClick(View v) {
		// The click is handled only when All_util.isFastClick() returns true.
		if (All_util.isFastClick()) {
			switch (v.getId()) {
			// 展示用户信息
			case R.id.tab_4_user_head_image:
				Intent intent = new Intent(this, User_info.class);
				startActivity(intent);
				break;
			case R.id.tab_4_set_image:
				intent = new Intent(this, Set.class);
				startActivity(intent);
				break;
			case R.id.tab_3_read_button:
				tab_3_1_number.setVisibility(View.GONE);
				tab_3_2_number.setVisibility(View.GONE);
				tab_3_3_number.setVisibility(View.GONE);
				tab_3_4_number.setVisibility(View.GONE);
				break;
			case R.id.tab_3_1_layout:
				Intent intent_1 = new Intent(this, ConversationListActivity.class);
				startActivity(intent_1);
				break;
			case R.id.address_text:
				Intent intent_3 = new Intent(this, City_select.class);
				startActivity(intent_3);
				break;
			case R.id.post_search_layout:
				Intent intent_4 = new Intent(this, Post_search.class);
				startActivity(intent_4);
				break;
			case R.id.tab_1_FAB:
				// Swaps the button background and shows tab_1_layout while the popup is open; the
				// dismiss listener restores both.
				tab_1_FAB.setBackgroundResource(R.drawable.tab_1_fab_2);
				FAB_popuwindow popWindow = new FAB_popuwindow(this, this,
						handler);
				popWindow.setAnimationStyle(R.style.AnimationPreview);
				popWindow.showUp(tab_1_FAB);
				tab_1_layout.setVisibility(View.VISIBLE);
				popWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								tab_1_layout.setVisibility(View.GONE);
								tab_1_FAB
										.setBackgroundResource(R.drawable.tab_1_fab_1);
							}
						});
				break;
			case R.id.tab_1_qr_image:
				// The scanner opens only after camera permission is granted. On permanent denial,
				// a settings dialog is offered instead.
				AndPermission.with(this)
						.runtime()
						.permission("android.permission.CAMERA")
						.onGranted(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								Log.v(TAG, "onGranted");
								Intent intent = new Intent(ZT_host.this, CaptureActivity.class);
								startActivity(intent);
							}
						})
						.onDenied(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								Log.v(TAG, "onDenied");
								if (AndPermission
										.hasAlwaysDeniedPermission(
												ZT_host.this,
												permissions)) {
									All_util.showSettingDialog(
											ZT_host.this,
											permissions);
								}
							}
						}).start();
				break;
			// other_layout is the extra button in the nav row, wired when row 1 is drawn.
			case R.id.other_layout:
				if (!go_login(0)) {
					Intent intent_5 = new Intent(this, ChannelActivity.class);
					startActivity(intent_5);
				}
				break;
			// The four category shortcuts in row 2 are wired each time that row is drawn.
			case R.id.post_1_layout:
				Intent intent_6 = new Intent(this, Post_category.class);
				intent_6.putExtra("post_category", "热门职位");
				startActivity(intent_6);
				break;
			case R.id.post_2_layout:
				Intent intent_7 = new Intent(this, Good_company.class);
				startActivity(intent_7);
				break;
			case R.id.post_3_layout:
				Intent intent_8 = new Intent(this, Post_day_work.class);
				startActivity(intent_8);
				break;
			case R.id.post_4_layout:
				if (!go_login(0)) {
					Intent intent_10 = new Intent(this, Post_custom.class);
					startActivity(intent_10);
				}
				break;
			case R.id.tab_2_edit_button:
				if (!go_login(0)) {
					Intent intent_11 = new Intent(this, Add_square.class);
					startActivity(intent_11);
				}
				break;
			case R.id.tab_2_message_button:
				Intent intent_12 = new Intent(this, Square_message.class);
				startActivity(intent_12);
				break;
			case R.id.delete_dialog_delete_button:
				// Sends the ids stored by COMMENT_REPLY_ADD_METHED. The reply returns as
				// COMMENT_ADD_RESULT, which rebuilds that post's comments.
				Map<String, Object> params_1 = new HashMap<String, Object>();
				params_1.put("comment_id", dlg_delete_comment_id);
				params_1.put("square_content_id", dlg_delete_square_id);
				params_1.put("flag", "delete");
				http_thread.post_info(comment_add_url, COMMENT_ADD_RESULT,
						params_1);
				delete_dlg.dismiss();
				break;
			case R.id.delete_dialog_delete__cancle_button:
				delete_dlg.dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		switch (parent.getId()) {
		case R.id.tab_1_list:
			// Positions 0–3 are header rows. Job rows whose job_category is 日结工 open
			// Post_day_work_detail; all others open Post_info.
			if (position >= 4) {
				intent = new Intent();
				if(tab_1_list_items.get(position).get("job_category").toString().equals("日结工")){
					intent.setClass(ZT_host.this, Post_day_work_detail.class);					
				}else{
					intent.setClass(ZT_host.this, Post_info.class);
				}
				intent.putExtra("interface", "ZT_host");
				intent.putExtra("id",
						tab_1_list_items.get(position).get("id").toString());
				startActivity(intent);
			}
			break;
		case R.id.tab_2_list:
			if (!go_login(0)) {
				intent = new Intent(ZT_host.this, Square_detail.class);
				intent.putExtra("id",
						tab_2_list_data.get(position).get("content_id")
								.toString());
				// The row index goes out in the "index" extra, the same key onNewIntent reads to
				// remove a deleted post.
				intent.putExtra("index", position);
				startActivity(intent);
			}
			break;
		case R.id.user_work_gridview:
			switch (position) {
			case 0:
				intent = new Intent(this, Resume.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, User_apply.class);
				startActivity(intent);
				break;
			case 2:
				intent = new Intent(this, User_invitation.class);
				startActivity(intent);
				break;
			case 3:
				intent = new Intent(this, User_selection.class);
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(this, User_quit.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(this, User_approve.class);
				startActivity(intent);
				break;
			case 6:
				intent = new Intent(this, User_suggestion.class);
				startActivity(intent);
				break;
			}
			break;

		case R.id.user_money_gridview:
			switch (position) {
			case 0:
				intent = new Intent(this, User_jingcai.class);
				startActivity(intent);
				break;
			case 1:
				intent = new Intent(this, Bank_card_package.class);
				startActivity(intent);
				break;
			}
			break;

		case R.id.user_huodong_gridview:
			intent = new Intent();
			// The entry titled 推荐有奖 opens User_recommend. Every other entry opens an article page
			// built from article_address and the entry's id.
			if(user_huodong_data.get(position).get("title").toString().equals("推荐有奖")){
				intent.setClass(ZT_host.this, User_recommend.class);
			}else{
				intent.setClass(ZT_host.this, Banner_h5.class);
				intent.putExtra("url",getString(R.string.article_address) + "/toWenZhangPage?wenzhang_id="
						+ user_huodong_data.get(position).get("id"));
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Configures high accuracy, bd09ll coordinates, a 10-second scan span and address lookup,
	 * which getCity in the listener depends on. It prompts to enable location if it is off. It
	 * must run before mLocationClient.start().
	 */
	private void location_init() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setWifiCacheTimeOut(5 * 60 * 1000);
		option.setEnableSimulateGps(false);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		if(!isLocationEnabled()){
			All_util.openGPS(ZT_host.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the session to MobclickAgent analytics, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Draws rows by position: 0 is the banner pager, 1 the nav grid pager, 2 the four category
	 * shortcuts, 3 the notice ticker, and 4 onward the job rows. Header rows are inflated anew on
	 * each getView, so every notifyDataSetChanged rebuilds the banner and restarts its timer.
	 */
	private class Tab_1_list_adapter extends BaseAdapter {
		private Context context;
		private Item_1 item_1 = null;
		private Item_2 item_2 = null;
		private Item_3 item_3 = null;
		private Item_4 item_4 = null;
		private Item_5 item_daohang = null;

		public Tab_1_list_adapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return tab_1_list_items.size();
		}

		@Override
		public Object getItem(int position) {
			return tab_1_list_items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0) {
				item_1 = new Item_1();
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.zt_host_tab1_list_item_1, null);
				pageViews = new ArrayList<View>();
				// With no banner data yet, a single placeholder image is shown, and its click goes
				// to the activity's onClick.
				if (page_path == null) {
					LinearLayout layout = new LinearLayout(ZT_host.this);
					ActionBar.LayoutParams ltp = new ActionBar.LayoutParams(
							ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);  						
					ImageView imageView = new ImageView(ZT_host.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageResource(R.drawable.tab_1_1);
					imageView.setOnClickListener(ZT_host.this);
					imageView.setPadding(0, 0, 0, 0);
					layout.addView(imageView,ltp);
					pageViews.add(layout);
				} else {
					for (int i = 0; i < page_path.length; i++) {
						LinearLayout layout = new LinearLayout(ZT_host.this);
						ActionBar.LayoutParams ltp = new ActionBar.LayoutParams(
								ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);  						
						ImageView imageView = new ImageView(ZT_host.this);
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Glide.with(ZT_host.this).load(page_path[i])
								.error(R.drawable.tab_1_1).dontAnimate()
								.into(imageView);
						// The id is the index into page_path, page_source and page_type.
						imageView.setId(i);
						imageView.setOnClickListener(new pagerImageOnClick());
						imageView.setPadding(0, 0, 0, 0);
						layout.addView(imageView,ltp);
						pageViews.add(layout);
					}
				}
				// One dot per page, hidden when there is a single page. imageViews is shared with
				// GuidePageChangeListener.
				imageViews = new ImageView[pageViews.size()];
				viewPager = (ViewPager)convertView. findViewById(R.id.viewPager);
				item_1. dot_group = (ViewGroup)convertView. findViewById(R.id.viewGroup);
				for (int i = 0; i < pageViews.size(); i++) {
					if (pageViews.size() == 1) {
						item_1.dot_group.setVisibility(View.GONE);
						break;
					}
					LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					margin.setMargins(10, 0, 10, 0);
					item_1.imageView = new ImageView(ZT_host.this);
					item_1.imageView.setLayoutParams(new ActionBar.LayoutParams(
							10, 10));
					imageViews[i] = item_1.imageView;
					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.point_focused);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.point_normal);
					}
					item_1.dot_group.addView(imageViews[i], margin);
				}
				viewPager.setAdapter(new GuidePageAdapter(pageViews));
				viewPager
						.setOnPageChangeListener(new GuidePageChangeListener());
				// Reflection replaces ViewPager's private mScroller with FixedSpeedScroller so
				// page-change duration can be set through setmDuration.
				try {
					Field mField = ViewPager.class
							.getDeclaredField("mScroller");
					mField.setAccessible(true);
					viewPager_Scroller = new FixedSpeedScroller(
							viewPager.getContext(),
							new AccelerateInterpolator());
					mField.set(viewPager, viewPager_Scroller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any queued advance is dropped before a new one is posted 4 seconds out, so
				// repeated redraws do not stack advances.
				if (view_pager_handler != null) {
					view_pager_handler.removeCallbacksAndMessages(null);
					view_pager_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setCurrentItem(
									viewPager.getCurrentItem() + 1, true);
						}
					}, 4000);
					viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
				} else {
					view_pager_handler = new Handler();
					view_pager_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setCurrentItem(
									viewPager.getCurrentItem() + 1, true);
						}
					}, 4000);
					viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
				}
				return convertView;
			} else if (position == 1) {
				item_daohang = new Item_5();
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.zt_host_tab1_list_daohang_item, null);
				item_daohang.daohang_viewPager = (ViewPager)convertView.findViewById(R.id.daohang_viewPager);
				item_daohang.other_layout = (RelativeLayout)convertView.findViewById(R.id.other_layout);
				item_daohang.other_layout.setOnClickListener(ZT_host.this);
				// Five or fewer entries fill one grid row of five, so the pager is shortened to
				// 200 px.
				if(daohang_data.size() <= 5){
					ViewGroup.LayoutParams para1 = item_daohang.daohang_viewPager.getLayoutParams();
					para1.height = 200;
					item_daohang.daohang_viewPager.setLayoutParams(para1);
				}
				item_daohang .dot_group = (ViewGroup)convertView. findViewById(R.id.daohang_viewGroup);
				item_daohang.daohang_data = new ArrayList<View>();
				// Pages hold ten entries each. For example, 23 entries give (22 / 10) + 1 = 3
				// pages holding 10, 10 and 3. With no entries, (-1 / 10) + 1 is still 1 page, and
				// it is empty.
				int daohang_count = (daohang_data.size() - 1) / 10 + 1;
				for (int i = 0; i < daohang_count; i++) {
					LinearLayout layout1 = new LinearLayout(ZT_host.this);
					ActionBar.LayoutParams ltp = new ActionBar.LayoutParams(
							ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT);  						
					Tab_4_GridView GridView = new Tab_4_GridView(ZT_host.this);
					GridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					GridView.setNumColumns(5);
					item_daohang.daohang_gridview_data = new ArrayList<Map<String, Object>>();
					if (i == daohang_count - 1) {
						item_daohang.daohang_gridview_data.addAll(daohang_data.subList(
								i * 10, daohang_data.size()));
					} else {
						item_daohang.daohang_gridview_data.addAll(daohang_data.subList(i * 10, i * 10
								+ 10));
					}
					// The page holding the selected entry highlights its in-page position; index
					// 13, for example, highlights position 3 on page 1. With index -1, Java gives
					// -1 / 10 = 0 and -1 % 10 = -1, so page 0 is passed -1.
					if (i == tab_1_daohang_index / 10) {
						item_daohang.daohang_gridview_adapter = new DahangGridView_adapter(
								ZT_host.this, item_daohang.daohang_gridview_data,
								tab_1_daohang_index % 10);
					} else {
						item_daohang.daohang_gridview_adapter = new DahangGridView_adapter(
								ZT_host.this, item_daohang.daohang_gridview_data, -1);
					}
					GridView.setAdapter(item_daohang.daohang_gridview_adapter);
					// The grid's id is its page number; daohangItemOnClick rebuilds the flat index
					// from it.
					GridView.setId(i);
					GridView.setOnItemClickListener(new daohangItemOnClick());
					GridView.setPadding(0, 0, 0, 0);
					layout1.addView(GridView,ltp);
					item_daohang.daohang_data.add(layout1);
				}
				item_daohang. daohang_viewPager
						.setAdapter(new DaohangViewPager_adapter(item_daohang.daohang_data));
				item_daohang.imageViews = new ImageView[item_daohang.daohang_data.size()];
				for (int i = 0; i < item_daohang.daohang_data.size(); i++) {
					if (item_daohang.daohang_data.size() == 1) {
						item_daohang.dot_group.setVisibility(View.GONE);
						break;
					}
					LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					margin.setMargins(10, 0, 10, 0);
					item_daohang.imageView = new ImageView(ZT_host.this);
					item_daohang.imageView.setLayoutParams(new ActionBar.LayoutParams(
							10, 10));
					item_daohang.imageViews[i] = item_daohang.imageView;
					if (i == 0) {
						item_daohang.imageViews[i]
								.setBackgroundResource(R.drawable.point_focused);
					} else {
						item_daohang.imageViews[i]
								.setBackgroundResource(R.drawable.point_normal);
					}
					item_daohang.dot_group.addView(item_daohang.imageViews[i], margin);
				}
				item_daohang.daohang_viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrolled(int i, float v, int i2) {
							}
							@Override
							public void onPageSelected(int i) {
								for (int j = 0; j < item_daohang.imageViews.length; j++) {
									item_daohang.imageViews[i]
											.setBackgroundResource(R.drawable.point_focused);
									if (i != j) {
										item_daohang.imageViews[j]
												.setBackgroundResource(R.drawable.point_normal);
									}
								}
							}
							@Override
							public void onPageScrollStateChanged(int i) {
							}
						});
				return convertView;
			} else if (position == 2) {
				item_2 = new Item_2();
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.zt_host_tab1_list_item_2, null);
				post_1_layout = (RelativeLayout)convertView .findViewById(R.id.post_1_layout);
				post_2_layout = (RelativeLayout)convertView .findViewById(R.id.post_2_layout);
				post_3_layout = (RelativeLayout) convertView.findViewById(R.id.post_3_layout);
				post_4_layout = (RelativeLayout)convertView .findViewById(R.id.post_4_layout);
				post_1_layout.setOnClickListener(ZT_host.this);
				post_2_layout.setOnClickListener(ZT_host.this);
				post_3_layout.setOnClickListener(ZT_host.this);
				post_4_layout.setOnClickListener(ZT_host.this);
			} else if (position == 3) {
				item_3 = new Item_3();
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.zt_host_tab1_list_item_3, null);
				item_3. viewflipper = (ViewFlipper)convertView .findViewById(R.id.item_3_viewflipper);
				item_3. viewflipper.removeAllViews();
				// Lines are consumed two per flipper view, with i advancing twice per pass. The
				// bound size - 1 means an odd final line is not added; for example, 5 lines fill 2
				// views.
				for (int i = 0; i < (system_notify_content.size() - 1); i++) {
					LayoutInflater tem_inflater = getLayoutInflater();
					View tem_view = tem_inflater.inflate(R.layout.viewflipper_item, null);
					item_3.viewflipper_item_text = (TextView) tem_view.findViewById(R.id.viewflipper_text);
					item_3.viewflipper_item_text_2 = (TextView) tem_view.findViewById(R.id.viewflipper_text_2);
					item_3.viewflipper_item_text.setText(system_notify_content.get(i));
					i++;
					item_3.viewflipper_item_text_2.setText(system_notify_content.get(i));
					item_3.viewflipper.addView(tem_view);
				}
			} else {
				item_4 = null;
				if (convertView == null || convertView.getTag() == null) {
					item_4 = new Item_4();
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate( R.layout.zt_host_tab1_list_item_4, null);
					item_4.post_name_text = (TextView) convertView
							.findViewById(R.id.post_name);
					item_4.content_text = (TextView) convertView
							.findViewById( R.id.content_text);
					item_4.welfare_layout = (Welfare_layout) convertView.findViewById(R.id.welfare_layout);
					item_4.money_text = (TextView) convertView
							.findViewById( R.id.money_text);
					item_4.post_image = (ImageView) convertView
							.findViewById( R.id.post_image);
					item_4.post_bonus_text = (TextView) convertView
							.findViewById( R.id.post_bonus_text);
					item_4.post_bonus_image = (ImageView) convertView
							.findViewById( R.id.post_bonus_image);
					item_4.post_hongbao_image = (ImageView) convertView
							.findViewById( R.id.post_hongbao_image);
					item_4.post_hot_image = (ImageView) convertView
							.findViewById( R.id.post_hot_image);
				} else {
					item_4 = (Item_4) convertView.getTag();
				}
				item_4.post_name_text.setText(tab_1_list_items.get(position)
						.get("post_name").toString());
				item_4.content_text.setText(tab_1_list_items.get(position)
						.get("address").toString()
						+ " | "
						+ tab_1_list_items.get(position).get("job_category")
								.toString()
						+ " | "
						+ tab_1_list_items.get(position).get("type").toString());
				// Labels split on the full-width "；". At most three are shown, because the loop
				// breaks after index 2.
				String[] temp_string = tab_1_list_items.get(position)
						.get("welfare_label").toString().split("；");
				item_4.welfare_layout.removeAllViews();
				for (int i = 0; i < temp_string.length; i++) {
					View child = View.inflate(ZT_host.this,
							R.layout.company_welfare_item, null);
					TextView textView = (TextView) child.findViewById(R.id.welfare_label_text);
					textView.setText(temp_string[i]);
					textView.setBackgroundResource(R.drawable.shape_corner);
					textView.setTextColor(Color.parseColor("#ff7942"));
					item_4.welfare_layout.addView(child);
					if (i == 2) {
						break;
					}
				}
				item_4.money_text.setText(tab_1_list_items.get(position).get("all_money").toString());
				// An is_top or has_ruzhi_hongbao value of "0" hides the matching mark; any other
				// value shows it.
				if(tab_1_list_items.get(position).get("is_top").equals("0")){
					item_4.post_hot_image.setVisibility(View.GONE);
				}else{
					item_4.post_hot_image.setVisibility(View.VISIBLE);
				}
				if(tab_1_list_items.get(position).get("has_ruzhi_hongbao").equals("0")){
					item_4.post_hongbao_image.setVisibility(View.GONE);
				}else{
					item_4.post_hongbao_image.setVisibility(View.VISIBLE);
				}
				// The bonus image and amount show only when has_ruzhi_jiangli is exactly "1".
				if (!tab_1_list_items.get(position).get("has_ruzhi_jiangli").toString().equals("1")) {
					item_4.post_bonus_image.setVisibility(View.GONE);
					item_4.post_bonus_text.setVisibility(View.GONE);
				} else {
					item_4.post_bonus_image.setVisibility(View.VISIBLE);
					item_4.post_bonus_text.setVisibility(View.VISIBLE);
					item_4.post_bonus_text.setText(tab_1_list_items.get(
							position).get("entry_bonus").toString()
							+ "元");
				}
				Glide.with(ZT_host.this)
						.load(tab_1_list_items.get(position)
								.get("customer_logo").toString())
						.error(R.drawable.customer_logo)
						.into(item_4.post_image);
			}
			return convertView;
		}

		private class Item_5 {
			private ViewPager daohang_viewPager;
			private ViewGroup dot_group;
			private ImageView[] imageViews;
			private ImageView imageView;
			private RelativeLayout other_layout;
			private List<View> daohang_data;
			private DahangGridView_adapter daohang_gridview_adapter;
			private List<Map<String, Object>> daohang_gridview_data;


		}
		private class Item_1 {
			private int[] imageId;
			private ViewGroup dot_group;
			private ImageView imageView;
		}

		private class Item_2 {

		}

		private class Item_3 {
			private ViewFlipper viewflipper;
			private TextView viewflipper_item_text;
			private TextView viewflipper_item_text_2;
		}

		private class Item_4 {
			TextView post_name_text;
			TextView content_text;
			Welfare_layout welfare_layout;
			TextView money_text;
			ImageView post_image;
			TextView post_bonus_text;
			ImageView post_bonus_image;
			ImageView post_hongbao_image;
			ImageView post_hot_image;
		}
	}

	/**
	 * Coordinates banner auto-advance with manual swipes. When a drag starts (state 1), queued
	 * advances are cancelled, the 225 ms duration is applied and the page is recorded. At idle
	 * (state 0), the 1000 ms duration returns, and an advance is re-posted only if the page did
	 * not change, because onPageSelected posts one whenever it does.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case 0:
				if (view_pager_item == viewPager.getCurrentItem()) {
					view_pager_handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setCurrentItem(
									viewPager.getCurrentItem() + 1, true);
						}
					}, 4000);
				}
				viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
				view_pager_item = -1;
				break;
			case 1:
				if (view_pager_handler != null) {
					view_pager_handler.removeCallbacksAndMessages(null);
				}
				viewPager_Scroller.setmDuration(SCROLL_SPEED);
				view_pager_item = viewPager.getCurrentItem();
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int positon) {
			// Marks the selected page's dot as focused and every other dot as normal, then queues
			// the next advance 4 seconds out.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[positon].setBackgroundResource(R.drawable.point_focused);
				if(positon != i){
					imageViews[i].setBackgroundResource(R.drawable.point_normal);
				}
			}
			view_pager_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				}
			}, 4000);
			viewPager_Scroller.setmDuration(SCROLL_SPEED_VIEWPAGER);
		}
	}

	/**
	 * A saved select_city in prefs wins over the location fix. Otherwise the located city, with 市
	 * removed, is kept only if it is in the fixed list, and 全国 is used for any other or unknown
	 * city. In both cases the client stops, and jobs are requested as POST_INFO_URL_RESULT,
	 * feeding the initial three-reply redraw.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			float radius = location.getRadius();
			String coorType = location.getCoorType();
			int errorCode = location.getLocType();
			String city = location.getCity();
			if (!sp.getString("select_city","").equals("")) {
				tab_1_city_text.setText(sp.getString("select_city",""));
				mLocationClient.stop();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("city", sp.getString("select_city",""));
				params.put("currentPage", "" + tab_1_current_page);
				http_thread.post_info(post_info_url, POST_INFO_URL_RESULT,
						params);
			} else {
				if (city != null) {
					String []city_string = {"烟台","青岛","威海","潍坊","济南","临沂","芜湖","日照","济宁","菏泽","德州","聊城","泰安","淄博","东营","滨州","莱芜","枣庄"};
					int city_flag = 0;
					city = city.replace("市", "");
					for(int i = 0; i < city_string.length; i++){
						if(city.equals(city_string[i])){
							city_flag = 1;
							break;
						}
					}
					if(city_flag == 0){
						city = "全国";
					}
				} else {
					city = "全国";
				}
				tab_1_city_text.setText(city.replace("市", ""));
				mLocationClient.stop();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("city", city);
				params.put("currentPage", "" + tab_1_current_page);
				http_thread.post_info(post_info_url, POST_INFO_URL_RESULT,
						params);
			}
		}
	}

	/**
	 * The view id is the banner index. Type "1" opens a job detail using source as the job id,
	 * type "2" opens an H5 page using source as the URL, and other types do nothing.
	 */
	private class pagerImageOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			if(page_type[v.getId()].equals("1")){
				intent = new Intent(ZT_host.this,Post_info.class);
				intent.putExtra("interface", "ZT_host");
				intent.putExtra("id",page_source[v.getId()]);
				startActivity(intent);				
			}if(page_type[v.getId()].equals("2")){
				intent = new Intent(ZT_host.this,Banner_h5.class);
				intent.putExtra("interface", "ZT_host");
				intent.putExtra("url",page_source[v.getId()]);
				startActivity(intent);
			}
		}
	}

	/**
	 * Flat index = grid page id * 10 + position; page 1 position 3, for example, gives 13. It
	 * shows a spinner that SELECT_CITY_REFRESH dismisses, restarts paging at page 1, and scrolls
	 * the list to row 2, 100 px from the top.
	 */
	private class daohangItemOnClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			hud = KProgressHUD.create(ZT_host.this)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
			hud.show();
			int index = parent.getId() * 10 + position;
			tab_1_current_page = 1;
			tab_1_down_flag = 0;
			tab_1_daohang_index = index;
			tab_1_get_post_info(tab_1_daohang_index);
			tab_1_list.setSelectionFromTop(2, 100);
		}
	}

	/**
	 * Index -1, or the 不限 entry, queries by city. Any other entry posts JSON with its name and
	 * queryKey to the search endpoint. All paths reply as SELECT_CITY_REFRESH, so the search reply
	 * is parsed by post_info and needs recruitInfos, code and total.
	 */
	private void tab_1_get_post_info(int index){
		if (index == -1) {
			Map<String, Object> params_1 = new HashMap<String, Object>();
			params_1.put("city", tab_1_city_text.getText().toString());
			params_1.put("currentPage", "" + tab_1_current_page);
			http_thread.post_info(post_info_url, SELECT_CITY_REFRESH,
					params_1);
		}else{
			if(daohang_data.get(index).get("name").toString().equals("不限")){
				Map<String, Object> params_1 = new HashMap<String, Object>();
				params_1.put("city", tab_1_city_text.getText().toString());
				params_1.put("currentPage", "" + tab_1_current_page);
				http_thread.post_info(post_info_url, SELECT_CITY_REFRESH,
						params_1);
			}else{
				String post_search_url = getString(R.string.search_address) + "/cus/mobileSearch";
				Map<String, String> params_1 = new HashMap<>();
				params_1.put("queryString", daohang_data.get(index).get("name").toString());
				params_1.put("queryKey", daohang_data.get(index).get("queryKey").toString());
				params_1.put("currentPage", "" + tab_1_current_page);
				JsonUtil json = new JsonUtil();
				Log.v(TAG,"json = " + json.ObjectToJson(params_1));
				http_thread.post_thread_1000(post_search_url, SELECT_CITY_REFRESH,
						json.ObjectToJson(params_1));
			}
		}
	}

	/**
	 * Two-step exit. Messages, tab switches and new intents reset exitflag to 1, so an event
	 * between presses requires another confirming press. The exit finishes the activity and ends
	 * the process.
	 */
	@Override
	public void onBackPressed() {
		if (exitflag == 1) {
			exitflag = 2;
			Toast.makeText(ZT_host.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		} else if (exitflag == 2) {
			finish();
			System.exit(0);
		}
	}

	/**
	 * The dialog appears only for forced updates whose version differs from the installed
	 * versionName. The content, URL and this handler are stored in update_content, update_url and
	 * update_handler before UpdateChecker.checkForDialog runs. Any exception, including a missing
	 * package, is only logged.
	 */
	private void analyse_update_info(String data) {
		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.getString("code").equals("0")) {
				JSONObject info = (JSONObject) person.get("updateInfo");
				if (info.getString("is_force").equals("1")) {
					String version =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					if (!version.equals(info.getString("version"))) {
						update_content = info.getString("content");
						update_url = info.getString("update_url");
						update_handler = handler;
						UpdateChecker.checkForDialog(this);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG,"update e =" + ex.toString());
		}
	}

	/**
	 * Replaces the nav entries with the parsed daohangList, leaving the list empty when parsing
	 * returns null, then redraws the job list so row 1 rebuilds its grids.
	 */
	private void analyse_daohang_info(String data) {
		try {
			JSONTokener jsonTokener = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonTokener.nextValue();
			if (person.getString("code").equals("0")) {
				daohang_data.clear();
				if(com.example.util.JsonUtil.parseJsonArrayStrToListForMaps(person.getString("daohangList"))!= null){
					daohang_data.addAll(com.example.util.JsonUtil.parseJsonArrayStrToListForMaps(person.getString("daohangList")));
				}
				tab_1_list_adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the activity entries with the parsed huodongList, leaving the list empty when
	 * parsing returns null, and refreshes the activity grid.
	 */
	private void analyse_huodong_info(String data) {
		try {
			JSONTokener jsonTokener = new JSONTokener(data);
			JSONObject person = (JSONObject) jsonTokener.nextValue();
			if (person.getString("code").equals("0")) {
				user_huodong_data.clear();
				if(com.example.util.JsonUtil.parseJsonArrayStrToListForMaps(person.getString("huodongList"))!= null){
					user_huodong_data.addAll(com.example.util.JsonUtil.parseJsonArrayStrToListForMaps(person.getString("huodongList")));
				}
				user_huodong_adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. app and sp come first because handlers use them. The URLs are built
	 * before any request. tab_1_init runs before tab_2_init because of the footers, and
	 * tab_4_data_init runs before any statistics reply. http_thread exists before its first
	 * request, and the location client is created before location_init configures it.
	 */
	@Override
	protected void initData() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable(null);
		mPushAgent.onAppStart();
		app = (Global) getApplication();
		app.setCurrent_handler(handler);
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		AndPermission.with(this)
				.runtime()
				.permission("android.permission.READ_EXTERNAL_STORAGE")
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						Log.v(TAG, "onDenied");
						if (AndPermission.hasAlwaysDeniedPermission(ZT_host.this, permissions)) {
							All_util.showSettingDialog(ZT_host.this, permissions);
						}
					}
				}).start();
		AndPermission.with(this)
				.runtime()
				.permission("android.permission.WRITE_EXTERNAL_STORAGE")
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {

					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						Log.v(TAG, "onDenied");
						if (AndPermission.hasAlwaysDeniedPermission(ZT_host.this, permissions)) {
							All_util.showSettingDialog(ZT_host.this, permissions);
						}
					}
				}).start();

		// Created before the ticker row can be drawn, since row 3 reads its size.
		system_notify_content = new ArrayList<String>();
		page_url = getString(R.string.IP_address) + "/app/rest/api/advertisement/info";
		system_notify_url = getString(R.string.IP_address)+ "/app/rest/api/ruzhiMoney/info";
		post_info_url = getString(R.string.IP_address) + "/app/rest/api/recruit/infosListPage";
		square_info_url = getString(R.string.IP_address) + "/app/rest/api/square/info";
		dianzan_url = getString(R.string.IP_address) + "/app/rest/api/upvote";
		comment_add_url = getString(R.string.IP_address) + "/app/rest/api/comment";
		get_user_tongji_url = getString(R.string.IP_address) + "/app/rest/api/getUserTongji";
		get_user_huodong_url = getString(R.string.IP_address) + "/app/rest/api/getHuodongList";
		update_info_url = getString(R.string.IP_address)
				+ "/app/rest/api/getUpdateInfo";
		get_rc_token_url = getString(R.string.IP_address)
				+ "/app/rest/im/getToken";
		get_daohang_url = getString(R.string.IP_address)
				+ "/app/rest/api/getDaohangDictionary";
		// The WebSocket thread starts only when the launching intent carries login_result_flag 1.
		if (getIntent().getIntExtra("login_result_flag", -1) == 1) {
			websocket_thread = new WebSocket_Thread(handler);
			websocket_thread.start();
		}
		tabhost_init();
		tab_1_init();
		tab_2_init();
		tab_3_init();
		tab_3_read_button = (Button) findViewById(R.id.tab_3_read_button);
		tab_3_1_layout = (RelativeLayout) findViewById(R.id.tab_3_1_layout);
		tab_3_2_layout = (RelativeLayout) findViewById(R.id.tab_3_2_layout);
		tab_3_3_layout = (RelativeLayout) findViewById(R.id.tab_3_3_layout);
		tab_3_4_layout = (RelativeLayout) findViewById(R.id.tab_3_4_layout);
		tab_3_1_number = (TextView) findViewById(R.id.tab_3_1_number);
		tab_3_2_number = (TextView) findViewById(R.id.tab_3_2_number);
		tab_3_3_number = (TextView) findViewById(R.id.tab_3_3_number);
		tab_3_4_number = (TextView) findViewById(R.id.tab_3_4_number);
		tab_3_read_button.setOnClickListener(this);
		tab_4_data_init();
		if (app.getUser_account() != null) {
			tab_4_user_name.setText(app.getUser_account());
		}
		if (app.getUser_head_image_path() != null) {
			Glide.with(ZT_host.this)
					.load(app.getUser_head_image_path())
					.error(R.drawable.user_head).dontAnimate()
					.into(tab_4_user_image);
		}
		http_thread = new Http_Thread(handler);
		// The notice and banner replies, together with the location-driven job page, supply the
		// three counts that TAB_1_CHANGE_NOTIFY waits for.
		http_thread.Http_thread(system_notify_url, SYSTEM_NOTIFY_URL_RESULT);
		http_thread.Http_thread(page_url, PAGE_URL_RESULT);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		location_init();
		mLocationClient.start();
		// This one map, holding type=android, is reused for the update, nav and token requests.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "android");
		http_thread.post_info(update_info_url, UPDATE_INFO_RESULT, params);
		http_thread.post_info(get_daohang_url, GET_DAOHANG_RESULT,
				params);
		// A stored chat token plus a logged-in user connects directly. Otherwise a token is
		// requested whenever a non-empty login token exists.
		if(!sp.getString("rc_token","").equals("")&&app.getToken() != null&&app.getUser_id() != null){
			RC_util rc_util = RC_util.getInstance(ZT_host.this, app.getUser_id(), app.getUser_nickname(), app.getUser_head_image_path());
			rc_util.connect(sp.getString("rc_token",""));
		}else{
			if(app.getToken() != null&&!app.getToken().equals("")){
				http_thread.post_info(get_rc_token_url,	RONG_CLOUD_TOKEN_RESULT, params);
			}
		}
        // A Ruzhihongbao value of "1" shows a confirm dialog sized to the display width; it is
        // given the handler and GO_TO_HONGBAO.
        if(app.getRuzhihongbao()!= null&&app.getRuzhihongbao().equals("1")){
            WindowManager windowManager = this.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            ConfirmDialogHelper.showDialog(this,"红包通知", "亲，你有一个入职红包哟","去看看","下次再说",handler,GO_TO_HONGBAO,display.getWidth());
        }
	}
}
