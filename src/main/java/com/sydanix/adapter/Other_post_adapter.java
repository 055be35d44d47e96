/*
 * Binds post maps to rows that show the name, address, category, required sex, pay and a row of
 * welfare labels. getView reuses the tagged holder, copies five string values straight from map
 * keys, then rebuilds the welfare labels from one string.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.ui.Welfare_layout;

import java.util.List;
import java.util.Map;

public class Other_post_adapter extends BaseAdapter {
	private static String TAG = "ZT_recruitemnt";
	private Context context;
	private List<Map<String, Object>> data;

	private Item item = null;

	public Other_post_adapter(Context context, List<Map<String, Object>> data) {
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
		if (convertView == null || convertView.getTag() == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.other_post_list_item, null);
			item.post_name_text = (TextView) convertView
					.findViewById(R.id.post_name);
			item.address_text = (TextView) convertView
					.findViewById(R.id.address_text);
			item.post_category_text = (TextView) convertView
					.findViewById(R.id.post_category_text);
			item.post_sex_text = (TextView) convertView
					.findViewById(R.id.post_sex_text);
			item.welfare_layout = (Welfare_layout) convertView
					.findViewById(R.id.welfare_layout);
			item.money_text = (TextView) convertView
					.findViewById(R.id.money_text);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// Each key must be present; a missing key returns null and toString throws.
		item.post_name_text.setText(data.get(position).get("post_name")
				.toString());
		item.address_text.setText(data.get(position).get("address_text")
				.toString());
		item.post_category_text
				.setText(data.get(position).get("post_category_text").toString());

		item.post_sex_text.setText(data.get(position).get("post_sex_text")
				.toString());
		item.money_text.setText(data.get(position).get("money_text").toString());

		// Labels are split on the full-width semicolon ；, so "a；b；c" gives three labels, and an
		// empty string gives one empty label.
		String[] all_welfare = data.get(position).get("welfare_label")
				.toString().split("；");

		// Clearing first stops a recycled row from keeping the labels of the row it showed before.
		item.welfare_layout.removeAllViews();
		for (int i = 0; i < all_welfare.length; i++) {
			View child = View.inflate(context, R.layout.company_welfare_item,
					null);
			TextView tv = (TextView) child.findViewById(R.id.welfare_label_text);
			tv.setBackgroundResource(R.drawable.shape_corner);
			tv.setTextColor(Color.parseColor("#ff7942"));
			tv.setText(all_welfare[i]);
			// setTextSize(float) uses scaled pixels, so the labels follow the user's font size
			// setting.
			tv.setTextSize(12);
			item.welfare_layout.addView(child);
		}

		return convertView;
	}

	/**
	 * Holder for the row's views, kept as the row's tag so that findViewById runs only when a row
	 * is first inflated.
	 */
	private class Item {
		TextView post_name_text;
		TextView address_text;
		TextView post_category_text;
		TextView post_sex_text;
		Welfare_layout welfare_layout;
		TextView money_text;
	}

}
