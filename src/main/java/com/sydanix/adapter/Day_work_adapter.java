/*
 * Binds day-labour job maps to list rows: a title built from short_name and post_name, a summary
 * of city and type, the pay, the work date range, the publish date and a row of welfare labels.
 * The labels are rebuilt on each bind by splitting one string and inflating a small view for each
 * part into the row's Welfare_layout.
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

public class Day_work_adapter extends BaseAdapter {
	private static String TAG = "ZT_recruitemnt";
	private Context context;
	private List<Map<String, Object>> data;

	private Item item = null;

	private class Item {
		private TextView postNameText;
		private TextView postIntroText;
		private TextView postMoneyText;
		private TextView postTimeText;
		private TextView postPublishTimeText;
		private Welfare_layout welfareLayout;
	}

	public Day_work_adapter(Context context, List<Map<String, Object>> data) {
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
					R.layout.day_work_list_item, null);
			item.postNameText = (TextView) convertView
					.findViewById(R.id.post_name_text);
			item.postIntroText = (TextView) convertView
					.findViewById(R.id.post_intro_text);
			item.postMoneyText = (TextView) convertView
					.findViewById(R.id.post_money_text);
			item.postTimeText = (TextView) convertView
					.findViewById(R.id.post_time_text);
			item.postPublishTimeText = (TextView) convertView
					.findViewById(R.id.post_publish_time_text);
			item.welfareLayout = (Welfare_layout) convertView
					.findViewById(R.id.welfare_layout);

			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// The two names are joined with no separator between them.
		item.postNameText.setText(data.get(position).get("short_name")
				.toString()
				+ data.get(position).get("post_name").toString());
		item.postIntroText.setText(data.get(position).get("city").toString()
				+ " | " + data.get(position).get("type").toString()
				+ " | 日结工");
		// Pay reads as amount, 元/ and unit, so "150" and "天" give "150元/天". The date range reads
		// as start 至 end.
		item.postMoneyText.setText(data.get(position).get("day_work_money")
				.toString()
				+ "元/"
				+ data.get(position).get("day_work_money_unit").toString());
		
		item.postTimeText.setText(data.get(position).get("day_work_date_start")
				.toString()
				+ "至"
				+ data.get(position).get("day_work_date_end").toString());
		
		// Keeps the first ten characters, the date part of a value shaped like "YYYY-MM-DD
		// hh:mm:ss"; a shorter value makes substring throw.
		item.postPublishTimeText.setText(data.get(position).get("update_date")
				.toString().substring(0, 10));

		// 福利相关处理
		item.welfareLayout.removeAllViews();

		// Labels are cleared just above; without that, a recycled row would gather labels from
		// every row it has shown. The parts are split on the full-width semicolon ；, so "a；b"
		// gives two labels. An empty string still gives one empty label, because split returns a
		// single empty element.
		String temp_string[] = data.get(position).get("day_work_welfare")
				.toString().split("；");

		for (int i = 0; i < temp_string.length; i++) {
			// Each label is a fresh company_welfare_item view, and its styling is set in code, so
			// every label has the same background and text color.
			View child_company = View.inflate(context,
					R.layout.company_welfare_item, null);
			TextView tv1 = (TextView) child_company
					.findViewById(R.id.welfare_label_text);
			tv1.setText(temp_string[i]);
			tv1.setBackgroundResource(R.drawable.shape_corner);
			tv1.setTextColor(Color.parseColor("#ff7942"));
			item.welfareLayout.addView(child_company);
		}
		return convertView;
	}
}
