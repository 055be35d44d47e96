/*
 * Shows a resume and lets entries in its work and education lists be added, edited or deleted.
 * initData builds both lists and their adapters, then posts a request through Http_Thread. Network
 * replies arrive as Messages on the shared handler, keyed by their what code, and so do the edit
 * and delete messages that carry a row index. analyse_info fills the header, self-introduction,
 * job expectation and both lists from the JSON reply. For a delete, the row index is stored in
 * delete_index when the dialog opens, and the later confirm uses it to build the request and to
 * remove the row once the server replies with code "0".
 */
package com.example.jczp.resume;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.Education_info;
import com.example.jczp.R;
import com.example.jczp.User_base_info;
import com.example.jczp.User_hope_work;
import com.example.jczp.User_work_experience_info;
import com.example.jczp.resume.adapter.Education_experience_adapter;
import com.example.jczp.resume.adapter.Work_experience_adapter;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Resume extends BaseActivity implements View.OnClickListener {
    /**
     * Message what codes: 0 is the resume reply, 1 to 4 carry a row index in obj, and 5 and 6 are
     * the replies to delete requests.
     */
    private final static int RESUME_INFO_URL_RESULT=0;
    private static final int EDIT_EDUCATION = 1;
    private static final int DELETE_EDUCATION = 2;
    private static final int EDIT_WORK = 3;
    private static final int DELETE_WORK = 4;
    private static final int DELETE_WORK_RESULT = 5;
    private static final int DELETE_EDCUATION_RESULT = 6;

    private Http_Thread http_thread;

    //工作经历
    private Button work_delete_button,work_cancle_button;
    private List<Map<String,Object>> workExperienceData;
    private Work_experience_adapter workExperienceAdapter;
    /**
     * Row index taken from the last DELETE_WORK or DELETE_EDUCATION message; both dialogs share
     * it, so it names a row of whichever list's dialog was opened last.
     */
    private int delete_index;
    private String delete_work_experience_url;
    /**
     * Created once in initData and reused; its content view and button listeners are set again
     * each time it is shown.
     */
    private AlertDialog delete_work_dlg;

    //教育经历
    private Button dlg_delete_button,dlg_cancle_button;
    private List<Map<String,Object>> educationExperienceData;
    private Education_experience_adapter educationExperienceAdapter;
    private String delete_education_experience_url;
    private AlertDialog delete_education_dlg;

    //需要读取的接口地址
    private String resume_info_url;

    private Button backButton;      //编辑布局返回按钮

    //app顶部个人基本信息相关布局
    private TextView nameText,selfIntroText,hopeMoneyText,hopePostText,startText,baseInfoText,phoneText,mailText,ID_card_text,
            hopeStatusText,hopeCityText,hopeCategoryText,hopeWelfareText;
    private CircleImageView headImage;
    private RelativeLayout selfIntroLayout,hopeLayout,workExperienceLayout,educationExperienceLayout;
    private LinearLayout baseInfoEditLayout,ID_card_layout;
    private RelativeLayout addHopeLayout,addWorkExperienceLayout,addEducationExperienceLayout,addSelfIntroLayout;
    private TextView selfIntroEditText,hopeEditText;

    //工作经历
    private ListViewForScrollView workExperienceList;

    //教育经历
    private ListViewForScrollView educationExperienceList;

    @Override
    protected int setLayout() {
        return R.layout.resume_interface;
    }

    @Override
    protected void initView() {
        backButton=findViewById(R.id.back_button);
        nameText=findViewById(R.id.name_text);
        headImage=findViewById(R.id.head_image);
        baseInfoEditLayout=findViewById(R.id.base_info_edit_layout);
        startText=findViewById(R.id.start_text);
        baseInfoText=findViewById(R.id.base_info_text);
        ID_card_layout=findViewById(R.id.ID_card_layout);
        phoneText=findViewById(R.id.phone_text);
        mailText=findViewById(R.id.mail_text);
        hopeLayout=findViewById(R.id.hope_layout);
        hopeEditText=findViewById(R.id.hope_edit_text);
        hopePostText=findViewById(R.id.hope_post_text);
        hopeMoneyText=findViewById(R.id.hope_money_text);
        hopeCityText=findViewById(R.id.hope_city_text);
        hopeCategoryText=findViewById(R.id.hope_category_text);
        hopeWelfareText=findViewById(R.id.hope_welfare_text);
        hopeStatusText=findViewById(R.id.hope_status_text);
        addHopeLayout=findViewById(R.id.add_hope_layout);
        workExperienceLayout=findViewById(R.id.work_experience_layout);
        workExperienceList=findViewById(R.id.work_experience_list);
        addWorkExperienceLayout=findViewById(R.id.add_work_experience_layout);
        educationExperienceLayout=findViewById(R.id.education_experience_layout);
        educationExperienceList=findViewById(R.id.education_experience_list);
        addEducationExperienceLayout=findViewById(R.id.add_education_experience_layout);
        selfIntroEditText=findViewById(R.id.self_intro_edit_text);
        selfIntroText=findViewById(R.id.self_intro_text);
        addSelfIntroLayout=findViewById(R.id.add_self_intro_layout);
        selfIntroLayout=findViewById(R.id.self_intro_layout);
        ID_card_text=findViewById(R.id.ID_card_text);
        backButton.setOnClickListener(this);
        baseInfoEditLayout.setOnClickListener(this);
        hopeEditText.setOnClickListener(this);
        addHopeLayout.setOnClickListener(this);
        addWorkExperienceLayout.setOnClickListener(this);
        addEducationExperienceLayout.setOnClickListener(this);
        addSelfIntroLayout.setOnClickListener(this);
        selfIntroEditText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both dialogs start empty here; their layout is applied only after show(), in the
        // handler.
        delete_work_dlg=new AlertDialog.Builder(this).create();
        delete_education_dlg=new AlertDialog.Builder(this).create();
        workExperienceData=new ArrayList<>();
        // Both adapters receive the same handler that also takes the network replies.
        workExperienceAdapter=new Work_experience_adapter(this,workExperienceData,handler);
        workExperienceList.setAdapter(workExperienceAdapter);
        educationExperienceData=new ArrayList<>();
        educationExperienceAdapter=new Education_experience_adapter(this,educationExperienceData,handler);
        educationExperienceList.setAdapter(educationExperienceAdapter);
        // The code passed with each post_info call is the value matched against msg.what in the
        // handler.
        http_thread=new Http_Thread(handler);
        //接口地址
        resume_info_url=getString(R.string.IP_address)+"/app/rest/api/resume/";
        delete_work_experience_url=getString(R.string.IP_address)+"/app/rest/api/resume/delete_work_experience";
        delete_education_experience_url=getString(R.string.IP_address)+"/app/rest/api/resume/delete_education_info";
        //读取简历
        Map<String,Object> map=new HashMap<String,Object>();
        // The resume endpoint is called with an empty parameter map.
        http_thread.post_info(resume_info_url,RESUME_INFO_URL_RESULT,map);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Map<String,Object> map;
        switch(v.getId())
        {
            case R.id.back_button:
                onBackPressed();
                break;
            // All three base-info entry points open the same editor.
            case R.id.add_self_intro_layout:
            case R.id.base_info_edit_layout:
            case R.id.self_intro_edit_text:
                intent=new Intent(Resume.this,User_base_info.class);
                startActivity(intent);
                break;
            case R.id.add_hope_layout:
            case R.id.hope_edit_text:
                intent=new Intent(Resume.this,User_hope_work.class);
                startActivity(intent);
                break;
            case R.id.add_work_experience_layout:
                intent=new Intent(Resume.this,User_work_experience_info.class);
                // edit_flag "no" opens the editor for a new entry; the handler sends "yes" plus an
                // id when an existing entry is edited.
                intent.putExtra("edit_flag","no");
                startActivity(intent);
                break;
            case R.id.add_education_experience_layout:
                intent=new Intent(Resume.this,Education_info.class);
                intent.putExtra("edit_flag","no");
                startActivity(intent);
                break;
            // These ids belong to the delete dialog's buttons. Only the work dialog routes them
            // here, because the education dialog sets its own listeners. The entry's id is read at
            // delete_index, which DELETE_WORK set when the dialog opened.
            case R.id.delete_dialog_delete_button:
                map=new HashMap<>();
                map.put("work_experience_id",workExperienceData.get(delete_index).get("id").toString());
                http_thread.post_info(delete_work_experience_url,DELETE_WORK_RESULT,map);
                break;
            // Cancel only closes the dialog; delete_index keeps its value until the next delete
            // message.
            case R.id.delete_dialog_delete__cancle_button:
                delete_work_dlg.dismiss();
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent;
            // A reply whose obj equals exactly this text is dropped before the switch, so no
            // branch runs and an open dialog stays open.
            if(msg.obj!=null&&msg.obj.toString().equals("网络不给力"))
            {
                return;
            }
            switch(msg.what)
            {
                case RESUME_INFO_URL_RESULT:
                    analyse_info(msg.obj.toString());
                    break;
                case EDIT_EDUCATION:
                    intent=new Intent(Resume.this,Education_info.class);
                    intent.putExtra("edit_flag","yes");
                    // obj carries the row position; the entry's server id is passed so the editor
                    // can load that record.
                    intent.putExtra("id",educationExperienceData.get((Integer) msg.obj).get("id").toString());
                    startActivity(intent);
                    break;
                case DELETE_EDUCATION:
                    // The dialog is shown first and its window content is then replaced with the
                    // delete layout, so the buttons are looked up inside that window.
                    delete_education_dlg.show();
                    Window window_education = delete_education_dlg.getWindow();
                    window_education.setContentView(R.layout.delete_list_item_dialog);
                    //获取屏幕分辨率，把dialog的宽设置为全屏
                    Display educationDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams educationParams = delete_education_dlg.getWindow().getAttributes();
                    // The width is set to the display width, for example 1080 px on a screen 1080
                    // px wide, so the dialog spans the screen.
                    educationParams.width = educationDisplay.getWidth();
                    delete_education_dlg.getWindow().setAttributes(educationParams);
                    delete_education_dlg.setCanceledOnTouchOutside(true);
                    dlg_delete_button = (Button) window_education.findViewById(R.id.delete_dialog_delete_button);
                    dlg_cancle_button = (Button) window_education.findViewById(R.id.delete_dialog_delete__cancle_button);
                    // These listeners are attached again each time the dialog opens, because each
                    // opening sets fresh content with new buttons.
                    dlg_delete_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("education_experience_id", educationExperienceData.get(delete_index).get("id").toString());
                            http_thread.post_info(delete_education_experience_url, DELETE_EDCUATION_RESULT, map);
                        }
                    });
                    dlg_cancle_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete_education_dlg.dismiss();
                        }
                    });
                    // This is recorded after the listeners are set. They read delete_index only on
                    // a later tap, so the value is in place by then.
                    delete_index = (int) msg.obj;
                    break;
                case EDIT_WORK:
                    intent=new Intent(Resume.this,User_work_experience_info.class);
                    intent.putExtra("edit_flag","yes");
                    intent.putExtra("id",workExperienceData.get((int)msg.obj).get("id").toString());
                    startActivity(intent);
                    break;
                case DELETE_WORK:
                    delete_work_dlg.show();
                    Window window = delete_work_dlg.getWindow();
                    window.setContentView(R.layout.delete_list_item_dialog);
                    //获取屏幕分辨率，把dialog的宽设置为全屏
                    Display workDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams workParams = delete_work_dlg.getWindow().getAttributes();
                    workParams.width = workDisplay.getWidth();
                    delete_work_dlg.getWindow().setAttributes(workParams);
                    delete_work_dlg.setCanceledOnTouchOutside(true);
                    work_delete_button= (Button)window.findViewById(R.id.delete_dialog_delete_button);
                    work_cancle_button=(Button)window.findViewById(R.id.delete_dialog_delete__cancle_button);
                    // Unlike the education dialog, these buttons call the activity's onClick,
                    // which handles the delete_dialog ids for work entries.
                    work_delete_button.setOnClickListener(Resume.this);
                    work_cancle_button.setOnClickListener(Resume.this);
                    delete_index=(int)msg.obj;
                    break;
                case DELETE_WORK_RESULT:
                    try{
                        // The reply must be a JSON object with a "code" string; a parse failure is
                        // only logged, and the dialog stays open.
                        JSONTokener jsonTokener=new JSONTokener(msg.obj.toString());
                        JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
                        if(jsonObject.getString("code").equals("0"))
                        {
                            delete_work_dlg.dismiss();
                            // The row is removed by index, so it is the one stored when the dialog
                            // opened. With two rows and delete_index 1, only the second row goes
                            // and one remains.
                            workExperienceData.remove(delete_index);
                            workExperienceAdapter.notifyDataSetChanged();
                            // The section is hidden once its last entry is gone.
                            if(workExperienceData.size()==0)
                            {
                                workExperienceLayout.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            Toast.makeText(Resume.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }catch(JSONException ex){
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
                case DELETE_EDCUATION_RESULT:
                    try{
                        JSONTokener jsonTokener=new JSONTokener(msg.obj.toString());
                        JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
                        if(jsonObject.getString("code").equals("0"))
                        {
                            delete_education_dlg.dismiss();
                            // As with work entries, the row at the index stored when the dialog
                            // opened is removed, and the section is hidden when none remain.
                            educationExperienceData.remove(delete_index);
                            educationExperienceAdapter.notifyDataSetChanged();
                            if(educationExperienceData.size()==0)
                            {
                                educationExperienceLayout.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            Toast.makeText(Resume.this,"删除失败",Toast.LENGTH_SHORT).show();
                        }
                    }catch(JSONException ex){
                        Log.v(TAG, "ex = " + ex.toString());
                    }
                    break;
            }
        }
    };

    //解析获取的个人信息
    private void analyse_info(String data)
    {
        // Parses the resume reply and updates every section of the screen in place; any
        // JSONException stops the update partway and is only logged.
        JSONTokener jsonParser= null;
        JSONObject base_json,hope_json;
        try {
            jsonParser = new JSONTokener(data);
            //json对象
            JSONObject person = (JSONObject) jsonParser.nextValue();
            // basicInfo is required: get throws if it is missing, so such a reply is logged before
            // the code check runs. expectWork is optional and stays null when absent.
            base_json = (JSONObject)person.get("basicInfo");
            hope_json=null;
            if(person.has("expectWork"))
            {
                hope_json = (JSONObject)person.get("expectWork");
            }
            // Only code "0" fills the screen; any other code shows a toast and leaves the earlier
            // content as it was.
            if(person.getString("code").equals("0"))
            {
                //填充个人基本信息
                Glide.with(this).load(base_json.getString("head_image_path")).error(R.drawable.user_head).placeholder(R.drawable.user_head).into(headImage);
                // An empty real name falls back to the phone number.
                if(base_json.getString("real_name").equals(""))
                {
                    nameText.setText(base_json.getString("phone"));
                }
                else
                {
                    nameText.setText(base_json.getString("real_name"));
                }
                // Each non-empty field is appended with a leading slash, and the first slash is
                // dropped later: sex "M" and hometown "X" give "/M/X", which is shown as "M/X".
                String content_info="";
                if(!base_json.getString("sex").equals(""))
                {
                    content_info+="/"+base_json.getString("sex");
                }
                if(!base_json.getString("hometown").equals(""))
                {
                    content_info+="/"+base_json.getString("hometown");
                }
                if(!base_json.getString("education_level").equals(""))
                {
                    content_info+="/"+base_json.getString("education_level");
                }
                if(!base_json.getString("worked_year").equals(""))
                {
                    content_info+="/"+base_json.getString("worked_year");
                }
                // With no summary fields and no ID card number, the details are hidden and
                // startText is shown instead.
                if(content_info.equals("")&&base_json.getString("ID_card").equals(""))
                {
                    baseInfoText.setVisibility(View.GONE);
                    ID_card_layout.setVisibility(View.GONE);
                    startText.setVisibility(View.VISIBLE);
                }
                else
                {
                    startText.setVisibility(View.GONE);
                    if(content_info.equals(""))
                    {
                        baseInfoText.setText("");
                    }
                    else
                    {
                        baseInfoText.setText(content_info.substring(1,content_info.length()));
                    }
                    ID_card_text.setText(base_json.getString("ID_card"));
                    // An empty phone or email leaves whatever those views already show.
                    if(!base_json.getString("phone").equals(""))
                    {
                        phoneText.setText(base_json.getString("phone"));
                    }
                    if(!base_json.getString("email").equals(""))
                    {
                        mailText.setText(base_json.getString("email"));
                    }
                }
                //自我介绍
                if(base_json.getString("self_intro").equals(""))
                {
                    addSelfIntroLayout.setVisibility(View.VISIBLE);
                    selfIntroLayout.setVisibility(View.GONE);
                }
                else
                {
                    addSelfIntroLayout.setVisibility(View.GONE);
                    selfIntroLayout.setVisibility(View.VISIBLE);
                    selfIntroText.setText(base_json.getString("self_intro"));
                }
                //求职期望
                if(hope_json==null)
                {
                    hopeLayout.setVisibility(View.GONE);
                    addHopeLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    hopeLayout.setVisibility(View.VISIBLE);
                    addHopeLayout.setVisibility(View.GONE);
                    // Only the first item of a comma-separated list is shown: "A,B" displays "A".
                    // The welfare field below is handled the same way.
                    hopePostText.setText(hope_json.getString("expect_post").split(",")[0]);
                    hopeMoneyText.setText(hope_json.getString("money_requirement"));
                    hopeCityText.setText(hope_json.getString("expect_work_address"));
                    hopeCategoryText.setText(hope_json.getString("expect_work_type"));
                    hopeWelfareText.setText(hope_json.getString("welfare_requirement").split(",")[0]);
                    hopeStatusText.setText(hope_json.getString("work_status"));
                }
                //工作经历
                workExperienceData.clear();
                // The JSON array text is parsed twice, once for the null check and once to fill
                // the list; a null result hides the work section.
                if(JsonUtil.parseJsonArrayStrToListForMaps(person.getString("workExperienceList"))!=null)
                {
                    workExperienceLayout.setVisibility(View.VISIBLE);
                    workExperienceData.addAll(JsonUtil.parseJsonArrayStrToListForMaps(person.getString("workExperienceList")));
                }
                else
                {
                    workExperienceLayout.setVisibility(View.GONE);
                }
                //教育经历
                educationExperienceData.clear();
                if(JsonUtil.parseJsonArrayStrToListForMaps(person.getString("educationInfo"))!=null)
                {
                    educationExperienceData.addAll(JsonUtil.parseJsonArrayStrToListForMaps(person.getString("educationInfo")));
                    educationExperienceLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    educationExperienceLayout.setVisibility(View.GONE);
                }
                // Education is also hidden when its parsed list is empty.
                if(educationExperienceData.size()==0)
                {
                    educationExperienceLayout.setVisibility(View.GONE);
                }

                // Both adapters are notified only after both lists have been refilled.
                educationExperienceAdapter.notifyDataSetChanged();
                workExperienceAdapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(this,"读取数据失败",Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            Log.v(TAG, "ex = " + ex.toString());
        }
    }

    /*
    收到新的Intent时重新请求简历信息，展示最新内容
    */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; the same empty resume request is
        // then posted again, so the handler redraws every section.
        setIntent(intent);
        Map<String,Object> map=new HashMap<String,Object>();
        http_thread.post_info(resume_info_url,RESUME_INFO_URL_RESULT,map);
    }
}
