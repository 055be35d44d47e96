/*
 * Binds a list of comment maps to rows showing the commenter's name, the time, an avatar and the
 * comment text. When a row names a reply target, the text begins with a fixed prefix, the target's
 * name and a colon, followed by the comment body; otherwise only the body is shown. Avatars load
 * through Glide from the row's image address, falling back to a default head drawable on error.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.CircleImageView;

import java.util.List;
import java.util.Map;

public class Square_message_adapter extends BaseAdapter {
    
    private static String TAG = "ZT_recruitemnt";
    
	private Context context = null;
 	private List<Map<String,Object>> data = null;
 	private Item item = null;
 	private LayoutInflater inflater = null;
	
	public Square_message_adapter(Context context, List<Map<String,Object>> data) {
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
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder in its view tag, so the lookups run once for each
		// inflated row.
		if(convertView != null && convertView.getTag() != null){
    		item = (Item) convertView.getTag();
    	}else{
    		item = new Item();
    		convertView = LayoutInflater.from(context).inflate(R.layout.square_message_list_item, null);
    		item.user_image = (CircleImageView) convertView.findViewById(R.id.user_image);
    		item.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
    		item.content_text = (TextView) convertView.findViewById(R.id.content_text);
    		item.comment_time_text = (TextView) convertView.findViewById(R.id.comment_time_text);
    		convertView.setTag(item);
    	}
		
		// Each value is read with toString, so every key used here must be present and non-null in
		// the row map.
		item.user_name_text.setText(data.get(position).get("comment_user").toString());
		// Only an empty "reply_to_user_id" marks a plain comment; any other value, even
		// whitespace, takes the reply branch, which also reads "reply_to_user".
		if(!data.get(position).get("reply_to_user_id").toString().equals("")){
		    item.content_text.setText("\u9365\u70b2\ue632"+data.get(position).get("reply_to_user").toString()+":"+data.get(position).get("comment_content").toString());
		}else{
		    item.content_text.setText(data.get(position).get("comment_content").toString());
		}		
		item.comment_time_text.setText(data.get(position).get("time").toString());
		// Glide is handed the recycled image view on every bind, so it replaces any load started
		// for the row's previous position.
		Glide.with(context).load(data.get(position).get("comment_user_image").toString()).error(R.drawable.user_head)
        .into(item.user_image);
		return convertView;
	}

	
	private class Item{
		CircleImageView user_image;
		TextView user_name_text;
		TextView content_text;
		TextView comment_time_text;
		
	}

}
