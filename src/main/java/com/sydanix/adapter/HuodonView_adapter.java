/*
 * Binds a list of maps to grid cells with the holder pattern. getView inflates tab_4_gridview_item
 * only when it has no tagged view to reuse, and keeps the two child views in an Item set as that
 * view's tag. On every call it fills them again from the map at that position.
 */
package com.sydanix.adapter;

import android.content.Context;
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

/**
 * Cells of the me tab's activity grid: each activity's image (url in "image_path") above its
 * "title".
 */
public class HuodonView_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;

	/**
	 * This holds the cell being bound during one getView call and is overwritten on the next call.
	 */
	private Item item = null;

	private class Item {
		ImageView gridview_image;
		TextView gridview_text;
	}

	public HuodonView_adapter(Context context, List<Map<String, Object>> data) {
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
		// A recycled view without a tag is inflated afresh too, so only views that carry an Item
		// holder are reused.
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

		// Both keys must be present in each map, because toString on a missing value throws a
		// NullPointerException.
		Glide.with(context)
				.load(data.get(position).get("image_path").toString())
				.error(R.drawable.ic_launcher).into(item.gridview_image);
		item.gridview_text.setText(data.get(position).get("title").toString());

		return convertView;
	}
}
