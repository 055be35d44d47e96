/*
 * Shows the detail page of one day-work job posting, identified by the "id" intent extra. initData
 * binds the views, builds the three endpoint URLs and posts the detail request through
 * Http_Thread. Each reply comes back to the single Handler, keyed by the request code in msg.what,
 * and is dispatched to the matching handling step. onClick sends the later contact and apply
 * requests, whose replies return through that same Handler. The comment list and its adapter share
 * one List instance, which is refilled in place each time the detail arrives.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.jczp.resume.Resume;
import com.example.popuwindow.FAB_popuwindow;
import com.example.ui.MyTextView;
import com.example.ui.Welfare_layout;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;
import com.example.variable.Global;
import com.kprogresshud.KProgressHUD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every clickable view registers this activity as its listener, so all taps are routed through the
 * one onClick switch below.
 */
public class Post_day_work_detail extends BaseActivity implements View.OnClickListener{
    protected Button backButton;
    private TextView titleText;
    private Button shareButton;
    private TextView entryBonusText;
    private TextView postNameText;
    private TextView companyIntroductionText;
    private TextView postMoneyText;
    private TextView postApplyText;
    private Welfare_layout goodWelfareLayout;
    private ImageView image1;
    private TextView allMoneyText;
    private MyTextView moneyInfoText;
    private TextView welfareInfoText;
    private TextView workContentText;
    private TextView workTimeText;
    private TextView workAddressText;
    private TextView workAddressInfoText;
    private TextView sexRequirementText;
    private TextView ageRequirementText;
    private TextView workingLifeRequirementText;
    private TextView educationRequirementText;
    private MyTextView otherRequirementText;
    private MyTextView companyConditionText;
    private TextView contractNameText;
    private TextView contractPhoneText;
    private TextView contractQqText;
    private Button tishiButton;
    private Button infoFABButton;
    private ImageView collectionImage;
    private ImageView contactImage;
    private Button selectButton;
    /**
     * Built in initData around the handler. Each post_info call names the msg.what code that its
     * reply will carry back to the handler.
     */
    private Http_Thread http_thread;
    private RelativeLayout infoLayout;
    protected String get_info_url;
    private String get_kefu_info_url;
    private String apply_url;
    /**
     * Chat target filled from a successful contact reply. It keeps its empty default until that
     * reply arrives.
     */
    private String im_kefu_id = "";
    private String im_nickname = "";
    /**
     * Request and event codes. The first three tag HTTP replies, and the rest are local events
     * posted to the same handler, so every value must stay distinct.
     */
    private final static int GET_INFO_RESULT = 0;
    private final static int GET_KEFU_INFO_RESUME = 1;
    private final static int APPLY_URL_RESULT = 2;
    private final static int FAB_CONTACT_METHED = 3;
    private final static int GO_TO_RESUME = 4;
    private final static int TISHI_FLAG = 5;
    private final static int TISHI_DISPARE_FLAG = 6;
    private Post_comment_adapter comment_adapter;
    private List<Map<String, Object>> comment_data;
    private ListView comment_list;
    private TextView other_comment_text;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reply to the contact request, failed or not: it re-enables the image disabled when
            // the request was sent, so only one request is in flight at a time.
            if(msg.what == GET_KEFU_INFO_RESUME){
                scheduleDismiss();
                contactImage.setEnabled(true);
            }
            // When a reply carries that fixed error text, it is dropped for every code. The
            // contact case has already restored its image above, so a failed contact request never
            // leaves the image disabled.
            if(msg.obj != null && msg.obj.toString().equals("网络不给力")) return;
            switch (msg.what) {
                case GET_INFO_RESULT:
                    analyse_info(msg.obj.toString());
                    break;
                case GET_KEFU_INFO_RESUME:
                    try{
                        JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                        JSONObject person = (JSONObject) jsonTokener.nextValue();
                        // The chat is opened only when code is "0". Any other code, or a body that
                        // fails to parse, leaves the user on this page with no message.
                        if(person.getString("code").equals("0")){
                            im_kefu_id = person.getString("kefu_id");
                            im_nickname = person.getString("nickname");
                            RongIM.getInstance().startPrivateChat(Post_day_work_detail.this, im_kefu_id, im_nickname);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                case APPLY_URL_RESULT:
                    try {
                        JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
                        // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        // 接下来的就是JSON对象的操作了
                        if(person.getString("code").equals("0")){
                            Toast.makeText(Post_day_work_detail.this, "申请职位成功", Toast.LENGTH_SHORT).show();
                        }else if(person.getString("code").equals("2")){
                            // The dialog helper receives the display width in pixels, along with
                            // this handler and GO_TO_RESUME. That code is the one answered below
                            // by opening the Resume screen.
                            WindowManager wm = getWindowManager();
                            Display display = wm.getDefaultDisplay();
                            ConfirmDialogHelper.showDialog(Post_day_work_detail.this, "" , person.getString("errInfo"), "去完善", "下次再说", handler, GO_TO_RESUME, display.getWidth());
                        }else{
                            Toast.makeText(Post_day_work_detail.this, person.getString("errInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                // FAB_popuwindow is built with this handler in onClick, so this case handles
                // messages sent back from that popup.
                case FAB_CONTACT_METHED:
                    FAB_button_back(msg.obj.toString());
                    break;
                case GO_TO_RESUME:
                    Intent intent = new Intent(Post_day_work_detail.this, Resume.class);
                    startActivity(intent);
                    break;
                // initData posts this code 3000 ms after start. The tip button therefore appears
                // at about 3 s and is hidden again by TISHI_DISPARE_FLAG about 3 s later.
                case TISHI_FLAG:
                    tishiButton.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(TISHI_DISPARE_FLAG, 3000);
                    break;
                case TISHI_DISPARE_FLAG:
                    tishiButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void initView() {
    }

    @Override
    protected int setLayout() {
        return R.layout.day_work_info_interface;
    }

    @Override
    protected void initData() {
        // All views must be bound before the request below is posted, because analyse_info writes
        // to them as soon as the reply arrives.
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        backButton = (Button)findViewById(R.id.back_button);
        titleText = (TextView)findViewById(R.id.title_text);
        shareButton = (Button)findViewById(R.id.share_button);
        entryBonusText = (TextView)findViewById(R.id.entry_bonus_text);
        postNameText = (TextView)findViewById(R.id.post_name_text);
        companyIntroductionText = (TextView)findViewById(R.id.company_introduction_text);
        postMoneyText = (TextView)findViewById(R.id.post_money_text);
        postApplyText = (TextView)findViewById(R.id.post_apply_text);
        goodWelfareLayout = (Welfare_layout)findViewById(R.id.good_welfare_layout);
        image1 = (ImageView)findViewById(R.id.image_1);
        allMoneyText = (TextView)findViewById(R.id.all_money_text);
        moneyInfoText = (MyTextView)findViewById(R.id.money_info_text);
        welfareInfoText = (TextView)findViewById(R.id.welfare_info_text);
        workContentText = (TextView)findViewById(R.id.work_content_text);
        workTimeText = (TextView)findViewById(R.id.work_time_text);
        workAddressText = (TextView)findViewById(R.id.work_address_text);
        workAddressInfoText = (TextView)findViewById(R.id.work_address_info_text);
        sexRequirementText = (TextView)findViewById(R.id.sex_requirement_text);
        ageRequirementText = (TextView)findViewById(R.id.age_requirement_text);
        workingLifeRequirementText = (TextView)findViewById(R.id.working_life_requirement_text);
        educationRequirementText = (TextView)findViewById(R.id.education_requirement_text);
        otherRequirementText = (MyTextView)findViewById(R.id.other_requirement_text);
        companyConditionText = (MyTextView)findViewById(R.id.company_condition_text);
        contractNameText = (TextView)findViewById(R.id.contract_name_text);
        contractPhoneText = (TextView)findViewById(R.id.contract_phone_text);
        contractQqText = (TextView)findViewById(R.id.contract_qq_text);
        infoLayout = (RelativeLayout)findViewById(R.id.info_layout);
        tishiButton = (Button)findViewById(R.id.tishi_button);
        infoFABButton = (Button)findViewById(R.id.info_FAB_button);
        collectionImage = (ImageView)findViewById(R.id.collection_image);
        contactImage = (ImageView)findViewById(R.id.contact_image);
        selectButton = (Button)findViewById(R.id.select_button);
        other_comment_text = (TextView)findViewById(R.id.other_comment_text);
        comment_list = (ListView)findViewById(R.id.post_comment_list);
        // This is the same list object the adapter reads from, so analyse_info refills it in place
        // instead of replacing it.
        comment_data = new ArrayList<>();
        comment_adapter = new Post_comment_adapter(Post_day_work_detail.this, comment_data);
        comment_list.setAdapter(comment_adapter);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        contactImage.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        tishiButton.setOnClickListener(this);
        infoFABButton.setOnClickListener(this);
        contractPhoneText.setOnClickListener(this);
        contractQqText.setOnClickListener(this);
        other_comment_text.setOnClickListener(this);

        // All three endpoints share the host prefix taken from the IP_address string resource.
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDayWorkInfoById";
        get_kefu_info_url = getString(R.string.IP_address) + "/app/rest/im/getKefu";
        apply_url = getString(R.string.IP_address) + "/app/rest/api/resume/apply";
        Map<String, Object> map = new HashMap<String, Object>();
        // When the extra is absent, the request is still sent with a null id.
        map.put("id", getIntent().getStringExtra("id"));
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
        handler.sendEmptyMessageDelayed(TISHI_FLAG, 3000);
    }

    /**
     * Parses the detail reply and fills the page only when code is "0". Any missing key makes
     * getString throw JSONException, which abandons the remaining fills, so the fields set before
     * that key stay filled and the rest keep their old text.
     */
    private void analyse_info(String data) {
        try{
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject person = (JSONObject) jsonTokener.nextValue();
            if(person.getString("code").equals("0")) {
                postApplyText.setText(Html.fromHtml("已有<font color='#FF5d5e'>" + person.getString("applyCount") + "</font>人申请"));
                JSONObject info = (JSONObject) person.get("dayworkInfo");
                // These values go into inherited share fields for share_fuction to use, before any
                // view is filled.
                share_title = info.getString("app_share_title");
                share_intro = info.getString("app_share_intro");
                share_image = info.getString("app_share_image_path");
                share_url = info.getString("share_url");


                // The phone and QQ values are also stored in inherited fields, separate from the
                // text views filled further down.
                post_phone = info.getString("contactsSec_phone");
                post_qq    = info.getString("contactsSec_qq");
                postNameText.setText(info.getString("post_name"));
                companyIntroductionText.setText(info.getString("short_name") + " | 日结工");
                postMoneyText.setText(info.getString("day_work_money") + "元/" + info.getString("day_work_money_unit"));
                // The welfare string is split on the full-width semicolon "；". For example,
                // "包吃；包住" yields two labels, and a string without that separator yields a single
                // label.
                String[] temp_string = info.getString("day_work_welfare").split("；");
                // The old labels are cleared first, so a repeated reply does not stack duplicate
                // labels.
                goodWelfareLayout.removeAllViews();
                for(int i = 0; i < temp_string.length; i++){
                    View child = View.inflate(this, R.layout.company_welfare_item, null);
                    TextView textView = child.findViewById(R.id.welfare_label_text);
                    textView.setText(temp_string[i]);
                    textView.setBackgroundResource(R.drawable.shape_corner);
                    textView.setTextColor(Color.parseColor("#ff7942"));
                    goodWelfareLayout.addView(child);
                }
                // Shows the same "money + 元/ + unit" text as the header. For example, 150 and 天
                // give "150元/天".
                allMoneyText.setText(info.getString("day_work_money") + "元/" + info.getString("day_work_money_unit"));
                moneyInfoText.setText(info.getString("money_details"));
                workContentText.setText(info.getString("work_content"));
                workTimeText.setText(info.getString("work_time"));
                workAddressText.setText(info.getString("work_address"));
                sexRequirementText.setText(info.getString("sex"));
                // The age range is picked by the sex value. "男" gives, for example, "男18-45周岁".
                // "女" uses the woman range. Any other value shows both ranges separated by four
                // spaces.
                if(info.getString("sex").equals("男")){
                    ageRequirementText.setText("男" + info.getString("man_age_begin") + "-" + info.getString("man_age_end") + "周岁");
                }else if(info.getString("sex").equals("女")){
                    ageRequirementText.setText("女" + info.getString("woman_age_begin") + "-" + info.getString("woman_age_end") + "周岁");
                }else{
                    ageRequirementText.setText("男" + info.getString("man_age_begin") + "-" + info.getString("man_age_end") + "周岁" + "    " + "女" + info.getString("woman_age_begin") + "-" + info.getString("woman_age_end") + "周岁");
                }
                companyConditionText.setText(info.getString("introduction"));
                contractPhoneText.setText(info.getString("contactsSec_phone"));
                contractQqText.setText(info.getString("contactsSec_qq"));
                // Only the first character of the contact name is shown, followed by "经理"; an
                // empty name shows "王经理".
                if (info.getString("contactsSec").equals("")) {
                    contractNameText.setText("王经理");
                } else {
                    contractNameText.setText(info.getString("contactsSec").subSequence(0, 1) + "经理");
                }
                // The old comments are cleared before the new ones are added. If the feedback list
                // fails to parse, the list stays empty and the adapter shows nothing.
                comment_data.clear();
                JsonUtil jsonUtil = new JsonUtil();
                if(jsonUtil.parseJsonArrayStrToListForMaps(person.getString("feedbackList"))!= null)
                    comment_data.addAll(jsonUtil.parseJsonArrayStrToListForMaps(person.getString("feedbackList")));
                comment_adapter.notifyDataSetChanged();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.contact_image:
                // When go_login returns true, the tap is ignored, so no chat request is sent.
                if(go_login(2)) return;
                // Opened with the "talk" extra, the page returns to the previous screen here, and
                // no chat request is made.
                if(getIntent().getStringExtra("talk") != null) {
                    onBackPressed();
                    return;
                }
                // The spinner stays up until the contact reply reaches the handler, which calls
                // scheduleDismiss.
                hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.show();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("recruitment_id", getIntent().getStringExtra("id"));
                http_thread.post_info(get_kefu_info_url, GET_KEFU_INFO_RESUME, map);
                // The image is disabled until the reply arrives, which blocks repeated taps. The
                // handler re-enables it for both success and failure.
                contactImage.setEnabled(false);
                break;
            case R.id.select_button:
                if(go_login(1)) return;
                // Reuses the map variable declared in the contact case, since both cases share one
                // switch scope in Java.
                map = new HashMap<String, Object>();
                map.put("recruitment_id", getIntent().getStringExtra("id"));
                // The outcome appears only when APPLY_URL_RESULT comes back: a toast on success, a
                // dialog for code "2", or the server's errInfo as a toast.
                http_thread.post_info(apply_url, APPLY_URL_RESULT, map);
                break;
            case R.id.tishi_button:
            case R.id.info_FAB_button:
                // The tip is hidden here, but a TISHI_DISPARE_FLAG message may still be pending.
                // It would only set GONE again, so nothing changes.
                tishiButton.setVisibility(View.GONE);
                infoFABButton.setBackgroundResource(R.drawable.tab_1_fab_2);
                FAB_popuwindow popWindow = new FAB_popuwindow(this, this, handler);
                popWindow.setAnimationStyle(R.style.AnimationPreview);
                popWindow.showUp(infoFABButton);
                // The info layout stays visible while the popup is open, and the dismiss listener
                // below restores it along with the FAB background.
                infoLayout.setVisibility(View.VISIBLE);
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        infoLayout.setVisibility(View.GONE);
                        infoFABButton.setBackgroundResource(R.drawable.tab_1_fab_1);
                    }
                });
                break;
            case R.id.contract_phone_text:
                // The call starts only after the runtime CALL_PHONE permission is granted. It
                // dials whatever number the text view currently shows, as filled by analyse_info.
                AndPermission.with(this).runtime().permission("android.permission.CALL_PHONE").onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callPhone(contractPhoneText.getText().toString());
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG, "onDenied");
                        // The settings dialog is offered only when the permission is permanently
                        // denied. A one-time denial just logs the event.
                        if (AndPermission.hasAlwaysDeniedPermission(Post_day_work_detail.this, permissions)) {
                            All_util.showSettingDialog(Post_day_work_detail.this, permissions);
                        }
                    }
                }).start();

                break;
            case R.id.contract_qq_text:
                try {
                    // Builds an mqqwpa chat URI from the QQ text shown on screen. If no installed
                    // app handles it, startActivity throws, and the catch shows a toast instead.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contractQqText.getText().toString() + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_button:
                share_fuction();
                break;
            case R.id.other_comment_text:
                // Opens the full comment screen for the same posting by passing along this page's
                // "id" extra.
                Intent intent = new Intent(this, Post_comment.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
