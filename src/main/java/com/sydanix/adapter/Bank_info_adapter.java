package com.sydanix.adapter;

import android.content.Context;
import android.os.Handler;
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
 * Rows of the bank list: the bank's logo (url in "logo_path") and its name ("bank"). Row taps are
 * left to the list's item click listener.
 */
public class Bank_info_adapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;

	/**
	 * Reused across calls; it holds the holder of the row being bound, valid only inside one
	 * getView.
	 */
	private Item item = null;

	private class Item {
		ImageView bank_logo_image;
		TextView bank_name_text;
	}

	public Bank_info_adapter(Context context, List<Map<String, Object>> data,
			Handler handler) {
		// The handler is not needed: row taps go to Bank_info's item click listener.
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
		// A recycled row without a tag was not made here, so it is inflated anew instead of cast.
		if (convertView == null || convertView.getTag() == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_info_list_item, null);
			item.bank_logo_image = (ImageView) convertView
					.findViewById(R.id.bank_info_logo_image);
			item.bank_name_text = (TextView) convertView
					.findViewById(R.id.bank_info_name_text);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// A row map without "logo_path" or "bank" throws NullPointerException on toString. Loading
		// into a recycled row's ImageView replaces Glide's earlier request for it.
		Glide.with(context).load(data.get(position).get("logo_path").toString())
				.error(R.drawable.ic_launcher).into(item.bank_logo_image);
		item.bank_name_text.setText(data.get(position).get("bank").toString());

		return convertView;
	}
}
