/*
 * Feeds a list widget from the caller's list of string-keyed maps, one map per row, each row drawn
 * with the apply_list_item layout. getView reuses a recycled row whose tag holds the cached
 * control holder, or it inflates a new row and stores its holder in the tag, then copies map
 * values into eight text controls. Every value except the three welfare entries is read with
 * toString, so those keys must be present and non-null in each map.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class User_select_adapter extends BaseAdapter
{
	
	private Context context;
	private List<Map<String, Object>> data;
	
	private static String TAG="ZT_recruitemnt";
	
	/**
	 * Holder for the row being bound; it is reassigned on every getView call, so it only means
	 * something inside that call.
	 */
	private Item item = null;
	
	// 列表项控件
	private class Item
	{
		TextView post_name_text;
		TextView content_text;
		TextView welfare_1_text;
		TextView welfare_2_text;
		TextView welfare_3_text;
		TextView money_text;
		TextView time_text;
		TextView record_name_text;
	}
	
	//构造函数
	public User_select_adapter(Context context, List<Map<String, Object>> data)
	{
		this.context = context;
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
		// The position serves as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view without a tag is treated like no view at all, and a fresh row is
		// inflated.
		if (convertView != null && convertView.getTag() != null)
		{
			item = (Item)convertView.getTag();
		}
		else
		{
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.apply_list_item, null);  
			
			//关联控件
			item.post_name_text = (TextView) convertView.findViewById(R.id.post_name);
			// The content line joins address, job_category and type, e.g. "X", "Y" and "Z" give "X
			// | Y | Z".
			item.content_text = (TextView) convertView.findViewById(R.id.content_text);
			item.welfare_1_text = (TextView) convertView.findViewById(R.id.welfare_1_text);
			item.welfare_2_text = (TextView) convertView.findViewById(R.id.welfare_2_text);
			item.welfare_3_text = (TextView) convertView.findViewById(R.id.welfare_3_text);
			item.money_text = (TextView) convertView.findViewById(R.id.money_text);
			item.time_text = (TextView) convertView.findViewById(R.id.time_text);
			item.record_name_text = (TextView) convertView.findViewById(R.id.record_name_text);
			
			// Keeping the holder on the tag lets later calls skip all eight findViewById lookups.
			convertView.setTag(item); 
		}
		//已申请职位
		item.post_name_text.setText(data.get(position).get("post_name").toString());
		//地址 | 类别 | 类型
		item.content_text.setText(data.get(position).get("address").toString()+" | "+data.get(position).get("job_category").toString()+" | "+data.get(position).get("type").toString());
		//福利1
		if(data.get(position).get("welfare_0")!=null)
		{
			// Visibility is set on both branches because a recycled row still carries the
			// visibility left by the map it showed before.
			item.welfare_1_text.setVisibility(View.VISIBLE);
			item.welfare_1_text.setText(data.get(position).get("welfare_0").toString());
		}
		else
			item.welfare_1_text.setVisibility(View.GONE);
		//福利2
		if(data.get(position).get("welfare_1")!=null)
		{
			item.welfare_2_text.setVisibility(View.VISIBLE);
			item.welfare_2_text.setText(data.get(position).get("welfare_1").toString());
		}
		else
			item.welfare_2_text.setVisibility(View.GONE);
		//福利3
		if(data.get(position).get("welfare_2")!=null)
		{
			item.welfare_3_text.setVisibility(View.VISIBLE);
			item.welfare_3_text.setText(data.get(position).get("welfare_2").toString());
		}
		else
			item.welfare_3_text.setVisibility(View.GONE);
		//金额
		item.money_text.setText(data.get(position).get("all_money").toString());
		//时间
		item.time_text.setText(data.get(position).get("TIME").toString());
		//记录名字
		item.record_name_text.setText(data.get(position).get("record_name").toString());
		
		return convertView;
	}
}
