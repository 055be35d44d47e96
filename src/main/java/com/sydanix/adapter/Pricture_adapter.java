/*
 * Supplies a grid of picture cells built from a list of maps, reporting at most max cells, each
 * with a fixed height. The last list entry shows its "add_image" bitmap with its delete button
 * hidden, while every other entry shows its "image" bitmap with the delete button visible. Tapping
 * a delete button sends a Message with what = 1 and the cell position to the handler passed in,
 * which decides what the removal does.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Pricture_adapter extends BaseAdapter {
    
    private static String TAG = "ZT_recruitemnt";
    
 	private Context context = null;
 	private List<Map<String,Object>> data = null;
 	private LayoutInflater inflater = null;
 	private Item item = null;
 	private int width = 0;
    private int max=0;
    private Handler handler; 
    
	
	/**
	 * width becomes the pixel height of each newly inflated cell's image layout, and max caps the
	 * cell count reported to the grid.
	 */
	public Pricture_adapter(Context context, List<Map<String,Object>> data,LayoutInflater inflater,int width,int max, Handler handler) {
		this.context = context;
	    this.data = data;
	    this.inflater = inflater;
	    this.width = width;
	    this.max = max;
	    this.handler = handler;
	} 
	
	
	@Override
	public int getCount() {
		// Reports the smaller of the list size and max: with 5 entries and max 9 the grid gets 5
		// cells, and with 12 entries it gets 9.
		if(data.size() < max){
			return data.size();
		}else{
			return max;
		}
		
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
		
		// A recycled cell carries its holder in the view tag, so the inflation and view lookups
		// below run only for fresh cells.
		if(convertView != null && convertView.getTag() != null){
    		item = (Item) convertView.getTag();
    	}else{
    		item = new Item();
    		convertView = inflater.inflate(R.layout.add_gridview_item, null);
    		item.image = (ImageView) convertView.findViewById(R.id.image);
    		item.delete_image = (ImageView) convertView.findViewById(R.id.delete_image);
    		item.image_layout = ((RelativeLayout) convertView.findViewById(R.id.image_layout));
    		// Only the height is changed, so the width stays as the layout resource sets it.
    		ViewGroup.LayoutParams params = item.image_layout.getLayoutParams();
    		params.height = width;
    		item.image_layout.setLayoutParams(params);  
    		convertView.setTag(item);
    	}
		
		// the last entry is the "add picture" placeholder and cannot be deleted
		if(position == data.size()-1) {
			item.image.setImageBitmap((Bitmap)data.get(position).get("add_image"));
			item.delete_image.setVisibility(View.GONE);
	    } else {
	    	item.image.setImageBitmap((Bitmap)data.get(position).get("image"));
	    	item.delete_image.setVisibility(View.VISIBLE);
	    }
		
		
		
		item.delete_image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The position captured when this cell was bound is boxed into msg.obj as an
				// Integer.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = position;
				handler.sendMessage(msg);
				
			}
		});
		
		return convertView;
	}

	
	private class Item{
		ImageView image;
		ImageView delete_image;
		RelativeLayout image_layout;		
	}

}
