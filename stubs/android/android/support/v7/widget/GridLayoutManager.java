package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the v7 support library's GridLayoutManager: its RecyclerView fills rows of
 * spanCount spans, each item taking the spans its SpanSizeLookup gives (one by default).
 */
public class GridLayoutManager extends LinearLayoutManager {

	private final int spanCount;
	private SpanSizeLookup lookup;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		this.spanCount = spanCount;
	}

	public void setSpanSizeLookup(SpanSizeLookup lookup) {
		this.lookup = lookup;
		if (view != null) {
			view.requestLayout();
		}
	}

	@Override
	int spanCount() {
		return spanCount;
	}

	@Override
	int spanSize(int position) {
		return lookup == null ? 1 : lookup.getSpanSize(position);
	}

	public abstract static class SpanSizeLookup {

		public abstract int getSpanSize(int position);
	}
}
