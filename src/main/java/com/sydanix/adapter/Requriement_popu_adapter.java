/*
 * Renders a list of label categories, each row holding a title and a nested grid of selectable
 * labels. A row's selection lives in the "select_flag" int array of its map. A tap on a grid cell
 * rewrites that array in place according to the row's "multi_select_flag" (0 single, 1 multiple),
 * with index 0 acting as the "all" label, and then asks the nested adapter to redraw. Because the
 * nested adapter holds that same array, the redraw shows the new choices, and callers can read
 * them back through getData.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.ui.Tab_4_GridView;

import java.util.List;
import java.util.Map;

public class Requriement_popu_adapter extends BaseAdapter {

	private static String TAG = "ZT_recruitemnt";

	private Context context = null;
	private List<Map<String, Object>> data = null;
	private Item item = null;

	private static final int LABEL_CANCEL = 3;
	private static final int LABEL_SELECT = 4;

	public Requriement_popu_adapter(Context context,
			List<Map<String, Object>> data) {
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
	 * Returns the live list, including the select_flag arrays changed by taps.
	 */
	public List<Map<String, Object>> getData() {
		return data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null && convertView.getTag() != null) {
			item = (Item) convertView.getTag();
		} else {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.req_label_list_item, null);
			item.label_category_text = (TextView) convertView
					.findViewById(R.id.label_name_text);
			item.label_gridview = (Tab_4_GridView) convertView
					.findViewById(R.id.label_content_gridview);
			convertView.setTag(item);
		}

		item.label_category_text.setText(data.get(position)
				.get("label_category").toString());

		// A new grid adapter is made on every bind and holds this row's label and flag arrays by
		// reference, so in-place edits to the flags appear after refresh.
		final Label_gridview_adapter grid_adapter = new Label_gridview_adapter(
				(String[]) data.get(position).get("label_content"),
				(int[]) data.get(position).get("select_flag"), position);

		item.label_gridview.setAdapter(grid_adapter);

		item.label_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// index 0 is the "all" label; selecting it clears the others
				if (arg2 == 0) {
					// Choosing "all" sets index 0 and clears the rest, so [0,1,1] becomes [1,0,0].
					int[] temp = (int[]) data.get(position).get(
							"select_flag");

					temp[0] = 1;
					for (int i = 1; i < temp.length; i++) {
						temp[i] = 0;
					}
					// The same array object is stored back, so the map already held the change
					// before this put.
					data.get(position).put("select_flag", temp);

				} else if ((Integer) data.get(position).get("multi_select_flag") == 0) {
					// In single-select mode only the tapped index ends up as 1: tapping 2 in
					// [1,0,0] gives [0,0,1], and tapping a label that is already chosen leaves it
					// chosen.
					int[] temp = (int[]) data.get(position).get(
							"select_flag");
					for (int i = 0; i < temp.length; i++) {
						if (arg2 == i) {
							temp[i] = 1;
						} else {
							temp[i] = 0;
						}
					}
					data.get(position).put("select_flag", temp);
				} else if ((Integer) data.get(position).get("multi_select_flag") == 1) {
					int[] temp = (int[]) data.get(position).get(
							"select_flag");

					// In multi-select mode the tapped label is toggled, and "all" is cleared
					// before counting how many labels remain on.
					if (temp[arg2] == 0) {
						temp[arg2] = 1;
					} else {
						temp[arg2] = 0;
					}
					int all_flag = 0;
					int select_count = 0;
					temp[0] = 0;
					for (int i = 0; i < temp.length; i++) {
						if (temp[i] != 0) {
							all_flag = 1;
							select_count = select_count + 1;
						}
					}
					// If no label is left on, the row falls back to "all", and if every label is
					// on it also collapses to "all". With four entries, [0,1,1,0] plus a tap on 3
					// gives select_count 3, which equals length - 1, so the array becomes
					// [1,0,0,0].
					if (all_flag == 0) {
						temp[0] = 1;
					} else if (select_count == temp.length - 1) {
						temp[0] = 1;
						for (int i = 1; i < temp.length; i++) {
							temp[i] = 0;
						}
					}

					data.get(position).put("select_flag", temp);

				}

				// The list row itself is not redrawn; only the nested grid rereads the flags.
				grid_adapter.refresh();

			}

		});

		return convertView;
	}

	private class Item {
		TextView label_category_text;
		Tab_4_GridView label_gridview;
	}

	private class Label_gridview_adapter extends BaseAdapter {

		private String[] grid_data = null;
		private int[] grid_status = null;
		private Item item_1 = null;
		private int select_index = -1;
		private int list_index = -1;

		public Label_gridview_adapter(String[] data, int[] grid_status,
				int list_index) {
			this.grid_data = data;
			this.grid_status = grid_status;
			this.list_index = list_index;
		}

		@Override
		public int getCount() {
			return grid_data.length;
		}

		@Override
		public Object getItem(int position) {
			return grid_data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh() {
			this.notifyDataSetChanged();

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null && convertView.getTag() != null) {
				item_1 = (Item) convertView.getTag();
			} else {
				item_1 = new Item();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.label_grid_item, null);
				item_1.gridview_text = (TextView) convertView
						.findViewById(R.id.label_text);
				convertView.setTag(item_1);
			}
			// A flag of 1 draws the label as selected, with white text on the selected background;
			// any other value draws it in gray on the normal background.
			if (grid_status[position] == 1) {
				label_text_select(item_1.gridview_text);
			} else {
				label_text_normal(item_1.gridview_text);
			}
			item_1.gridview_text.setText(grid_data[position]);
			return convertView;
		}

		private void label_text_normal(TextView view) {
			view.setBackgroundResource(R.drawable.label_normal_bg);
			view.setTextColor(Color.rgb(123, 123, 123));
		}

		private void label_text_select(TextView view) {
			view.setBackgroundResource(R.drawable.label_select_bg);
			view.setTextColor(Color.WHITE);
		}

		private class Item {
			TextView gridview_text;
		}

	}

}
