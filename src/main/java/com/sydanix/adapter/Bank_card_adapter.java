/*
 * Binds bank card maps to rounded, colored card rows that show a logo loaded by Glide, the bank
 * name and a masked card number. getView reuses a row through its tag holder, then reads
 * logo_path, bank, bank_card and color from the map at that position.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Bank_card_adapter extends BaseAdapter {
	private static String TAG = "ZT_recruitemnt";
	private Context context;
	private List<Map<String, Object>> data;
	private Handler handler;

	private Item item = null;

	private class Item {
		ImageView bank_image;
		RelativeLayout bank_layout;
		TextView bank_name;
		TextView bank_number;

	}

	public Bank_card_adapter(Context context, List<Map<String, Object>> data,
			Handler handler) {
		this.context = context;
		this.data = data;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.size();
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
					R.layout.bank_card_list_item, null);
			item.bank_image = (ImageView) convertView
					.findViewById(R.id.bank_logo_image);
			item.bank_name = (TextView) convertView
					.findViewById(R.id.bank_name_text);
			item.bank_number = (TextView) convertView
					.findViewById(R.id.bank_number_text);
			item.bank_layout = (RelativeLayout) convertView
					.findViewById(R.id.bank_layout);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		Glide.with(context).load(data.get(position).get("logo_path").toString())
				.into(item.bank_image);
		item.bank_name.setText(data.get(position).get("bank").toString());
		String bank_card = data.get(position).get("bank_card").toString();
		// Keeps only the last four characters, so "6222021234567890" shows as "****  ****  ****
		// 7890"; a number shorter than four characters makes substring throw.
		item.bank_number.setText("****  ****  ****  "
				+ bank_card.substring(bank_card.length() - 4, bank_card.length()));
		// The color value is stored without the leading #, so "3F51B5" becomes "#3F51B5"; a value
		// that is not valid hex makes parseColor throw IllegalArgumentException.
		item.bank_layout.setBackgroundColor(Color.parseColor("#"
				+ data.get(position).get("color").toString()));

		int color = Color.parseColor("#"
				+ data.get(position).get("color").toString());
		// This drawable replaces the plain background set just above. It gives the card corners
		// with a 15-pixel radius and a 1-pixel border in the fill color, so the edge blends into
		// the card.
		GradientDrawable gd = new GradientDrawable(); // 创建drawable
		gd.setColor(color);
		gd.setCornerRadius(15);
		gd.setStroke(1, color);
		gd.setGradientType(GradientDrawable.RECTANGLE);
		item.bank_layout.setBackgroundDrawable(gd);
		

		return convertView;
	}
}
