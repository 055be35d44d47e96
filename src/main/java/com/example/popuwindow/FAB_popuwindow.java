/*
 * Small popup of three contact buttons; a tap posts a Handler message whose what is 3 and whose
 * obj is "phone", "wechart" or "qq", then closes the popup. It can appear as a dropdown under a
 * view, toggling on repeated calls, or through showUp, centred horizontally just above a view.
 * showUp positions the window with a fixed size estimate computed in dp from the second Context
 * passed to the constructor.
 */
package com.example.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.jczp.R;

public class FAB_popuwindow extends PopupWindow implements View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";

    private Handler handler;
    /**
     * One message code for all three buttons; the obj string tells them apart.
     */
    private static final int FAB_CONTACT_METHED = 3;
    /**
     * Used only to convert the popup size estimate from dp to pixels.
     */
    private  Context context_1;
    private Button FAB_1_button, FAB_2_button, FAB_3_button;
    /**
     * Assumed popup size in pixels (42 by 90 dp), used only by showUp for placement; the window
     * itself stays WRAP_CONTENT in both directions.
     */
    private int popupWidth,popupHeight;

    public FAB_popuwindow(Activity context, Context context1, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.fab_popuwindow, null);
        this.context_1 = context1;
        this.handler = handler;
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00a2a2a2"));
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // ==== 数值
        popupWidth = dp2px(context_1, 42);
        // Example: at density 3, 42dp gives 126px and 90dp gives 270px.
        popupHeight = dp2px(context_1, 90);
        FAB_1_button = (Button) view.findViewById(R.id.FAB_1_button);
        FAB_2_button = (Button) view.findViewById(R.id.FAB_2_button);
        FAB_3_button = (Button) view.findViewById(R.id.FAB_3_button);
        FAB_1_button.setOnClickListener(this);
        FAB_2_button.setOnClickListener(this);
        FAB_3_button.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     *
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }
    public void showUp(View v) {
        // 得到点击控件的坐标
        int[] location = new int[2];
        // Fills location[0] with v's left edge and location[1] with its top edge, in screen
        // coordinates.
        v.getLocationOnScreen(location);
        // Gravity 0 makes the offsets plain screen coordinates. The popup is centred on v, and its
        // top is popupHeight above v's top. Example: v at x=100 with width 200 and popupWidth 126
        // gives x = 100 + 100 - 63 = 137.
        this.showAtLocation(v, 0, location[0] + v.getWidth() / 2 - popupWidth/2,
                location[1] - popupHeight);
    }


    // ===== 监听事件
    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through without a message.
        switch (v.getId()) {
            case R.id.FAB_1_button :
                sendmessage("phone");
                break;
            case R.id.FAB_2_button:
                sendmessage("wechart");
                break;
            case R.id.FAB_3_button:
                sendmessage("qq");
                break;
        }
    }
    // 消息定义
    private void sendmessage(String s) {
        Message message = new Message();
        message.what = FAB_CONTACT_METHED;
        message.obj = s;
        // The message is sent before dismiss, so the choice still reaches the Handler once the
        // popup closes.
        handler.sendMessage(message);
        dismiss();
    }
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    }
