/*
 * Shows each education record (a map of values keyed by strings) as a row in a list and sends edit
 * and delete taps back to the screen that owns the list. getView inflates the row layout only for
 * a fresh view and caches its child views in an Item holder stored as the view's tag. It then
 * fills the school, degree/major and graduation text from the map at that position. The edit and
 * delete labels each post a Message to the Handler from the constructor, carrying an action code
 * and the row position.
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

/**
 * 教育经历适配器
 *
 * */
public class Education_experience_adapter extends BaseAdapter {

    private static String TAG = "ZT_recruitemnt";
    private Context context;
    /**
     * Held by reference, not copied, so the count and the row contents follow whatever the caller
     * does to this list.
     */
    private List<Map<String, Object>> data;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call,
     * not to any particular row afterwards.
     */
    private Item item = null;
    /**
     * Sent as Message.what so the Handler can tell edit from delete; the work adapter uses 3 and
     * 4, so the codes never clash if both lists post to one Handler.
     */
    private static final int EDIT_EDUCATION = 1;//编辑教育经历
    private static final int DELETE_EDUCATION = 2;//删除教育经历
    private Handler handler;

    public Education_experience_adapter(Context context, List<Map<String, Object>> data, Handler handler) {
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

        // A view with no tag was not made here, so it is inflated again rather than having its tag
        // cast to Item.
        if (convertView == null || convertView.getTag() == null) {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.education_experience_item
                    , null);
            item.schoolImage = (ImageView) convertView.findViewById(R.id.school_image);
            item.schoolNameText = (TextView) convertView.findViewById(R.id.school_name_text);
            item.introText = (TextView) convertView.findViewById(R.id.intro_text);
            item.timeText = (TextView) convertView.findViewById(R.id.time_text);
            item.editText = (TextView) convertView.findViewById(R.id.edit_text);
            item.deleteText = (TextView) convertView.findViewById(R.id.delete_text);

            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        if(data.get(position).get("school_name")!=null) {
            item.schoolNameText.setText(data.get(position).get("school_name").toString());
        }
        // Degree and major are joined with a slash, so values A and B show as A/B; both keys must
        // be present because toString is called on them without a null check.
        item.introText.setText(data.get(position).get("xueli").toString() + "/" +
                data.get(position).get("major").toString());

        // A null end_time is taken as not yet graduated; otherwise the graduation suffix is
        // appended, so 2020-06 shows as 2020-06毕业.
        if (data.get(position).get("end_time")!=null) {
            item.timeText.setText(data.get(position).get("end_time").toString() + "毕业");
        } else {
            item.timeText.setText("未毕业");
        }


        // Listeners are set again on each bind so that a recycled row reports the position it now
        // shows, which the final parameter captures.
        item.editText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Message message = new Message();
                message.what = EDIT_EDUCATION;
                // The int is autoboxed to Integer, so the Handler reads obj as an Integer index
                // into the same data list.
                message.obj = position;
                handler.sendMessage(message);
            }
        });

        item.deleteText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Message message = new Message();
                message.what = DELETE_EDUCATION;
                message.obj = position;
                handler.sendMessage(message);


            }
        });

        return convertView;
    }

    /**
     * @ClassName:Item
     * @Description:教育经历项目
     */
    private class Item {
        private ImageView schoolImage;
        private TextView schoolNameText;
        private TextView introText;
        private TextView timeText;
        private TextView editText;
        private TextView deleteText;
    }


}
