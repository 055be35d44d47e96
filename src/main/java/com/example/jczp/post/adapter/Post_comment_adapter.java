/*
 * Binds a list of comment maps to rows of the post_comment_item layout, each row showing an
 * avatar, a nickname, a time, the comment text and a star rating. The list passed to the
 * constructor is kept by reference and read directly by position. getView reuses recycled rows
 * through a holder stored as the row view's tag.
 */
package com.example.jczp.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.CircleImageView;

import java.util.List;
import java.util.Map;

public class Post_comment_adapter extends BaseAdapter
{
    private Context context;    //声明上下文
    private static String TAG="ZT_recruitemnt";
    private List<Map<String,Object>> data;
    /**
     * Holder for the row being bound; it is reassigned on every getView call, so it only refers to
     * the current row during that call.
     */
    private Item item =null;

    public Post_comment_adapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row that carries a tag already has its child views looked up, so reading them
        // back from the tag skips the findViewById calls.
        if(convertView!=null&&convertView.getTag()!=null)
        {
            item = (Item) convertView.getTag();
        }
        else
        {
            item =new Item();
            convertView = (LayoutInflater.from(context)).inflate(R.layout.post_comment_item, null);
            item.headImage=(CircleImageView)convertView.findViewById(R.id.head_image);
            item.nicknameText=(TextView)convertView.findViewById(R.id.nickname_text);
            item.timeText=(TextView)convertView.findViewById(R.id.time_text);
            item.commentText=(TextView)convertView.findViewById(R.id.comment_text);
            item.ratingBar=(RatingBar)convertView.findViewById(R.id.ratingBar);
            convertView.setTag(item);
        }

        item.commentText.setText(data.get(position).get("content").toString());
        // The score is turned to text and parsed as a float, so a stored 4 or "4.5" becomes a
        // rating of 4.0 or 4.5.
        item.ratingBar.setRating(Float.parseFloat(data.get(position).get("score").toString()));
        item.timeText.setText(data.get(position).get("time").toString());
        item.nicknameText.setText(data.get(position).get("nickname").toString());
        // If the avatar fails to load, Glide shows the user_head drawable instead.
        Glide.with(context).load(data.get(position).get("head_image_path").toString()).error(R.drawable.user_head).into(item.headImage);

        return convertView;
    }
    /**
     * Cached child views of one row, attached to the row with setTag.
     */
    private class Item {
        private CircleImageView headImage;
        private TextView nicknameText;
        private TextView timeText;
        private TextView commentText;
        private RatingBar ratingBar;
    }
}
