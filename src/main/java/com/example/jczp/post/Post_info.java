/*
 * Shows one job posting, loaded by the "id" extra, and lets the user follow it, apply, open a chat
 * with its service account, phone or message its contact, and move to similar postings. initData
 * binds the views and sends the info request. Each network call goes through Http_Thread with a
 * request code, and the handler dispatches each reply by that code. analyse_info fills the page
 * from the info reply and sets the follow state, the other-posts list and the comment list, which
 * later follow and apply replies update. Back navigation returns to the screen named by the
 * "interface" extra.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.Address_map;
import com.example.jczp.Post_category;
import com.example.jczp.Post_custom;
import com.example.jczp.Post_search;
import com.example.jczp.R;
import com.example.jczp.User_apply;
import com.example.jczp.User_selection;
import com.example.jczp.ZT_host;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.jczp.resume.Resume;
import com.example.popuwindow.FAB_popuwindow;
import com.example.ui.ListViewForScrollView;
import com.example.ui.Welfare_layout;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;
import com.example.variable.Global;
import com.sydanix.adapter.Other_post_adapter;
import com.kprogresshud.KProgressHUD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Post_info extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back_button;
    private Button share_button;
    private ImageView post_info_image;
    private TextView post_name_text;
    private TextView entry_bonus_text;
    private TextView money_text;
    private TextView company_introduction_text;
    private Welfare_layout good_welfare_layout;
    private TextView all_money_text;
    private TextView money_info_text;
    private TextView welfare_info_text;
    private TextView work_content_text;
    private TextView work_time_text;
    private TextView work_address_text;
    private TextView work_address_info_text;
    private TextView sex_requirement_text;
    private TextView age_requirement_text;
    private TextView working_life_requirement_text;
    private TextView education_requirement_text;
    private TextView other_requirement_text;
    private TextView company_condition_text;
    private ImageView collection_image;
    private Button select_button;
    private ListViewForScrollView other_post_list;
    private ScrollView scrollview;


    private Http_Thread http_thread;
    private Global app;
    /**
     * Follow state: 0 means not followed, 1 means followed. analyse_info sets it from
     * "is_guanzhu", each successful follow reply flips it, and the collection icon click reads it
     * to choose the "flag" it sends.
     */
    private int collection_flag = 0;
    private String collection_url;
    private String apply_url;
    private String get_info_url;

    private Other_post_adapter other_post_list_adapter;
    private List<Map<String, Object>> other_post_list_data;

    private Button info_FAB_button;
    private RelativeLayout info_layout;

    private TextView contract_name_text;
    private TextView contract_phone_text;
    private TextView contract_qq_text;

    private Button tishi_button;
    private Button tishi_2_button;

    private TextView post_apply_text;
    private ImageView contact_image;

    private Post_comment_adapter comment_adapter;
    private List<Map<String, Object>> comment_data;
    private TextView other_comment_text;
    private ListView comment_list;
    private TextView isWorkExperienceText;
    private TextView isEducationText;
    private TextView isSexText;
    private TextView isAgeText;
    private TextView goToResumeText;
    private String [] banner_image;

    /**
     * Request and timer codes used as Message.what. Codes 0 to 2 and 7 are passed to
     * http_thread.post_info and come back as the reply's code. Code 3 is used through the handler
     * handed to FAB_popuwindow, code 6 through the confirm dialog, and codes 4 and 5 only through
     * delayed empty messages from this class.
     */
    private final static int GET_INFO_URL_RESULT = 0;
    private final static int APPLY_URL_RESULT = 1;
    private final static int COLLECTION_URL_RESULT = 2;
    private final static int FAB_CONTACT_METHED = 3;
    private final static int TISHI_FLAG = 4;
    private final static int TISHI_DISPARE_FLAG = 5;
    private final static int GO_TO_RESUME = 6;
    private final static int GET_KEFU_INFO_RESUME = 7;

    /**
     * Filled from the service-account reply before the private chat starts. They stay empty
     * strings until a reply with code "0" arrives.
     */
    private String im_kefu_id = "";
    private String im_nickname = "";
    private String get_kefu_info_url;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress HUD shown when the contact request started is dismissed here, and the
            // contact icon re-enabled, before a failed or malformed reply can end the handling.
            if (msg.what == GET_KEFU_INFO_RESUME) {
                scheduleDismiss();
                contact_image.setEnabled(true);
            }
            // The timer messages carry no obj and pass this check. A reply whose text equals this
            // fixed string ends handling for every request code, so no parsing or toast follows
            // it.
            if (msg.obj != null) {
                Log.v(TAG, "service_info size==" + msg.obj.toString().length());
                if (msg.obj.toString().equals("网络不给力")) {
                    return;
                }
            }
            switch (msg.what) {
                case GET_INFO_URL_RESULT:
                    analyse_info(msg.obj.toString());
                    break;
                case APPLY_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                        // 如果此时的读取位置在"name" : 了，那么nextValue就是"Jack"（String）
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        // Code "0" means the application went through. Code "2" asks whether to
                        // open the resume screen. Any other code shows the server's errInfo.
                        if (person.getString("code").equals("0")) {
                            Toast.makeText(Post_info.this, "申请职位成功", Toast.LENGTH_SHORT).show();
                        } else if (person.getString("code").equals("2")) {
                            WindowManager wm = Post_info.this.getWindowManager();
                            Display display = wm.getDefaultDisplay();
                            // The dialog is given the handler and GO_TO_RESUME, so accepting it
                            // comes back as the GO_TO_RESUME case below. The screen width is
                            // passed along with it.
                            ConfirmDialogHelper.showDialog(Post_info.this, "", person.getString("errInfo"),
                                    "去完善", "下次再说", handler, GO_TO_RESUME, display.getWidth());
                        } else {
                            Toast.makeText(Post_info.this, person.getString("errInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }

                    break;
                case COLLECTION_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                        // 如果此时的读取位置在"name" : 了，那么nextValue就是"Jack"（String）
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        // On success the local flag flips and does not rely on the request's own
                        // flag. For example, flag 0 sends "1"; a reply with code "0" sets the flag
                        // to 1 and shows the filled icon.
                        if (person.getString("code").equals("0")) {
                            if (collection_flag == 0) {
                                collection_flag = 1;
                                collection_image.setImageResource(R.drawable.collection_2);
                                Toast.makeText(Post_info.this, "关注成功", Toast.LENGTH_SHORT).show();
                            } else {
                                collection_flag = 0;
                                collection_image.setImageResource(R.drawable.collection_1);
                                Toast.makeText(Post_info.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Post_info.this, person.getString("errInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                case FAB_CONTACT_METHED:
                    FAB_button_back(msg.obj.toString());
                    break;
                // Runs 3000 ms after initData: the second tip button is swapped for the first, and
                // a further 3000 ms later the first is hidden too. The first tip is therefore
                // visible from about 3 s to 6 s after start, unless the floating button is tapped
                // and hides it sooner.
                case TISHI_FLAG:
                    tishi_button.setVisibility(View.VISIBLE);
                    tishi_2_button.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(TISHI_DISPARE_FLAG, 3000);
                    break;
                case TISHI_DISPARE_FLAG:
                    tishi_button.setVisibility(View.GONE);
                    break;
                case GO_TO_RESUME:
                    Intent intent = new Intent(Post_info.this, Resume.class);
                    startActivity(intent);
                    break;
                case GET_KEFU_INFO_RESUME:
                    // The chat only opens when the code is "0".
                    try {
                        JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                        // 如果此时的读取位置在"name" : 了，那么nextValue就是"Jack"（String）
                        JSONObject person = (JSONObject) jsonTokener.nextValue();
                        if (person.getString("code").equals("0")) {
                            im_kefu_id = person.getString("kefu_id");
                            im_nickname = person.getString("nickname");
                            RongIM.getInstance().startPrivateChat(Post_info.this, im_kefu_id,im_nickname);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.post_info_interface;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The Http_Thread is bound to this activity's handler, so every post_info call below
        // reports back to handleMessage. All four endpoint URLs share the IP_address string
        // resource as their base.
        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/recruit/info";
        apply_url = getString(R.string.IP_address) + "/app/rest/api/resume/apply";
        collection_url = getString(R.string.IP_address) + "/app/rest/api/recruitment/guanzhu";
        get_kefu_info_url = getString(R.string.IP_address) + "/app/rest/im/getKefu";
        app = (Global) getApplication();

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        back_button = (Button) findViewById(R.id.back_button);
        share_button = (Button) findViewById(R.id.share_button);
        post_info_image = (ImageView) findViewById(R.id.post_info_image);
        post_name_text = (TextView) findViewById(R.id.post_name_text);
        entry_bonus_text = (TextView) findViewById(R.id.entry_bonus_text);
        money_text = (TextView) findViewById(R.id.post_money_text);
        company_introduction_text = (TextView) findViewById(R.id.company_introduction_text);
        good_welfare_layout = (Welfare_layout) findViewById(R.id.good_welfare_layout);
        all_money_text = (TextView) findViewById(R.id.all_money_text);
        money_info_text = (TextView) findViewById(R.id.money_info_text);
        welfare_info_text = (TextView) findViewById(R.id.welfare_info_text);
        work_content_text = (TextView) findViewById(R.id.work_content_text);
        work_time_text = (TextView) findViewById(R.id.work_time_text);
        work_address_text = (TextView) findViewById(R.id.work_address_text);
        work_address_info_text = (TextView) findViewById(R.id.work_address_info_text);
        sex_requirement_text = (TextView) findViewById(R.id.sex_requirement_text);
        age_requirement_text = (TextView) findViewById(R.id.age_requirement_text);
        working_life_requirement_text = (TextView) findViewById(R.id.working_life_requirement_text);
        education_requirement_text = (TextView) findViewById(R.id.education_requirement_text);
        other_requirement_text = (TextView) findViewById(R.id.other_requirement_text);
        company_condition_text = (TextView) findViewById(R.id.company_condition_text);
        collection_image = (ImageView) findViewById(R.id.collection_image);
        select_button = (Button) findViewById(R.id.select_button);
        other_post_list = (ListViewForScrollView) findViewById(R.id.other_post_list);

        info_FAB_button = (Button) findViewById(R.id.info_FAB_button);
        info_layout = (RelativeLayout) findViewById(R.id.info_layout);

        contract_name_text = (TextView) findViewById(R.id.contract_name_text);
        contract_phone_text = (TextView) findViewById(R.id.contract_phone_text);
        contract_qq_text = (TextView) findViewById(R.id.contract_qq_text);
        tishi_button = (Button) findViewById(R.id.tishi_button);
        tishi_2_button = (Button) findViewById(R.id.tishi_2_button);
        post_apply_text = (TextView) findViewById(R.id.post_apply_text);
        contact_image = (ImageView) findViewById(R.id.contact_image);
        other_comment_text = (TextView) findViewById(R.id.other_comment_text);
        comment_list = (ListView) findViewById(R.id.post_comment_list);

        isSexText = (TextView) findViewById(R.id.is_sex_text);
        isAgeText = (TextView) findViewById(R.id.is_age_text);
        isWorkExperienceText = (TextView) findViewById(R.id.is_work_experience_text);
        isEducationText = (TextView) findViewById(R.id.is_education_text);
        goToResumeText = (TextView) findViewById(R.id.go_to_resume_text);


        // Both adapters hold these same list objects. analyse_info clears and refills them in
        // place and then calls notifyDataSetChanged, so the lists must never be reassigned.
        other_post_list_data = new ArrayList<>();
        other_post_list_adapter = new Other_post_adapter(Post_info.this, other_post_list_data);
        other_post_list.setAdapter(other_post_list_adapter);

        comment_data = new ArrayList<>();
        comment_adapter = new Post_comment_adapter(Post_info.this, comment_data);
        comment_list.setAdapter(comment_adapter);

        // The info request goes out before the listeners are set. The page stays empty until the
        // GET_INFO_URL_RESULT reply reaches analyse_info.
        get_post_info(getIntent().getStringExtra("id"));
        back_button.setOnClickListener(this);
        share_button.setOnClickListener(this);
        work_address_info_text.setOnClickListener(this);
        collection_image.setOnClickListener(this);
        other_post_list.setOnItemClickListener(this);
        select_button.setOnClickListener(this);
        info_FAB_button.setOnClickListener(this);
        contract_phone_text.setOnClickListener(this);
        contract_qq_text.setOnClickListener(this);
        // Keeping the nested list unfocusable stops it from taking focus from the surrounding
        // ScrollView.
        other_post_list.setFocusable(false);
        tishi_button.setOnClickListener(this);
        tishi_2_button.setOnClickListener(this);
        contact_image.setOnClickListener(this);
        other_comment_text.setOnClickListener(this);
        goToResumeText.setOnClickListener(this);

        // Starting state of the tip sequence that the TISHI_FLAG timer below advances.
        tishi_button.setVisibility(View.GONE);
        tishi_2_button.setVisibility(View.VISIBLE);

        handler.sendEmptyMessageDelayed(TISHI_FLAG, 3000);


        comment_list.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        comment_list.setDividerHeight(1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.share_button:
                share_fuction();
                break;
            case R.id.work_address_info_text:
                Intent intent = new Intent(Post_info.this, Address_map.class);
                // The map screen receives the address text as displayed, which analyse_info has
                // already cut short and masked.
                intent.putExtra("address", work_address_text.getText().toString());
                startActivity(intent);
                break;
            case R.id.collection_image:
                // Follow, apply and chat all run only when go_login(1) returns false. On true, no
                // request is sent.
                if (!go_login(1)) {
                    // The flag sent is the opposite of the current state: "1" to follow and "0" to
                    // unfollow. The icon changes only when the reply arrives.
                    if (collection_flag == 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("recruitment_id", getIntent().getStringExtra("id"));
                        map.put("flag", "1");
                        http_thread.post_info(collection_url, COLLECTION_URL_RESULT, map);
                    } else {
                        Map<String, Object> map = new HashMap<>();
                        map.put("recruitment_id", getIntent().getStringExtra("id"));
                        map.put("flag", "0");
                        http_thread.post_info(collection_url, COLLECTION_URL_RESULT, map);
                    }
                }
                break;
            case R.id.select_button:
                if (!go_login(1)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("recruitment_id", getIntent().getStringExtra("id"));
                    http_thread.post_info(apply_url, APPLY_URL_RESULT, map);
                }
                break;
            case R.id.info_FAB_button:
                tishi_button.setVisibility(View.GONE);
                info_FAB_button.setBackgroundResource(R.drawable.tab_1_fab_2);
                // The popup gets the handler, so a contact choice made in it returns as
                // FAB_CONTACT_METHED. info_layout is shown while the popup is open, and the
                // dismiss listener below hides it and restores the button background.
                FAB_popuwindow popWindow = new FAB_popuwindow(this, this, handler);
                popWindow.setAnimationStyle(R.style.AnimationPreview);
                popWindow.showUp(info_FAB_button);
                info_layout.setVisibility(View.VISIBLE);
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        info_layout.setVisibility(View.GONE);
                        info_FAB_button.setBackgroundResource(R.drawable.tab_1_fab_1);
                    }
                });
                break;
            case R.id.contract_phone_text:
                // The call is placed only after the runtime CALL_PHONE permission is granted. On a
                // denial that the user made permanent, a settings dialog is offered instead.
                AndPermission.with(Post_info.this).runtime().permission("android.permission.CALL_PHONE")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                callPhone(contract_phone_text.getText().toString());
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Log.v(TAG, "onDenied");
                                if (AndPermission.hasAlwaysDeniedPermission(Post_info.this, permissions)) {
                                    All_util.showSettingDialog(Post_info.this, permissions);
                                }
                            }
                        })
                        .start();
                break;
            case R.id.contract_qq_text:
                try {
                    // Builds a QQ chat URI from the displayed number. If no installed app handles
                    // it, startActivity throws and the catch shows the "QQ not installed" toast.
                    String qq_url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contract_qq_text.getText().toString() + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq_url)));
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.contact_image:
                if (!go_login(1)) {
                    // When a "talk" extra is present, the contact icon just goes back to the
                    // previous screen. Otherwise a service-account lookup for this posting is
                    // sent.
                    if(getIntent().getStringExtra("talk")!=null){
                        onBackPressed();
                    }else{
                        // The HUD is shown and the icon disabled until the GET_KEFU_INFO_RESUME
                        // reply arrives. The handler dismisses it and enables the icon again
                        // before any other handling, so a second tap cannot send a duplicate
                        // request.
                        hud = KProgressHUD.create(Post_info.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                        hud.show();
                        Map<String, Object> map = new HashMap<>();
                        map.put("recruitment_id", getIntent().getStringExtra("id"));
                        http_thread.post_info(get_kefu_info_url, GET_KEFU_INFO_RESUME, map);
                        contact_image.setEnabled(false);
                    }
                }
                break;
            case R.id.other_comment_text:
                Intent intent1 = new Intent(Post_info.this, Post_comment.class);
                intent1.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent1);
                break;
            case R.id.go_to_resume_text:
                Intent intent2 = new Intent(Post_info.this, Resume.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Without an "interface" extra the default back behaviour applies. Otherwise the extra's
        // value picks the screen to reopen, this activity is finished, and for the category screen
        // the "post_category" extra is passed back along with it.
        if (getIntent().getStringExtra("interface") == null) {
            super.onBackPressed();
        } else {
            if (getIntent().getStringExtra("interface").equals("ZT_host")) {
                intent.setClass(Post_info.this, ZT_host.class);
            } else if (getIntent().getStringExtra("interface").equals("Post_search")) {
                intent.setClass(Post_info.this, Post_search.class);
            } else if (getIntent().getStringExtra("interface").equals("Post_category")) {
                intent.putExtra("post_category", getIntent().getStringExtra("post_category"));
                intent.setClass(Post_info.this, Post_category.class);
            } else if (getIntent().getStringExtra("interface").equals("Post_custom")) {
                intent.setClass(Post_info.this, Post_custom.class);
            } else if (getIntent().getStringExtra("interface").equals("user_apply")) {
                intent.setClass(Post_info.this, User_apply.class);
            } else if (getIntent().getStringExtra("interface").equals("user_selection")) {
                intent.setClass(Post_info.this, User_selection.class);
            }
            startActivity(intent);
            finish();
        }
    }


    /**
     * Reads the info reply. Fields about the posting itself come from its "recruitInfo" object,
     * while the match badges, apply count, follow state and feedback come from the top level.
     */
    private void analyse_info(String message) {
        // Scrolls back to the top first, so the page starts at the header when it is filled again.
        scrollview.smoothScrollTo(0, 0);
        try {
            JSONTokener jsonParser = new JSONTokener(message);
            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            // 如果此时的读取位置在"name" : 了，那么nextValue就是"Jack"（String）
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // recruitInfo and otherPost are read before the code is checked. If either key is
            // missing, the catch shows the failure toast.
            JSONObject data = (JSONObject) person.get("recruitInfo");
            JSONArray otherpost = (JSONArray) person.get("otherPost");
            if (person.getString("code").equals("0")) {
                // The share fields and contact fields are stored for use elsewhere in the
                // activity, outside this method.
                share_title = data.getString("app_share_title");
                share_intro = data.getString("app_share_intro");
                share_image = data.getString("app_share_image_path");
                share_url = data.getString("share_url");

                post_phone = data.getString("contactsSec_phone");
                post_qq = data.getString("contactsSec_qq");

                // Each match badge follows the same rule. An empty value hides the badge; "符合"
                // (match) shows it green on background 2; any other text is shown as it stands in
                // orange on background 3. Only an empty work-year value also hides the link to the
                // resume screen.
                if (person.getString("worked_year_compare").equals("")) {
                    isWorkExperienceText.setVisibility(View.GONE);
                    goToResumeText.setVisibility(View.GONE);
                } else if (person.getString("worked_year_compare").equals("符合")) {
                    isWorkExperienceText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isWorkExperienceText.setTextColor(Color.parseColor("#51aa38"));
                    isWorkExperienceText.setText("符合");
                } else {
                    isWorkExperienceText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isWorkExperienceText.setTextColor(Color.parseColor("#ee8057"));
                    isWorkExperienceText.setText(person.getString("worked_year_compare"));
                }
                if (person.getString("education_compare").equals("")) {
                    isEducationText.setVisibility(View.GONE);
                } else if (person.getString("education_compare").equals("符合")) {
                    isEducationText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isEducationText.setTextColor(Color.parseColor("#51aa38"));
                    isEducationText.setText("符合");
                } else {
                    isEducationText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isEducationText.setTextColor(Color.parseColor("#ee8057"));
                    isEducationText.setText(person.getString("education_compare"));
                }
                if (person.getString("sex_compare").equals("")) {
                    isSexText.setVisibility(View.GONE);
                } else if (person.getString("sex_compare").equals("符合")) {
                    isSexText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isSexText.setTextColor(Color.parseColor("#51aa38"));
                    isSexText.setText("符合");
                } else {
                    isSexText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isSexText.setTextColor(Color.parseColor("#ee8057"));
                    isSexText.setText(person.getString("sex_compare"));
                }
                if (person.getString("age_compare").equals("")) {
                    isAgeText.setVisibility(View.GONE);
                } else if (person.getString("age_compare").equals("符合")) {
                    isAgeText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_2));
                    isAgeText.setTextColor(Color.parseColor("#51aa38"));
                    isAgeText.setText("符合");
                } else {
                    isAgeText.setBackground(getResources().getDrawable(R.drawable.shape_corner_post_info_3));
                    isAgeText.setTextColor(Color.parseColor("#ee8057"));
                    isAgeText.setText(person.getString("age_compare"));
                }

                // The apply count is wrapped in a font tag so only the number is drawn in red.
                post_apply_text.setText(Html.fromHtml("已有<font color='#FF5d5e'>" + person.getString("applyCount") + "</font>人申请"));
                // An empty contact name falls back to a fixed name. Otherwise only the first
                // character of the name is kept and the title suffix is added, so a name of any
                // length shows as one character plus the suffix.
                if (data.getString("contactsSec").equals("")) {
                    contract_name_text.setText("王经理");
                } else {
                    contract_name_text.setText(data.getString("contactsSec").subSequence(0, 1) + "经理");
                }
                contract_phone_text.setText(data.getString("contactsSec_phone"));
                contract_qq_text.setText(data.getString("contactsSec_qq"));

                Glide.with(this)
                        .load(data.getString("image_path"))
                        .placeholder(R.drawable.job_intro_placeholder)
                        .error(R.drawable.job_intro_placeholder)
                        .dontAnimate()
                        .into(post_info_image);
                post_name_text.setText(data.getString("post_name"));

                money_text.setText(data.getString("all_money") + "元/月");
                company_introduction_text.setText(data.getString("short_name") + " | " +
                        data.getString("type") + " | " + data.getString("job_category"));

                // "1/0" limits the post to men and "0/1" to women, and each shows only that sex's
                // age range. Any other ratio shows "不限" (no limit) and both ranges, e.g. "男18-40周岁
                // 女18-35周岁".
                if (data.getString("man_woman_ratio").equals("1/0")) {
                    sex_requirement_text.setText("男");
                    age_requirement_text.setText("男" + data.getString("man_age_begin") + "-" + data.getString("man_age_end") + "周岁");
                } else if (data.getString("man_woman_ratio").equals("0/1")) {
                    sex_requirement_text.setText("女");
                    age_requirement_text.setText("女" + data.getString("woman_age_begin") + "-" + data.getString("woman_age_end") + "周岁");
                } else {
                    sex_requirement_text.setText("不限");
                    age_requirement_text.setText("男" + data.getString("man_age_begin") + "-" + data.getString("man_age_end") + "周岁    " +
                            "女" + data.getString("woman_age_begin") + "-" + data.getString("woman_age_end") + "周岁");
                }
                // Labels are split on the full-width semicolon "；", so "a；b" gives two labels. An
                // empty string still gives one empty element and so one empty label.
                String[] temp_string = data.getString("welfare_label").split("；");
                // The layout is cleared only once, before the first label loop. The
                // "other_welfare" labels further down are added after these into the same layout,
                // without the rounded background.
                good_welfare_layout.removeAllViews();
                for (int i = 0; i < temp_string.length; i++) {
                    View child = View.inflate(this, R.layout.company_welfare_item, null);
                    TextView textView = (TextView) child.findViewById(R.id.welfare_label_text);
                    textView.setText(temp_string[i]);
                    textView.setBackgroundResource(R.drawable.shape_corner);
                    textView.setTextColor(Color.parseColor("#ff7942"));
                    good_welfare_layout.addView(child);
                }
                all_money_text.setText(data.getString("all_money") + "元/月");
                // Turns each two-character backslash-n sequence in the text into a real line
                // break. The same step is applied to several fields below.
                money_info_text.setText(data.getString("money_details").replace("\\n", "\n"));
                welfare_info_text.setText(data.getString("social_security").replace("\\n", "\n"));
                work_content_text.setText(data.getString("work_content"));
                work_time_text.setText(data.getString("work_time").replace("\\n", "\n"));
                // Keeps the first two thirds of the address, by integer division, and hides the
                // rest. A 9-character address keeps 6 characters plus "******", and a 10-character
                // one also keeps 6, since 20 / 3 = 6.
                work_address_text.setText(data.getString("work_address").substring(0, data.getString("work_address").length() * 2 / 3) + "******");
                working_life_requirement_text.setText(data.getString("work_year"));
                education_requirement_text.setText(data.getString("education"));
                other_requirement_text.setText(data.getString("other_requirement").replace("\\n", "\n"));
                String[] all_welfare = data.getString("other_welfare").split("；");
                for (int i = 0; i < all_welfare.length; i++) {
                    View child = View.inflate(this, R.layout.company_welfare_item, null);
                    TextView textView = (TextView) child.findViewById(R.id.welfare_label_text);
                    textView.setText(all_welfare[i]);
                    textView.setTextColor(Color.parseColor("#ff7942"));
                    good_welfare_layout.addView(child);
                }
                company_condition_text.setText(data.getString("introduction").replace("\\n", "\n"));

                // Rebuilt from scratch each time, so a repeated reply does not duplicate rows. The
                // map keys are the ones Other_post_adapter reads, and "id" is what onItemClick
                // sends back as the new posting.
                other_post_list_data.clear();
                for (int i = 0; i < otherpost.length(); i++) {
                    JSONObject temp = (JSONObject) otherpost.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("post_name", temp.getString("post_name"));
                    map.put("address_text", temp.getString("city"));
                    map.put("post_category_text", temp.getString("job_category"));
                    // For the list rows "0/0" means either sex and "1/0" men only. Any other
                    // value, including ratios such as "1/1", is shown as women only.
                    if (temp.getString("man_woman_ratio").equals("0/0")) {
                        map.put("post_sex_text", "不限男女");
                    } else if (temp.getString("man_woman_ratio").equals("1/0")) {
                        map.put("post_sex_text", "限男");
                    } else {
                        map.put("post_sex_text", "限女");
                    }
                    map.put("welfare_label", temp.getString("welfare_label"));
                    map.put("money_text", temp.getString("all_money") + "元/月");
                    map.put("id", temp.getString("id"));
                    other_post_list_data.add(map);
                }
                other_post_list_adapter.notifyDataSetChanged();
                // Only the followed case is handled. A new instance starts with the flag at 0 and
                // the unfilled icon.
                if (person.getString("is_guanzhu").equals("1")) {
                    collection_flag = 1;
                    collection_image.setImageResource(R.drawable.collection_2);
                }
                comment_data.clear();
                JsonUtil jsonUtil = new JsonUtil();
                // The feedback list is parsed twice, once to test for null and once to add the
                // items. A null result leaves the comment list empty rather than failing.
                if (jsonUtil.parseJsonArrayStrToListForMaps(person.getString("feedbackList")) != null) {
                    comment_data.addAll(jsonUtil.parseJsonArrayStrToListForMaps(person.getString("feedbackList")));
                }
                comment_adapter.notifyDataSetChanged();
            } else {
                // A non-zero code, or a missing key or wrong type that makes the JSON calls throw,
                // ends in the same failure toast. Any views filled before the failure keep their
                // new values.
                Toast.makeText(Post_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
            Toast.makeText(Post_info.this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses this activity's own launching intent, with only "id" replaced, so extras such as
        // "interface" and "talk" carry over. The activity then finishes and starts again from
        // initData with the chosen posting.
        Intent mIntent = getIntent();
        mIntent.putExtra("id", other_post_list_data.get(position).get("id").toString());
        finish();
        startActivity(mIntent);
    }

    /**
     * Sends the posting id as "recruitment_id". The reply comes back as GET_INFO_URL_RESULT and
     * goes on to analyse_info.
     */
    private void get_post_info(String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("recruitment_id", id);
        http_thread.post_info(get_info_url, GET_INFO_URL_RESULT, map);
    }

}
