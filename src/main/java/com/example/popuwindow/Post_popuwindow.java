/*
 * Tag filter popup backed by the caller's Map. "select_flag" holds an int[] where index 0 is the
 * "all" option and the other indexes are single tags. "multi_select_flag" picks single (0) or
 * multi (1) selection. Grid taps rewrite the flags in place and refresh the adapter; reset
 * restores the all-only state; confirm sends a Handler message with what 3 and obj 0, then closes.
 * The selection is read back through getData, which returns that same Map.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.jczp.R;
import com.example.ui.Tab_4_GridView;
import com.sydanix.adapter.Lable_adapter;

import java.util.Map;

public class Post_popuwindow extends PopupWindow implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The caller's Map itself, so every flag change made here is also visible through the caller's
     * reference.
     */
    private Map<String, Object> label_data;
    private Lable_adapter label_adapter;

    /**
     * Sent on confirm; the message carries no selection, only obj 0.
     */
    private static final int POP_YES_MESSAGE = 3;
    private static final int POST_NAME_RESULT = 5;
    private Handler handler;

    private Button yes_button,reset_button;
    private Tab_4_GridView label_gridview;

    // ==== construct methed
    public Post_popuwindow(final Activity context, Handler handler,
                           String name_string, int show_height, Map<String, Object> label_data){

        this.handler = handler;
        View view = LayoutInflater.from(context).inflate(
                R.layout.label_popuwindow, null);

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
        label_gridview = (Tab_4_GridView) view.findViewById(R.id.label_gridview);
        // Example: show_height 1000 gives a popup 600 tall and caps the grid at 500, leaving room
        // for the buttons.
        if (label_gridview.getHeight() > show_height*0.5){
            // 如果gridview的高度超过显示高度的一半，则把gridview的高度限制为显示高度的一半
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(label_gridview.getWidth(), (int) (show_height*0.5));
            label_gridview.setLayoutParams(ll);
        }

        yes_button.setOnClickListener(this);
        reset_button.setOnClickListener(this);

        // Must be set before the adapter is built and before any click handler reads select_flag.
        this.label_data = label_data;
        label_adapter = new Lable_adapter(context,this.label_data);
        label_gridview.setAdapter(label_adapter);
        label_gridview.setOnItemClickListener(this);
    }

    //=== 在下方显示
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    // ===================== 点击事件

    @Override
    public void onClick(View arg0) {
        // 点击事件

        switch (arg0.getId()) {
            case R.id.reset_button:
                // Example: [0,1,1,0] becomes [1,0,0,0]. put stores the same array object back
                // under its key.
                int[] label_select  = (int[]) label_data.get("select_flag");
                label_select [0] = 1;
                for (int i = 1; i < label_select.length; i++){
                    label_select[i] = 0;
                }
                label_data.put("select_flag",label_select);
                // Redraws the grid from the updated flags.
                label_adapter.notifyDataSetChanged();
                break;
            case R.id.yes_button:
                Message message = new Message();
                message.what = POP_YES_MESSAGE;
                //=== 返回 要的数据
                message.obj = 0;
                handler.sendMessage(message);
                dismiss();
                break;
        }
    }

    /**
     * Position 0 always means all-only. In single mode the tapped index becomes the only 1. In
     * multi mode the tapped flag toggles, "all" is cleared, and a state with no tag or every tag
     * on folds back to all-only. Example with four entries: [1,0,0,0], tap 2 gives [0,0,1,0]; tap
     * 1 gives [0,1,1,0]; tap 3 gives [0,1,1,1], whose count 3 equals length-1, so it becomes
     * [1,0,0,0].
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // ----- 多 选 ---> 点击显示不用不同的效果
        if (arg2 == 0){
            // 选的是“所有”
            int[] label_select  = (int[]) label_data.get("select_flag");
            label_select [0] = 1;
            for (int i = 1; i < label_select.length; i++){
                label_select[i] = 0;
            }
            label_data.put("select_flag",label_select);
        }else if ((Integer)label_data.get("multi_select_flag")== 0){
            // 单 选
            int[] label_select  = (int[]) label_data.get("select_flag");
            // Example: tap 2 on [1,0,0,0] gives [0,0,1,0]; index 0 is cleared too, because arg2 is
            // never 0 in this branch.
            for (int i = 0; i < label_select.length; i++){
                if (arg2 == i){
                    label_select[i] = 1;
                }else {
                    label_select[i] = 0;
                }
            }
            label_data.put("select_flag", label_select);
        }else if ((Integer)label_data.get("multi_select_flag")== 1){
            // 多选
            int[] label_select  = (int[]) label_data.get("select_flag");
            if (label_select[arg2] == 0){
                label_select[arg2] = 1;
            }else {
                label_select[arg2] = 0;
            }
            // ==== 多选后置所有 为为0
            int flag = 0;
            int one_select_count = 0;
            // "all" is cleared before counting, so one_select_count counts only real tags.
            label_select[0] = 0; // 置为0
            for (int i = 0; i < label_select.length; i++){
                if (label_select[i] !=0){
                    flag = 1;
                    one_select_count ++;
                }
            }
            // flag 0 means no tag is left; a count of length-1 means every tag is on. With four
            // entries, 0 or 3 selected tags trigger the fold.
            if (flag == 0 || one_select_count == (label_select.length-1 )){
                // 当没选或者除了所有其他都选了
                label_select[0] = 1;
                for (int i = 1; i < label_select.length; i++){
                    label_select[i] = 0;
                }
            }


            label_data.put("select_flag",label_select);
        }

        // Runs on every tap; when multi_select_flag is neither 0 nor 1, no branch changes the
        // flags and only the redraw happens.
        label_adapter.notifyDataSetChanged();

    }

    /**
     * Returns the Map given to the constructor, with select_flag updated in place.
     */
    public Map<String, Object> getData(){
        return label_data;
    }
}
