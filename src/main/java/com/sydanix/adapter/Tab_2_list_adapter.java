/*
 * Builds each post row of a feed from a map: author avatar and name, time, text, comment and like
 * counts, a nested comment list and an image grid. Taps do no work here; each one becomes a
 * Message to the supplied handler. The what codes are 8 for the author, 7 for commenting, 9 or 16
 * for liking or unliking, and 17 for a picture, and msg.obj carries a user id, the position, a
 * content id or an "index;position" string. The nested comments use Tab_2_comment_adapter with the
 * post position as square_index and the same handler, so taps inside comments reach that handler
 * too.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.CircleImageView;
import com.example.ui.ListViewForScrollView;
import com.example.ui.MyGridView;

import java.util.List;
import java.util.Map;

public class Tab_2_list_adapter extends BaseAdapter {
    
    private static String TAG = "ZT_recruitemnt";
    
 	private Context context = null;
 	private List<Map<String,Object>> data = null;
 	private Item item = null;
 	private Handler handler;
 	/**
 	 * Holds only the comment adapter made for the row bound most recently; each bind with comments
 	 * replaces it.
 	 */
 	private Tab_2_comment_adapter comment_list_adapter;
 	
 	/**
 	 * These are the what values placed in Messages to the handler, one for each user action; the
 	 * receiver tells the actions apart only by these numbers.
 	 */
 	private static final int START_USER_ACTIVITY_INFO = 8;
 	private static final int COMMENT_EDIT_METHED=7;
 	private static final int DIANZAN_ADD_METHED=9;
 	private static final int DIANZAN_DELETE_METHED=16;
 	
 	private static final int SQUARE_PICTURE_DISPLAY=17;
	
	public Tab_2_list_adapter(Context context, Handler handler, List<Map<String,Object>> data) {
		this.context = context;
	    this.data = data;
	    this.handler = handler;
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
	    // If the entry is null, nothing is inflated or bound, and convertView is returned as it
	    // was given.
	    Map<String, Object> row_data = (Map) getItem(position);	    
		if (row_data != null) {
			if(convertView != null && convertView.getTag() != null){
				item = (Item) convertView.getTag();
			}else{
				item = new Item();
				convertView = LayoutInflater.from(context).inflate(R.layout.zt_host_tab2_list_item, null);				
				item.head_image = (CircleImageView) convertView.findViewById(R.id.head_image);
				item.name_text = (TextView) convertView.findViewById(R.id.name_text);
				item.time_text = (TextView) convertView.findViewById(R.id.time_text);
				item.content_text = (TextView) convertView.findViewById(R.id.content_text);
				item.comment_number_text = (TextView) convertView.findViewById(R.id.comment_number_text);
				item.comment_image = (ImageView) convertView.findViewById(R.id.comment_image);
				item.dianzan_number_text = (TextView) convertView.findViewById(R.id.dianzan_number_text);
				item.dianzan_image = (ImageView) convertView.findViewById(R.id.dianzan_image);
				item.share_number_text = (TextView) convertView.findViewById(R.id.share_text);
				item.share_image = (ImageView) convertView.findViewById(R.id.share_image);
				item.comment_list = (ListViewForScrollView) convertView.findViewById(R.id.comment_list);
				item.image_grid = (MyGridView) convertView.findViewById(R.id.tab_2_gridview);
				item.comment_layout = (RelativeLayout)convertView.findViewById(R.id.comment_layout);
				item.dianzan_layout = (RelativeLayout)convertView.findViewById(R.id.dianzan_layout);
				// These grid settings are applied once, when the row is first inflated, and
				// recycled rows keep them.
				item.image_grid.setMaxChildCount(9);	
				item.image_grid.setMoreImgBg(R.drawable.ic_launcher);
			}
			if(convertView != null){
			    // Share controls are hidden again on every bind, whatever the layout sets.
			    item.share_number_text.setVisibility(View.GONE);
				item.share_image.setVisibility(View.GONE);
				item.name_text.setText(data.get(position).get("name").toString());
				item.time_text.setText(data.get(position).get("time").toString());
				item.content_text.setText(data.get(position).get("content").toString());
				// A count of "0" shows a word label instead of a number; any other string is shown
				// as it is. The like count below follows the same rule.
				if(!data.get(position).get("comment_number").toString().equals("0")){
				    item.comment_number_text.setText(data.get(position).get("comment_number").toString());
				}else{
				    item.comment_number_text.setText("评论");
				}
				
				if(!data.get(position).get("dianzhan_number").toString().equals("0")){
				    item.dianzan_number_text.setText(data.get(position).get("dianzhan_number").toString());
				}else{
				    item.dianzan_number_text.setText("赞");
				}
				
				Glide.with(context).load(data.get(position).get("head_image_path").toString()).error(R.drawable.user_head)
                .into(item.head_image);
				
				item.head_image.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = START_USER_ACTIVITY_INFO;
						// The user id is read from the data when the avatar is tapped, not when
						// the row is bound, so it reflects the list as it is at that moment.
						msg.obj = data.get(position).get("content_user_id").toString();
						handler.sendMessage(msg);
						
					}
				});
				item.comment_layout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = COMMENT_EDIT_METHED;
						msg.obj = position;
						handler.sendMessage(msg);
						
					}
				});
				
				// An is_upvote of "1" shows the filled like icon; any other value shows the plain
				// icon.
				if(data.get(position).get("is_upvote").toString().equals("1")){
                    item.dianzan_image.setImageResource(R.drawable.dianzan_2);
                }else{
                    item.dianzan_image.setImageResource(R.drawable.dianzan);
                }				
				item.dianzan_layout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						// Only "0" sends DIANZAN_ADD_METHED; any other value, including "1", sends
						// DIANZAN_DELETE_METHED. The icon is not changed here, only when the row
						// is bound again from updated data.
						if(data.get(position).get("is_upvote").toString().equals("0")){
						    msg.what = DIANZAN_ADD_METHED;						    
						}else{
						    msg.what = DIANZAN_DELETE_METHED;
						}
						msg.obj = data.get(position).get("content_id").toString();
						handler.sendMessage(msg);
						
					}
				});
				// comment_content holds either a list of comment maps or an empty string, and only
				// the non-empty case gets a comment adapter.
				if(!data.get(position).get("comment_content").equals("")){
				    comment_list_adapter = new Tab_2_comment_adapter(context,(List<Map<String, Object>>) data.get(position).get("comment_content"),position, handler);
				    item.comment_list.setAdapter(comment_list_adapter);
				}
				// image_path is either "" or a String[]. A single URL is shown as one image at 600
				// by 600, and two or more URLs are passed to setImgs with 3.
				if(!data.get(position).get("image_path").toString().equals("")){				    
					String[] urls = (String[]) data.get(position).get("image_path");
					if(urls.length==1){
					    item.image_grid.setSingleImg(urls[0],600,600);
					}else{
					    item.image_grid.setImgs(urls,3);
					}
					
					item.image_grid.setClickCallback(new MyGridView.ClickCallback() {
						@Override
						public void callback(int index, String[] str) {
							Message msg = new Message();
							msg.what = SQUARE_PICTURE_DISPLAY;
							// msg.obj packs the tapped picture index and the post position into
							// one string, so picture index 2 of post 5 gives "2;5".
							msg.obj = index+";"+position;
							handler.sendMessage(msg);
						}
					});
					
				}else{
					// A row without images hides its grid.
					item.image_grid.setVisibility(View.GONE);
				}
			}
		}
        
		return convertView;
	}

	
	private class Item{
	    CircleImageView head_image;
		TextView name_text;
		TextView time_text;
		TextView content_text;
		TextView comment_number_text;
		TextView dianzan_number_text;
		TextView share_number_text;
		ImageView comment_image;
		ImageView share_image;
		ImageView dianzan_image;
		ListViewForScrollView comment_list;
		MyGridView image_grid;
		RelativeLayout comment_layout, dianzan_layout;
		
	}	

}
