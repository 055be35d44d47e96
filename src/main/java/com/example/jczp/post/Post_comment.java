/*
 * Lets a user score and comment on a job, given by the "id" extra, and lists earlier feedback for
 * it. initData builds both endpoint URLs from the IP_address string, binds comment_data to the
 * list adapter and asks for the feedback; Http_Thread posts each request and hands the reply to
 * handler under GET_INFO_RESULT or SUBMIT_COMMENT_RESULT. A feedback reply replaces the list and
 * sets submit_flag and erro_msg, which say whether commenting is allowed. A submit passes only
 * once go_login(0) returns false, commenting is allowed, there is a score and the text is not
 * blank; the button stays disabled until the reply, and a success reloads the list.
 */
package com.example.jczp.post;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Post_comment extends BaseActivity implements View.OnClickListener {
    private Button back_button, submit;//返回按钮、提交按钮
    private RatingBar ratingBar;//评分
    private EditText comment_edit;//评价输入框
    private ListView comment_list;//以往评论列表

    private List<Map<String, Object>> comment_data;
    private Post_comment_adapter comment_adapter;

    private TextView comment_score_text;

    private Http_Thread http_thread;
    private String get_info_url; //获取评价信息
    private static final int GET_INFO_RESULT = 0;
    private String submit_comment_url; //提交评价信息
    private static final int SUBMIT_COMMENT_RESULT = 1;

    /**
     * Stays -1 until the first feedback reply; only 0 blocks commenting, so before that reply a
     * submit is not blocked here.
     */
    private int submit_flag = -1;//是否能评论.0：不能评论
    /**
     * Replaced by the server's msg on each successful feedback reply and shown when commenting is
     * blocked.
     */
    private String erro_msg = "发表失败";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any submit reply, a failed one too, gives the button back so the comment can be sent
            // again.
            if (msg.what == SUBMIT_COMMENT_RESULT) {
                submit.setEnabled(true);
            }
            // Replies are parsed only when is_message accepts the message.
            if (is_message(msg)) {
                switch (msg.what) {
                    case GET_INFO_RESULT:
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject person = (JSONObject) jsonTokener.nextValue();
                            if (person.getString("code").equals("0")) {
                                // can_comment arrives as a string and is parsed to an int.
                                submit_flag = Integer.parseInt(person.getString("can_comment"));
                                erro_msg = person.getString("msg");
                                // Clearing first makes a reload after a submit replace the list
                                // instead of adding duplicates.
                                comment_data.clear();
                                JsonUtil j_u = new JsonUtil();
                                // A null result leaves the list empty after the clear; the string
                                // is parsed a second time to add the entries.
                                if (j_u.parseJsonArrayStrToListForMaps(person.getString("feedbackList")) != null) {
                                    comment_data.addAll(j_u.parseJsonArrayStrToListForMaps(person.getString("feedbackList")));
                                }
                                comment_adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case SUBMIT_COMMENT_RESULT:
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject person = (JSONObject) jsonTokener.nextValue();
                            if (person.getString("code").equals("0")) {
                                // Reloading also refreshes submit_flag and erro_msg from the
                                // server.
                                get_info();//保存成功，获取评价列表
                            } else {
                                Toast.makeText(Post_comment.this, "发表失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
            case R.id.submit_button:
                if (!go_login(0)) {
                    // When the server disallows commenting, the button is disabled and the text
                    // cleared; nothing re-enables the button until a submit reply arrives.
                    if (submit_flag == 0) {
                        Toast.makeText(Post_comment.this, erro_msg, Toast.LENGTH_SHORT).show();
                        submit.setEnabled(false);
                        comment_edit.setFocusable(false);
                        comment_edit.setText("");
                        break;
                    }
                    // The cast truncates, so a rating of 0.5 becomes 0 and counts as no score.
                    if ((int) ratingBar.getRating() == 0) {
                        Toast.makeText(Post_comment.this, "请评分", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only ordinary spaces are removed, so text made of tabs or newlines passes as
                    // content.
                    if (comment_edit.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(Post_comment.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", comment_edit.getText().toString());
                    map.put("recruitment_id", getIntent().getStringExtra("id"));
                    // The score is sent as the truncated whole number, e.g. 3.5 is sent as "3".
                    map.put("score", "" + (int) ratingBar.getRating());
                    http_thread.post_info(submit_comment_url, SUBMIT_COMMENT_RESULT, map);
                    // Disabled to block double submits; handler enables it again on any submit
                    // reply.
                    submit.setEnabled(false);
                }
                break;
        }
    }

    private RatingBar.OnRatingBarChangeListener rating_change_listener = new RatingBar.OnRatingBarChangeListener()//评分条状态变化监听
    {
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Truncated like the submit check, so 2.5 shows the label for 2; any value outside 0
            // to 5 leaves the text as it was.
            int flags = (int) ratingBar.getRating();
            switch (flags) {
                case 0:
                    comment_score_text.setText("请评分");
                    break;
                case 1:
                    comment_score_text.setText("很差");
                    break;
                case 2:
                    comment_score_text.setText("一般");
                    break;
                case 3:
                    comment_score_text.setText("很好");
                    break;
                case 4:
                    comment_score_text.setText("很喜欢");
                    break;
                case 5:
                    comment_score_text.setText("棒极了");
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.post_comment_inferface;
    }

    @Override
    protected void initView() {
        back_button = findViewById(R.id.back_button);
        ratingBar = findViewById(R.id.ratingBar);
        comment_edit = findViewById(R.id.comment_edit);
        submit = findViewById(R.id.submit_button);
        comment_score_text = findViewById(R.id.comment_score_text);
        comment_list = findViewById(R.id.comment_list);

        back_button.setOnClickListener(this);
        submit.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(rating_change_listener);
        comment_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same permission check as submit, but on focus it disables the input field rather
                // than the button.
                if (hasFocus) {
                    if (!go_login(0)) {
                        if (submit_flag == 0) {
                            Toast.makeText(Post_comment.this, erro_msg, Toast.LENGTH_SHORT).show();
                            comment_edit.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses comment_list found in initView, so initView must run before this.
     */
    @Override
    protected void initData() {
        http_thread = new Http_Thread(handler);
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getFeedbackList";
        submit_comment_url = getString(R.string.IP_address) + "/app/rest/api/publishRecruitmentFeedback";
        comment_data = new ArrayList<>();
        comment_adapter = new Post_comment_adapter(this, comment_data);
        comment_list.setAdapter(comment_adapter);
        comment_list.setDivider(new ColorDrawable(Color.parseColor("#f0f0f0")));
        comment_list.setDividerHeight(1);
        get_info();
    }

    /**
     * The reply comes back to handler as GET_INFO_RESULT.
     */
    private void get_info() {//获取职位评论
        Map<String, Object> map = new HashMap<>();
        map.put("recruitment_id", getIntent().getStringExtra("id"));
        http_thread.post_info(get_info_url, GET_INFO_RESULT, map);
    }
}
