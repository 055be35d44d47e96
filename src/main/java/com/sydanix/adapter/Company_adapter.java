/*
 * Binds company maps to list rows with a logo loaded by Glide, the name, address, category and
 * staff count, plus a line that advertises the company's open posts. The post name is wrapped in a
 * TextSpanUtil span, so it is handled apart from the fixed text around it. getView reuses the
 * tagged holder and reads every value by key from the map at that position.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.function.TextSpanUtil;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Company_adapter extends BaseAdapter{
	private static String TAG = "ZT_recruitemnt";
	private Context context;
	private List<Map<String, Object>> data;
	
	private Item item = null;

	private class Item {
		ImageView company_image;
		TextView company_name_text;
		TextView company_address_text;
		TextView company_category_text;
		TextView company_people_number_text;
		TextView comany_post_text;
	}

	public Company_adapter(Context context, List<Map<String, Object>> data) {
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
		// Keeping the holder as the tag saves repeated findViewById calls each time the list
		// recycles a row.
		if (convertView == null || convertView.getTag() == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.good_company_list_item, null);
			item.company_image = (ImageView) convertView
					.findViewById(R.id.company_image);
			item.company_name_text = (TextView) convertView
					.findViewById(R.id.company_name_text);
			item.company_address_text = (TextView) convertView
					.findViewById(R.id.company_address_text);
			item.company_category_text = (TextView) convertView
					.findViewById(R.id.company_category_text);
			item.company_people_number_text = (TextView) convertView
					.findViewById(R.id.company_people_number_text);
			item.comany_post_text = (TextView) convertView
					.findViewById(R.id.comany_post_text);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		
		Glide.with(context)
				.load(data.get(position).get("company_image").toString())
				.into(item.company_image);
		// All of these keys must be present; a missing key returns null and toString throws.
		item.company_name_text.setText(data.get(position).get("company_name")
				.toString());
		item.company_address_text.setText(data.get(position)
				.get("company_address").toString());
		item.company_category_text.setText(data.get(position)
				.get("company_category").toString());
		item.company_people_number_text.setText(data.get(position)
				.get("company_people_number").toString());
		
		SpannableString post_sp = new SpannableString(data.get(position).get("post_name").toString());
		ClickableSpan post_content = new TextSpanUtil(data.get(position).get("post_name").toString(), context, 0, null, -1, "-1", null);
		// With INCLUSIVE_EXCLUSIVE the span does not stretch over text appended after its end, so
		// only the post name carries it and the counter text does not.
		post_sp.setSpan(post_content, 0, data.get(position).get("post_name").toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
		// setText replaces the whole text before anything is appended, so a recycled row never
		// keeps the spans of the previous row. With post_name "Cashier" and post_number "5" the
		// line reads "热招: Cashier等5岗位".
		item.comany_post_text.setText("热招: ");
		item.comany_post_text.append(post_sp);
		item.comany_post_text.append("等"+data.get(position).get("post_number").toString()+"岗位");

		return convertView;
	}
}
