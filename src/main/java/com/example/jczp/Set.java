/*
 * Shows the settings screen on top of BaseActivity: setLayout supplies set_interface, and initData
 * finds the views and attaches this class as the click listener. Each row click opens its own
 * screen, some with a "function" extra of "set". Clearing the cache goes through GlideCacheUtil
 * and redraws the size label. Logging out asks the push agent to remove the user-id alias and
 * opens Login without waiting for the result, while back leaves for ZT_host and finishes this
 * screen.
 */
package com.example.jczp;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.GlideCacheUtil;
import com.example.variable.Global;
import com.umeng.message.UTrack;

/*
    设置界面
 */
public class Set extends BaseActivity implements View.OnClickListener {

    private Button back_button;
    private RelativeLayout change_password_layout;
    private RelativeLayout other_login_layout;
    private Switch notify_switch;
    private RelativeLayout privacy_set_layout;
    private RelativeLayout suggestion_layout;
    private RelativeLayout user_agreement_layout;
    private RelativeLayout clear_cache_layout;
    private RelativeLayout check_update_layout;
    private RelativeLayout about_our_layout;
    private Button change_account_button;
    private TextView cache_text;
    private GlideCacheUtil glide_util;
    private RelativeLayout user_square_layout;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.suggestion_layout:
                Intent intent1 = new Intent(this, User_suggestion.class);
                startActivity(intent1);
                break;
            case R.id.clear_cache_layout:
                // The size label is read again right after clearing, so it shows whatever
                // GlideCacheUtil reports at that moment.
                glide_util.clearImageAllCache(this);
                cache_text.setText(glide_util.getCacheSize(this));
                break;
            case R.id.change_account_button:            //退出登陆
                Log.v(TAG, "app.getUser_id()=" + app.getUser_id());
                // The alias is the current user id with type ALIASTYPE_USERID; the callback only
                // logs, whatever isSuccess holds.
                app.getmPushAgent().deleteAlias(app.getUser_id(), "ALIASTYPE_USERID", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.v(TAG, "remove success");
                    }
                });
                Intent intent2 = new Intent(this, Login.class);     //返回登陆界面
                // The same "set" value is also passed to Change_password and User_agreement below.
                intent2.putExtra("function", "set");
                startActivity(intent2);
                break;
            case R.id.change_password_layout:       //更改密码
                Intent intent3 = new Intent(this, Change_password.class);
                intent3.putExtra("function", "set");
                startActivity(intent3);
                break;
            case R.id.privacy_set_layout:
                Intent intent4 = new Intent(this, Privacy_set.class);
                startActivity(intent4);
                break;
            case R.id.user_agreement_layout:        //用户协议
                Intent intent5 = new Intent(this, User_agreement.class);
                intent5.putExtra("function", "set");
                startActivity(intent5);
                break;
            case R.id.about_our_layout:
                Intent intent6 = new Intent(this, About_our.class);
                startActivity(intent6);
                break;
            case R.id.user_square_layout:
                Intent intent7 = new Intent(this, Square_agreement.class);
                startActivity(intent7);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts ZT_host and finishes, instead of returning through the back stack.
        Intent intent = new Intent(this, ZT_host.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected int setLayout() {
        return R.layout.set_interface;
    }

    /**
     * Left empty because all view lookup and listener setup happens in initData.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Guarded because the translucent status flag exists only from KitKat onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 沉浸式状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // GlideCacheUtil is used as one shared instance from getInstance.
        glide_util = GlideCacheUtil.getInstance();
        app = (Global) getApplication();
        back_button = (Button) findViewById(R.id.back_button);
        change_password_layout = (RelativeLayout) findViewById(R.id.change_password_layout);
        other_login_layout = (RelativeLayout) findViewById(R.id.other_login_layout);
        notify_switch = (Switch) findViewById(R.id.notify_switch);
        privacy_set_layout = (RelativeLayout) findViewById(R.id.privacy_set_layout);
        suggestion_layout = (RelativeLayout) findViewById(R.id.suggestion_layout);
        user_agreement_layout = (RelativeLayout) findViewById(R.id.user_agreement_layout);
        clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        check_update_layout = (RelativeLayout) findViewById(R.id.check_update_layout);
        about_our_layout = (RelativeLayout) findViewById(R.id.about_our_layout);
        change_account_button = (Button) findViewById(R.id.change_account_button);
        cache_text = (TextView) findViewById(R.id.cache_text);
        user_square_layout = (RelativeLayout) findViewById(R.id.user_square_layout);


        back_button.setOnClickListener(this);
        change_account_button.setOnClickListener(this);
        privacy_set_layout.setOnClickListener(this);
        change_password_layout.setOnClickListener(this);
        change_account_button.setOnClickListener(this);
        user_agreement_layout.setOnClickListener(this);
        about_our_layout.setOnClickListener(this);
        clear_cache_layout.setOnClickListener(this);
        suggestion_layout.setOnClickListener(this);
        user_square_layout.setOnClickListener(this);

        // Fills the size label once when the screen opens; clear_cache_layout clicks refresh it
        // afterwards.
        cache_text.setText(glide_util.getCacheSize(this));
    }
}
