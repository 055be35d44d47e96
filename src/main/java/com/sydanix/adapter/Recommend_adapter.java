/*
 * Shows a list of referral rows built from maps, filling an info line and a status line for each
 * row. When "has_tuijian_hongbao" is "1", the status shows a claimable-reward text in red.
 * Otherwise it shows one of two dark-gray messages, chosen by the "status_text" value.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Recommend_adapter extends BaseAdapter {
    
    private static String TAG = "ZT_recruitemnt";
    
 	private Context context = null;
 	private List<Map<String,Object>> data = null;
 	private Item item = null;
	
	public Recommend_adapter(Context context, List<Map<String,Object>> data) {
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
		// A recycled row keeps its holder in the view tag, so the lookups run only when a row is
		// first inflated.
		if(convertView != null && convertView.getTag() != null){
    		item = (Item) convertView.getTag();
    	}else{
    		item = new Item();
    		convertView = LayoutInflater.from(context).inflate(R.layout.user_recommend_list_item, null);
    		item.info_text = (TextView) convertView.findViewById(R.id.info_text);
    		item.status_text = (TextView) convertView.findViewById(R.id.status_text);
    		// text_1 and right_button are looked up, but getView sets nothing on them, so they
    		// show whatever the layout gives them.
    		item.text_1 = (TextView) convertView.findViewById(R.id.text_1);
    		item.right_button = (Button) convertView.findViewById(R.id.right_button);
    		convertView.setTag(item);
    	}
		
		// Each value is read with toString, so every key used here must be present and non-null in
		// the row map.
		item.info_text.setText(data.get(position).get("info_text").toString());
		if(data.get(position).get("has_tuijian_hongbao").toString().equals("1")){
			item.status_text.setText("可领红包>>");
			item.status_text.setTextColor(Color.parseColor("#ff5d5e"));
		}else{
			// Only the exact string "0" selects the not-yet-hired text; any other value, such as
			// "2", shows the claimed text.
			if(data.get(position).get("status_text").toString().equals("0")){
				item.status_text.setText("好友未入职");
			}else{
				item.status_text.setText("红包已领取");
			}
			item.status_text.setTextColor(Color.parseColor("#3d3d3d"));
		}
		
		
		return convertView;
	}

	
	private class Item {
		TextView info_text;
		TextView status_text;
		TextView text_1;
		Button right_button;
	}

}
