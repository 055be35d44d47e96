/*
 * Binds a list of approval steps, one map per step, to rows that show the step's name and start
 * time, a status icon and a connecting line. getView inflates or reuses a row, resets its look,
 * then picks a state from the step's name, end_time, msg and start_time values. The item field
 * only points at the holder of the row being bound during one getView call, so it carries nothing
 * from one row to the next.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Approve_info_adapter  extends BaseAdapter{
	private static String TAG = "ZT_recruitemnt";
	private Context context;  
	private List<Map<String, Object>> data;
	
	private Item item = null;
	private class Item{
		ImageView approve_image;
		TextView approve_name_text;
		TextView approve_time_text;
		ImageView approve_line;
	} 
	public Approve_info_adapter(Context context, List<Map<String, Object>> data){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view without a tag was not built here, so a fresh row is inflated and its holder is
		// stored as the tag for later reuse.
		if(convertView == null||convertView.getTag()==null){
			item=new Item();
			convertView=LayoutInflater.from(context).inflate(R.layout.user_approve_info_item, null);
			item.approve_image = (ImageView) convertView.findViewById(R.id.approve_image);
			item.approve_line = (ImageView) convertView.findViewById(R.id.approve_line);
			item.approve_name_text = (TextView) convertView.findViewById(R.id.approve_name_text);
			item.approve_time_text = (TextView) convertView.findViewById(R.id.approve_time_text);
			convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		}

		// Each map must hold name and start_time; a missing key returns null and toString throws.
		item.approve_name_text.setText(data.get(position).get("name").toString());
		item.approve_time_text.setText(data.get(position).get("start_time").toString());
		// A recycled row first gets the layout's look, that of a step not started yet, with its
		// line shown; the branches below change it.
		item.approve_name_text.setTextColor(context.getResources().getColor(R.color.money_text));
		item.approve_time_text.setTextColor(context.getResources().getColor(R.color.money_text_light));
		item.approve_image.setImageResource(R.drawable.bg_money_step_idle);
		item.approve_line.setImageResource(R.drawable.bg_money_line_idle);
		item.approve_line.setVisibility(View.VISIBLE);
		//如果name值为开始
		if(data.get(position).get("name").equals("开始")){
			// Reached when name equals the String 开始. The comparisons are against String literals,
			// so the values must be Strings to match. This start row is highlighted whatever its
			// times are, and it keeps the idle line image.
			item.approve_name_text.setTextColor(Color.parseColor("#628ae3"));
			item.approve_time_text.setTextColor(Color.parseColor("#628ae3"));
			item.approve_image.setImageResource(R.drawable.approve_result_2);
			item.approve_line.setVisibility(View.VISIBLE);
		}else{
			//如果有结束时间且应答不为no，表示通过了
			if(!data.get(position).get("end_time").equals("")&&!data.get(position).get("msg").equals("no")){
				item.approve_name_text.setTextColor(Color.parseColor("#628ae3"));
				item.approve_time_text.setTextColor(Color.parseColor("#628ae3"));
				item.approve_image.setImageResource(R.drawable.approve_result_2);
				// Only a passed step swaps the line image; the start row and the other states keep
				// the idle line set by the reset.
				item.approve_line.setImageResource(R.drawable.line_2);
				
//			如果结束时间为空并且开始时间不为空则表示，此审批正在进行中
			}else if(data.get(position).get("end_time").equals("")&&!data.get(position).get("start_time").equals("")){
				item.approve_name_text.setTextColor(Color.parseColor("#ffb54b"));
				item.approve_time_text.setTextColor(Color.parseColor("#ffb54b"));
				item.approve_image.setImageResource(R.drawable.approve_result_4);
			}else if(!data.get(position).get("end_time").equals("")&&data.get(position).get("msg").equals("no")){
				// Ended with msg no takes the third icon. A step with both end_time and start_time
				// equal to "" matches no branch and keeps the idle look set above.
				item.approve_name_text.setTextColor(Color.parseColor("#e63b3b"));
				item.approve_time_text.setTextColor(Color.parseColor("#e63b3b"));
				item.approve_image.setImageResource(R.drawable.approve_result_3);
			}
		}
		// 最后一项不显示连接线
		if(position == data.size()-1){
			// The reset above makes the line visible on every bind, so a view reused from the last
			// row shows its line again at any other position.
			item.approve_line.setVisibility(View.GONE);
		}
		return convertView;
	}

}
