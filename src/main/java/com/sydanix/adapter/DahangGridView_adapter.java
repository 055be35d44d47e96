/*
 * Fills a grid of entries, each with an image loaded by Glide and a name. The text of the one cell
 * whose position equals the select index given to the constructor is tinted.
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

import java.util.List;
import java.util.Map;

public class DahangGridView_adapter extends BaseAdapter {
	private static String TAG = "ZT_recruitemnt";
	/**
	 * Position to highlight, fixed when the adapter is built; -1 or any index outside the list
	 * highlights nothing.
	 */
	private int select = -1;
	private Context context;
	private List<Map<String, Object>> data;

	private Item item = null;

	private class Item {
		ImageView gridview_image;
		TextView gridview_text;
	}

	public DahangGridView_adapter(Context context,
			List<Map<String, Object>> data, int select) {
		this.context = context;
		this.data = data;
		this.select = select;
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
		// A fresh view is inflated only when none can be reused, and its holder is kept as the
		// tag.
		if (convertView == null || convertView.getTag() == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tab_4_gridview_item, null);
			item.gridview_image = (ImageView) convertView
					.findViewById(R.id.gridview_image);
			item.gridview_text = (TextView) convertView
					.findViewById(R.id.gridview_text);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// If the img_xiaochengxu image cannot be loaded, Glide shows ic_launcher instead, so a
		// failed load still gives the cell a fixed fallback image.
		Glide.with(context)
				.load(data.get(position).get("img_xiaochengxu").toString())
				.error(R.drawable.ic_launcher).into(item.gridview_image);
		item.gridview_text.setText(data.get(position).get("name").toString());

		// A recycled view that once held the selected entry gets the layout's colour back.
		if (position == select) {
			item.gridview_text.setTextColor(Color.parseColor("#ff9785"));
		} else {
			item.gridview_text.setTextColor(Color.parseColor("#3D3D3D"));
		}

		return convertView;
	}
}
