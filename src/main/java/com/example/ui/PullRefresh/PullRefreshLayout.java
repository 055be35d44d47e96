/*
 * The spinner is added as a child in the constructor, and the first other child is taken as the
 * list; only these two are measured and laid out. onInterceptTouchEvent claims a gesture once the
 * finger has moved down past the touch slop while the list cannot scroll up, and onTouchEvent then
 * turns that distance into offset. setOffset is the only place offset changes: it shows or hides
 * the spinner and asks for layout, and onLayout lowers the list by offset. While refreshing, both
 * touch methods return false, so touches reach the list.
 */
package com.example.ui.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull down to refresh around one child list. When the list is at its top, dragging down moves
 * it down by half the finger's distance and shows a spinner above it. Released past the
 * threshold, the list stays lowered with the spinner turning and the listener's onRefresh() is
 * called; setRefreshing(false) puts the list back. A shorter pull just puts it back.
 */
public class PullRefreshLayout extends ViewGroup {
	private ProgressBar spinner;
	private OnRefreshListener listener;
	private boolean refreshing = false;
	private boolean dragging = false;
	private float downY;
	private int offset = 0;
	/**
	 * The list movement needed to refresh is 64dp, and maxOffset caps the pull at twice that. At
	 * density 2 these are 128px and 256px, so the finger must travel 256px to reach threshold.
	 */
	private int threshold;
	private int maxOffset;
	private int spinnerSize;
	private int touchSlop;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (64 * density);
		maxOffset = threshold * 2;
		spinnerSize = (int) (36 * density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		spinner.setVisibility(GONE);
		addView(spinner);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the spinner with the list lowered, or ends the refresh and puts the list back. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		setOffset(refreshing ? threshold : 0);
	}

	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != spinner) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private void setOffset(int offset) {
		this.offset = offset;
		spinner.setVisibility(offset > 0 ? VISIBLE : GONE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		spinner.measure(MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			int top = getPaddingTop() + offset;
			target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
					top + target.getMeasuredHeight());
		}
		int left = (r - l - spinnerSize) / 2;
		// Centres the spinner in the gap above the list: offset 128 with a 72px spinner puts its
		// top at paddingTop + 28. At offset 0 the top is negative, but the spinner is GONE then.
		int top = getPaddingTop() + (offset - spinnerSize) / 2;
		spinner.layout(left, top, left + spinnerSize, top + spinnerSize);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (refreshing || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// canScrollVertically(-1) is false when the list is at its top. Once this method
			// returns true, later events go to onTouchEvent, which keeps the downY read here.
			if (ev.getY() - downY > touchSlop && !target.canScrollVertically(-1)) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			// The list moves half the finger's distance, clamped to 0..maxOffset. A 200px drag
			// gives offset 100, and dragging back above downY gives 0.
			setOffset((int) Math.max(0, Math.min(maxOffset, (ev.getY() - downY) / 2)));
			return true;
		case MotionEvent.ACTION_UP:
			dragging = false;
			if (offset >= threshold) {
				// refreshing is set before onRefresh runs, so a listener that calls
				// setRefreshing(false) at once ends the refresh.
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setOffset(0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			setOffset(0);
			return true;
		}
		return false;
	}
}
