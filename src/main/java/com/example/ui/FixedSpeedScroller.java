package com.example.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all last mDuration milliseconds, whatever duration the caller asks
 * for. ZT_host puts it into ViewPager's private mScroller to set the banner's paging speed.
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Takes effect from the next startScroll; a scroll already running keeps the duration it
	 * started with.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * The duration the caller passes is ignored, so a swipe's settle and a programmatic page
	 * change both take mDuration ms.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
