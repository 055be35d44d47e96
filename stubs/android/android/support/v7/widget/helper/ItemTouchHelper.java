package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the v7 support library's ItemTouchHelper (drag only). startDrag picks up an item
 * under the finger; as the finger moves, the item's view follows it, and when its centre comes
 * over another item the Callback's onMove is asked to move it there (the adapter then reorders
 * and calls notifyItemMoved). The Callback hears onSelectedChanged when the drag starts and
 * ends, and clearView when the item is let go.
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {

	public static final int UP = 1;
	public static final int DOWN = 1 << 1;
	public static final int LEFT = 1 << 2;
	public static final int RIGHT = 1 << 3;

	public static final int ACTION_STATE_IDLE = 0;
	public static final int ACTION_STATE_DRAG = 2;

	private final Callback callback;
	private RecyclerView recyclerView;
	private RecyclerView.ViewHolder selected;
	private boolean fingerDown;
	private float downX, downY;
	private int startLeft, startTop;

	public ItemTouchHelper(Callback callback) {
		this.callback = callback;
	}

	public void attachToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.addOnItemTouchListener(this);
	}

	/**
	 * Starts dragging the holder's item from where the finger went down on the list, or from the
	 * item's centre when no touch is under way. Items whose Callback gives no drag directions stay.
	 */
	public void startDrag(RecyclerView.ViewHolder holder) {
		if (recyclerView == null || holder.itemView.getParent() != recyclerView
				|| (callback.getMovementFlags(recyclerView, holder) & 0xff) == 0) {
			return;
		}
		if (selected != null) {
			drop();
		}
		View view = holder.itemView;
		if (!fingerDown) {
			downX = view.getLeft() - recyclerView.getScrollX() + view.getWidth() / 2f;
			downY = view.getTop() - recyclerView.getScrollY() + view.getHeight() / 2f;
		}
		selected = holder;
		startLeft = view.getLeft();
		startTop = view.getTop();
		view.setTranslationZ(8 * view.getResources().getDisplayMetrics().density);
		callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			fingerDown = true;
			downX = e.getX();
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			fingerDown = false;
		}
		return selected != null;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			moveTo(e.getX() - downX, e.getY() - downY);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			fingerDown = false;
			drop();
		}
	}

	/** The dragged view follows the finger; an item under its centre takes its place. */
	private void moveTo(float dx, float dy) {
		View view = selected.itemView;
		int flags = callback.getMovementFlags(recyclerView, selected);
		if ((flags & (LEFT | RIGHT)) == 0) {
			dx = 0;
		}
		if ((flags & (UP | DOWN)) == 0) {
			dy = 0;
		}
		float left = startLeft + dx, top = startTop + dy;
		float centreX = left + view.getWidth() / 2f, centreY = top + view.getHeight() / 2f;
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View under = recyclerView.getChildAt(i);
			if (under != view && centreX >= under.getLeft() && centreX < under.getRight()
					&& centreY >= under.getTop() && centreY < under.getBottom()) {
				// The first item under the centre is taken and onMove's result is ignored. The
				// library chooses the drop target through its Callback and scrolls the list near
				// the edges.
				callback.onMove(recyclerView, selected, recyclerView.getChildViewHolder(under));
				break;
			}
		}
		view.setTranslationX(left - view.getLeft());
		view.setTranslationY(top - view.getTop());
	}

	private void drop() {
		RecyclerView.ViewHolder holder = selected;
		selected = null;
		// On release the view snaps back at once, while the library animates it home before
		// clearView.
		holder.itemView.setTranslationX(0);
		holder.itemView.setTranslationY(0);
		holder.itemView.setTranslationZ(0);
		callback.onSelectedChanged(null, ACTION_STATE_IDLE);
		callback.clearView(recyclerView, holder);
	}

	public abstract static class Callback {

		public static int makeMovementFlags(int dragFlags, int swipeFlags) {
			return dragFlags | (swipeFlags << 8);
		}

		/** The drag directions (low byte) and swipe directions (next byte) of this item. */
		public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

		/** Moves the dragged item to the target's position; true when it moved. */
		public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
				RecyclerView.ViewHolder target);

		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		}

		public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		}
	}
}
