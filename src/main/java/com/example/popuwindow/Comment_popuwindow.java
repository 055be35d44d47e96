/*
 * Bottom-anchored popup holding a text box and a send button. Pressing send packs the typed text
 * and the id given at construction into a Handler message, then closes the popup. The constructor
 * inflates the layout, makes the window full-width and focusable so the EditText can take keyboard
 * input, and wires the button. showPopupWindow toggles between shown and hidden.
 */
package com.example.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.jczp.R;

public class Comment_popuwindow extends PopupWindow implements
        View.OnClickListener {
    private static String TAG = "ZT_recruitemnt";

    /**
     * Message code the receiving Handler sees in what for a submitted comment.
     */
    private static final int COMMENT_ADD_METHED = 4;
    private Handler handler;
    // UI控件
    private EditText comment_edit;
    private Button send_button;
    /**
     * Id appended after the semicolon in each message this popup sends.
     */
    private String id;

// ==== construct methed
    public Comment_popuwindow(final Activity context, Handler handler, String id) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.comment_popuwindow, null);
        this.handler = handler;
        this.id = id;

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置SelectPicPopupWindow的View
        this.setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Outside touches dismiss the popup; on older Android versions this also needs the
        // background drawable set just below.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00ffffff"));
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        comment_edit = (EditText) view.findViewById(R.id.comment_edit);
        send_button = (Button) view.findViewById(R.id.send_button);
        send_button.setOnClickListener(this);

    }


    //=== 在底部显示
    public void showPopupWindow(View parent) {
        // Toggles, so a second call while the popup is showing hides it instead of showing it
        // again.
        if (!this.isShowing()) {
            // 在屏幕底部居中显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }
// === 监听

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.send_button:
                sendmessage(comment_edit.getText().toString());
                break;
            default:
                break;
        }

    }

    // ===== 消息定义
    private void sendmessage(String s){
        Message message = new Message();
        message.what = COMMENT_ADD_METHED;
        // Example: text "good" with id "17" gives obj "good;17".
        message.obj = s + ";" + id;// 返回内容加id
        // The message is queued to the caller's Handler before dismiss, so it is handled on that
        // Handler's thread after this click returns.
        handler.sendMessage(message);
        dismiss();
    }


// ==== 尺寸换算
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 42dp at density 2.75 is
        // 115.5 + 0.5 = 116.
        return (int) (dpValue * scale + 0.5f);
    }
}
