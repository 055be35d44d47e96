/*
 * Binds job post maps to rows with a customer logo, the post name, a line of address, category and
 * type, the pay, up to three welfare labels and optional badges. The visibility of each badge is
 * set on every bind from a flag in the map, and refresh swaps in a new list and redraws.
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

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.ui.Welfare_layout;

import java.util.List;
import java.util.Map;

public class Post_list_adpter extends BaseAdapter {
	private static String TAG = "ZT_recruitemnt";
	private Context context;
	private List<Map<String, Object>> data;

	private Item item = null;

	private class Item {
		TextView post_name_text;
		TextView content_text;
		Welfare_layout welfare_layout;
		TextView money_text;
		ImageView post_image;
		TextView post_bonus_text;
		ImageView post_bonus_image;
		ImageView post_hongbao_image;
		ImageView post_hot_image;
	}

	public Post_list_adpter(Context context, List<Map<String, Object>> data) {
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

	/**
	 * Replaces the list reference instead of copying the list; notifyDataSetChanged makes the list
	 * call getCount and getView again against the new data.
	 */
	public void refresh(List<Map<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zt_host_tab1_list_item_4, null);
			item.post_name_text = (TextView) convertView
					.findViewById(R.id.post_name);
			item.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			item.welfare_layout = (Welfare_layout) convertView
					.findViewById(R.id.welfare_layout);
			item.money_text = (TextView) convertView
					.findViewById(R.id.money_text);
			item.post_image = (ImageView) convertView
					.findViewById(R.id.post_image);
			item.post_bonus_text = (TextView) convertView
					.findViewById(R.id.post_bonus_text);
			item.post_bonus_image = (ImageView) convertView
					.findViewById(R.id.post_bonus_image);

			item.post_hongbao_image = (ImageView) convertView
					.findViewById(R.id.post_hongbao_image);
			
			item.post_hot_image = (ImageView) convertView
					.findViewById(R.id.post_hot_image);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.post_name_text.setText(data.get(position).get("post_name")
				.toString());
		// The parts are joined with | and no spaces, so address "A", category "B" and type "C"
		// give "A|B|C".
		item.content_text.setText(data.get(position).get("address").toString()
				+ "|"
				+ data.get(position).get("job_category").toString() + "|"
				+ data.get(position).get("type").toString());

		String[] temp_string = data.get(position).get("welfare_label")
				.toString().split("；");

		// The value is compared with the String "0" without toString, so only the String "0" hides
		// the hot badge and any other non-null value shows it. Both branches run on every bind, so
		// a recycled row never keeps the badge state of the row it showed before.
		if(data.get(position).get("is_top").equals("0")){
			item.post_hot_image.setVisibility(View.GONE);
		}else{
			item.post_hot_image.setVisibility(View.VISIBLE);
		}
		
		// Same rule as is_top, applied to the hongbao badge.
		if(data.get(position).get("has_ruzhi_hongbao").equals("0")){
			item.post_hongbao_image.setVisibility(View.GONE);
		}else{
			item.post_hongbao_image.setVisibility(View.VISIBLE);
		}
		
		// This check uses toString, so both a number 1 and the String "1" show the bonus; an
		// entry_bonus of "200" then reads "200元".
		if(data.get(position).get("has_ruzhi_jiangli").toString().equals("1")){
			item.post_bonus_image.setVisibility(View.VISIBLE);
			item.post_bonus_text.setVisibility(View.VISIBLE);
			item.post_bonus_text.setText(data.get(position)
					.get("entry_bonus").toString()+"元");
		}else{
			item.post_bonus_image.setVisibility(View.GONE);
			item.post_bonus_text.setVisibility(View.GONE);
		}
		// A failed load shows the customer_logo drawable instead.
		Glide.with(context)
				.load(data.get(position).get("customer_logo").toString())
				.error(R.drawable.customer_logo).into(item.post_image);
		item.welfare_layout.removeAllViews();
		// 最多显示三个福利标签
		for (int i = 0; i < temp_string.length; i++) {
			View child = View.inflate(context, R.layout.company_welfare_item,
					null);
			TextView tv1 = (TextView) child.findViewById(R.id.welfare_label_text);
			tv1.setText(temp_string[i]);
			tv1.setBackgroundResource(R.drawable.shape_corner);
			tv1.setTextColor(Color.parseColor("#ff7942"));
			item.welfare_layout.addView(child);
			// The break runs after the label at index 2 has been added, so "a；b；c；d" shows a, b
			// and c.
			if(i==2){
				break;
			}
		}
		
		// all_money is shown as it is, with no unit added.
		item.money_text.setText(data.get(position).get("all_money").toString());
		return convertView;
	}
}
