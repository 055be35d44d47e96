/*
 * Fills a grid with cells from a list of string-keyed maps, one map per cell, inflated from
 * tab_4_user_work_gridview_item through the inflater given to the constructor. getView reuses the
 * control holder stored in a recycled cell's tag, or it inflates and tags a new cell. It then sets
 * an image, a count badge, a notify icon and a caption from the map.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class User_work_adapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, Object>> data;
	
	private static String TAG="ZT_recruitemnt";
	
	/**
	 * Holder for the cell being bound; it is reassigned on every getView call.
	 */
	private Item item = null;
	
	// 列表项控件
	private class Item
	{
		ImageView work_image;
		TextView work_number_text;
		TextView work_text;
		ImageView notify_image;
	}
	
	//构造函数
	public User_work_adapter(Context context, LayoutInflater inflater, List<Map<String, Object>> data)
	{
		this.context = context;
		this.inflater = inflater;
		this.data = data;
	}
	@Override
	public int getCount() 
	{
		return data.size();
	}
	@Override
	public Object getItem(int position) 
	{
		return data.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null && convertView.getTag() != null)
		{
			item = (Item)convertView.getTag();
		}
		else
		{
			item = new Item();
			convertView = inflater.inflate(R.layout.tab_4_user_work_gridview_item, null); 
			
			//关联控件
			item.work_image = (ImageView) convertView.findViewById(R.id.gridview_image );
			item.work_number_text = (TextView) convertView.findViewById(R.id.gridview_number_text);
			item.work_text = (TextView) convertView.findViewById(R.id.gridview_text);
			item.notify_image = (ImageView) convertView.findViewById(R.id.gridview_notify_image);
			
			convertView.setTag(item); 
		}
		//图片
		if(data.get(position).get("image")!=null)
		{
			// A missing image uses INVISIBLE rather than GONE, so the picture keeps its space in
			// the layout.
			item.work_image.setVisibility(View.VISIBLE);
			// The value must be a Bitmap, or the cast throws ClassCastException.
			item.work_image.setImageBitmap((Bitmap)data.get(position).get("image"));
		}
		else
			item.work_image.setVisibility(View.INVISIBLE);
		//数字角标
		if(!data.get(position).get("number").toString().equals(""))
		{
			// "number" must be present: an empty string hides the badge, and any other text, such
			// as "3", is shown as is.
			item.work_number_text.setVisibility(View.VISIBLE);
			item.work_number_text.setText(data.get(position).get("number").toString());
		}
		else
			item.work_number_text.setVisibility(View.INVISIBLE);
		//右上角提示图标
		if((int)data.get(position).get("notify") == 1)
			item.notify_image.setVisibility(View.VISIBLE);
		else
			item.notify_image.setVisibility(View.GONE);
		//文字
		item.work_text.setText(data.get(position).get("name").toString());
		
		// Every visibility is set on both branches because recycled cells keep the state of the
		// map they last showed. "notify" is unboxed to int, so it must be a non-null Integer, and
		// only 1 shows the icon.
		return convertView;
	}
}
