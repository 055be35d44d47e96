/*
 * Shows an array of label strings in a grid and marks each label as selected or normal from a
 * parallel int array. Both arrays come from the map passed in, under label_content and
 * select_flag, and getMpa hands back that same map.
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

import java.util.Map;

public class Lable_adapter extends BaseAdapter {
	private Context context;
	private Map<String, Object> data;

	/**
	 * The array is held by reference from the map, so changes made to the stored array show on the
	 * next getView. It must be at least as long as grid_name. A value of 1 means selected and any
	 * other value means normal.
	 */
	private int[] grid_status;
	private String[] grid_name;

	private Item item_1 = null;

	private class Item {
		TextView gridview_text;

	}

	public Lable_adapter(Context context, Map<String, Object> data) {
		this.data = data;
		this.context = context;
		this.grid_status = (int[]) data.get("select_flag");
		this.grid_name = (String[])data.get("label_content");
	}

	@Override
	public int getCount() {
		// The row count follows grid_name alone.
		return grid_name.length;
	}

	@Override
	public Object getItem(int position) {
		return grid_name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Map<String, Object> getMpa() {
		return data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			item_1 = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.label_grid_item, null);
			item_1.gridview_text = (TextView) convertView
					.findViewById(R.id.label_text);
			convertView.setTag(item_1);
		} else {
			item_1 = (Item) convertView.getTag();
		}
		// Both branches set the background and the text color, so a recycled cell never keeps the
		// look of the other state.
		if (grid_status[position] == 1) {
			label_text_select(item_1.gridview_text);
		} else {
			label_text_normal(item_1.gridview_text);
		}
		item_1.gridview_text.setText(grid_name[position]);
		return convertView;
	}

	// 初始化时显示的样式
	private void label_text_normal(TextView v) {
		v.setBackgroundResource(R.drawable.label_normal_bg);
		v.setTextColor(Color.rgb(123, 123, 123));
	}

	private void label_text_select(TextView v) {
		v.setBackgroundResource(R.drawable.label_select_bg);
		v.setTextColor(Color.WHITE);
	}
}
