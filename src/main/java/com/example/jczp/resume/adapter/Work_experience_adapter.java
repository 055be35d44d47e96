/*
 * Shows each work-experience record (a map of values keyed by strings) as a list row and reports
 * edit and delete taps to the owning screen. getView builds or reuses a row whose child views are
 * cached in an Item holder on the view's tag. It then writes the post, company, time span and
 * description from the map at that position. Each tap sends a Message to the Handler from the
 * constructor, with an action code in what and the row position in obj.
 */
package com.example.jczp.resume.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Work_experience_adapter extends BaseAdapter {

    private static String TAG = "ZT_recruitemnt";
    private Context context;
    /**
     * Kept by reference, so the row count and contents reflect the caller's list as it is at each
     * getView.
     */
    private List<Map<String, Object>> data;
    /**
     * Shared across calls and overwritten each time getView runs; it only describes the row
     * currently being bound.
     */
    private Item item = null;
    /**
     * Codes 3 and 4 differ from the education adapter's 1 and 2, so one Handler can tell all four
     * actions apart.
     */
    private static final int EDIT_WORK = 3;//编辑工作经历
    private static final int DELETE_WORK = 4;//删除工作经历
    private Handler handler;

    public Work_experience_adapter(Context context, List<Map<String, Object>> data, Handler handler) {
        this.context = context;
        this.data = data;
        this.handler = handler;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled view without a tag did not come from this adapter's inflate, so a new row is
        // built instead of casting its tag.
        if (convertView == null || convertView.getTag() == null) {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.work_experience_list_item
                    , null);
            item.workImage = (ImageView) convertView.findViewById(R.id.work_image);
            item.postText = (TextView) convertView.findViewById(R.id.post_text);
            item.companyText = (TextView) convertView.findViewById(R.id.company_text);
            item.timeText = (TextView) convertView.findViewById(R.id.time_text);
            item.editText = (TextView) convertView.findViewById(R.id.edit_text);
            item.deleteText = (TextView) convertView.findViewById(R.id.delete_text);
            item.workContentText = (TextView) convertView.findViewById(R.id.work_content_text);

            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        // work_post, company_name, start_time and end_time must all be non-null, because toString
        // is called on each of them directly.
        item.postText.setText(data.get(position).get("work_post").toString());
        item.companyText.setText(data.get(position).get("company_name").toString());
        // Start and end are joined with a hyphen, so 2018.03 and 2020.05 show as 2018.03-2020.05.
        item.timeText.setText(data.get(position).get("start_time").toString() + "-"
                + data.get(position).get("end_time").toString());
        // description must be present, since equals is called on it; an empty string shows the
        // 暂未填写 placeholder instead of a blank area.
        if(!data.get(position).get("description").equals("")){
            item.workContentText.setText(data.get(position).get("description").toString());
        }else{
            item.workContentText.setText("暂未填写");
        }




        item.editText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Message message = new Message();
                message.what = EDIT_WORK;
                // The position is autoboxed, so the Handler casts obj to Integer to find the
                // record in the same list.
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        item.deleteText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Message message = new Message();
                message.what = DELETE_WORK;
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    /**
     * @ClassName:Item
     * @Description:工作经历项目
     */
    private class Item {
        private ImageView workImage;
        private TextView postText;
        private TextView companyText;
        private TextView timeText;
        private TextView editText;
        private TextView deleteText;
        private TextView workContentText;
    }


}
