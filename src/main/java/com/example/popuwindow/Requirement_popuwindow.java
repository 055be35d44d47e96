/*
 * Filter popup over a list of label groups, each a Map whose "select_flag" int[] uses index 0 for
 * "all". The rows are drawn by an adapter built on the caller's List. Reset returns every group to
 * all-only and refreshes. Confirm reloads label_data from the adapter, sends a Handler message
 * with what 3 and obj 0, and closes. getData reads through the adapter rather than the field.
 */
package com.example.popuwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.jczp.R;
import com.sydanix.adapter.Requriement_popu_adapter;

import java.util.List;
import java.util.Map;

public class Requirement_popuwindow extends PopupWindow implements
        View.OnClickListener  {

    /**
     * Each Map needs an int[] of at least one entry under "select_flag", because reset writes
     * index 0 of every group.
     */
    private List<Map<String, Object>> label_data;
    private Requriement_popu_adapter label_adapter;

    /**
     * Sent on confirm; obj is always 0, so the selection has to be read through getData.
     */
    private static final int POP_YES_MESSAGE = 3;
    private Handler handler;

    private Button yes_button,reset_button;
    private ListView label_list;


    // ==== construct methed
    public Requirement_popuwindow(final Activity context, Handler handler,
                                int show_height,List<Map<String, Object>> label_data){

        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(
                R.layout.requirement_label_popwindow, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        // 设置SelectPicPopupWindow的View
        this.setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight((int)(show_height*0.6));
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50a2a2a2"));
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // ==== UI 组建
        yes_button = (Button) view.findViewById(R.id.yes_button);
        reset_button = (Button) view.findViewById(R.id.reset_button);
        // No item-click listener is attached to this list here.
        label_list = (ListView) view.findViewById(R.id.req_label_list);

        yes_button.setOnClickListener(this);
        reset_button.setOnClickListener(this);

        // The caller's List is stored and handed to the adapter.
        this.label_data = label_data;
        label_adapter = new Requriement_popu_adapter(context,this.label_data);
        label_list.setAdapter(label_adapter);
    }

    @Override
    public void onClick(View arg0) {
        // 点击事件

        switch (arg0.getId()) {
            case R.id.reset_button:
                // Example: a group whose flags are [0,1,0] becomes [1,0,0]. put stores the same
                // array back into that group's Map.
                for (int i = 0; i < label_data.size(); i++){
                    int[] temp_flag = (int[]) label_data.get(i).get("select_flag");
                    for (int j = 1; j < temp_flag.length; j++){
                        temp_flag[j] = 0;
                    }
                    temp_flag[0] = 1;
                    label_data.get(i).put("select_flag",temp_flag);
                    label_adapter.notifyDataSetChanged();
                }
                break;
            case R.id.yes_button:
                // Replaces the field with adapter.getData(), so any later reset works on whatever
                // list the adapter returns.
                label_data = label_adapter.getData();
                Message message = new Message();
                message.what = POP_YES_MESSAGE;
                //=== 返回 要的数据
                message.obj = 0;
                handler.sendMessage(message);
                dismiss();
                break;
        }
    }
    //=== 在下方显示
    public void showPopupWindow(View parent) {
        // Toggles, so a second call while the popup is showing hides it instead of showing it
        // again.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }
    /**
     * Asks the adapter, so the result does not depend on when label_data was last reassigned.
     */
    public List<Map<String, Object>> getData(){
        return label_adapter.getData();
    }
}
