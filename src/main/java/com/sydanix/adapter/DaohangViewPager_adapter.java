package com.sydanix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the quick-filter grid (and, through GuidePageAdapter, the banners): one view per
 * page, shown as given.
 */
public class DaohangViewPager_adapter extends PagerAdapter {
	private List<View> views;

	public DaohangViewPager_adapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so keys are compared by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so the same view listed at two shown positions throws
		// here.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position, not by the given object; the list must keep its order while shown.
		container.removeView(views.get(position));
	}
}
