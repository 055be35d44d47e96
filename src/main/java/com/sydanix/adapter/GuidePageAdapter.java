package com.sydanix.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * The banner pages: one view per page, shown as given, like the quick-filter pages. The pages do
 * not wrap around, so the dot indicator can be indexed by page position.
 */
public class GuidePageAdapter extends DaohangViewPager_adapter {

	/**
	 * Takes only an ArrayList; all paging is DaohangViewPager_adapter's.
	 */
	public GuidePageAdapter(ArrayList<View> pageViews) {
		super(pageViews);
	}
}
