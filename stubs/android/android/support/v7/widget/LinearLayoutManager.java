package android.support.v7.widget;

import android.content.Context;

/**
 * Stand-in for the v7 support library's LinearLayoutManager: its RecyclerView lays the items out
 * one to a row, as a vertical list.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	/** Scrolls so that the item at this position sits offset pixels below the list's top. */
	public void scrollToPositionWithOffset(int position, int offset) {
		// Before setLayoutManager this call is dropped, while the library keeps it for the next
		// layout.
		if (view != null) {
			view.scrollToPositionWithOffset(position, offset);
		}
	}

	@Override
	int spanCount() {
		return 1;
	}

	@Override
	int spanSize(int position) {
		return 1;
	}
}
