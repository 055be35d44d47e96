/*
 * Imitates the support library's list widget; the notes here mark only where it acts otherwise
 * than that widget.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the v7 support library's RecyclerView, which no registry here serves. It creates a
 * holder for every item of its adapter by view type, binds it, and lays the items out in rows of
 * its layout manager's spans (one span: a vertical list; more: a grid), with each item
 * decoration's offsets and drawing. It scrolls vertically by touch and by
 * LinearLayoutManager.scrollToPositionWithOffset. Every item keeps its view: nothing is recycled.
 */
public class RecyclerView extends ViewGroup {

	private Adapter adapter;
	private LayoutManager layout;
	private final List<ItemDecoration> decorations = new ArrayList<>();
	private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
	private OnItemTouchListener activeListener;
	private final List<ViewHolder> holders = new ArrayList<>();
	private final List<Rect> places = new ArrayList<>();
	private final State state = new State();
	private int contentHeight;
	private int pendingPosition = -1, pendingOffset;
	private final int touchSlop;
	private float downY, lastY;
	private boolean scrolling;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLayoutManager(LayoutManager layout) {
		this.layout = layout;
		layout.view = this;
		requestLayout();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.view = null;
		}
		this.adapter = adapter;
		// A null adapter fails here with a NullPointerException, while the library's setAdapter
		// takes null to empty the list.
		adapter.view = this;
		rebuild();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
		requestLayout();
	}

	public void addOnItemTouchListener(OnItemTouchListener listener) {
		touchListeners.add(listener);
	}

	public ViewHolder getChildViewHolder(View child) {
		for (ViewHolder holder : holders) {
			if (holder.itemView == child) {
				return holder;
			}
		}
		// A view that holds no item gives null here; the library's getChildViewHolder throws
		// IllegalArgumentException for a view that is not its direct child.
		return null;
	}

	/** Creates and binds a holder for every item again (notifyDataSetChanged). */
	@SuppressWarnings("unchecked")
	void rebuild() {
		removeAllViews();
		holders.clear();
		for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
			int type = adapter.getItemViewType(i);
			ViewHolder holder = adapter.onCreateViewHolder(this, type);
			holder.viewType = type;
			holder.position = i;
			adapter.onBindViewHolder(holder, i);
			holders.add(holder);
			addView(holder.itemView);
		}
		requestLayout();
		invalidate();
	}

	/** Keeps the moved item's holder and view, and places every item at its new position. */
	void moved(int from, int to) {
		ViewHolder holder = holders.remove(from);
		holders.add(to, holder);
		for (int i = 0; i < holders.size(); i++) {
			holders.get(i).position = i;
		}
		if (isLaidOut()) {
			arrange(getWidth());
			place();
		}
		requestLayout();
		invalidate();
	}

	void scrollToPositionWithOffset(int position, int offset) {
		pendingPosition = position;
		pendingOffset = offset;
		if (isLaidOut() && !isLayoutRequested()) {
			applyPending();
		} else {
			requestLayout();
		}
	}

	private void applyPending() {
		if (pendingPosition >= 0 && pendingPosition < places.size()) {
			scrollTo(0, places.get(pendingPosition).top - getPaddingTop() - pendingOffset);
		}
		pendingPosition = -1;
	}

	@Override
	public void scrollTo(int x, int y) {
		int max = Math.max(0, contentHeight - getHeight());
		super.scrollTo(0, Math.max(0, Math.min(y, max)));
	}

	/** Measures every item into its cell and works out where it goes; returns the content height. */
	private int arrange(int width) {
		places.clear();
		int spans = layout == null ? 1 : layout.spanCount();
		int inner = width - getPaddingLeft() - getPaddingRight();
		int top = getPaddingTop(), rowHeight = 0, used = 0;
		Rect offsets = new Rect();
		for (int i = 0; i < holders.size(); i++) {
			int span = Math.max(1, Math.min(spans, layout == null ? 1 : layout.spanSize(i)));
			if (used + span > spans) {
				top += rowHeight;
				used = 0;
				rowHeight = 0;
			}
			View child = holders.get(i).itemView;
			Rect sum = new Rect();
			for (ItemDecoration decoration : decorations) {
				offsets.setEmpty();
				decoration.getItemOffsets(offsets, child, this, state);
				sum.left += offsets.left;
				sum.top += offsets.top;
				sum.right += offsets.right;
				sum.bottom += offsets.bottom;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cellLeft = getPaddingLeft() + inner * used / spans;
			int cellWidth = getPaddingLeft() + inner * (used + span) / spans - cellLeft;
			int childWidth = Math.max(0, cellWidth - sum.left - sum.right - lp.leftMargin - lp.rightMargin);
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int left = cellLeft + sum.left + lp.leftMargin;
			int childTop = top + sum.top + lp.topMargin;
			places.add(new Rect(left, childTop, left + childWidth, childTop + child.getMeasuredHeight()));
			rowHeight = Math.max(rowHeight, sum.top + lp.topMargin + child.getMeasuredHeight()
					+ lp.bottomMargin + sum.bottom);
			used += span;
		}
		contentHeight = top + rowHeight + getPaddingBottom();
		return contentHeight;
	}

	private void place() {
		for (int i = 0; i < holders.size(); i++) {
			Rect r = places.get(i);
			holders.get(i).itemView.layout(r.left, r.top, r.right, r.bottom);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec);
		int height = arrange(width);
		int mode = MeasureSpec.getMode(heightSpec);
		if (mode == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightSpec);
		} else if (mode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (places.size() != holders.size()) {
			arrange(r - l);
		}
		place();
		scrollTo(0, getScrollY());
		applyPending();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (ItemDecoration decoration : decorations) {
			decoration.onDraw(canvas, this, state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (dispatchToListeners(e)) {
			return true;
		}
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = e.getY();
			scrolling = false;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - downY) > touchSlop) {
			scrolling = true;
			lastY = e.getY();
		}
		return scrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (dispatchToListeners(e)) {
			return true;
		}
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(0, (int) (lastY - e.getY()));
				lastY = e.getY();
				break;
			// Lifting the finger stops the scroll at once: there is no fling, which the library
			// starts from the finger's speed on release.
			default:
				scrolling = false;
		}
		return true;
	}

	/** Hands the touch to an item touch listener (ItemTouchHelper) while one claims it. */
	private boolean dispatchToListeners(MotionEvent e) {
		if (activeListener == null) {
			for (OnItemTouchListener listener : touchListeners) {
				if (listener.onInterceptTouchEvent(this, e)) {
					activeListener = listener;
					break;
				}
			}
		}
		if (activeListener == null) {
			return false;
		}
		activeListener.onTouchEvent(this, e);
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			activeListener = null;
		}
		return true;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	public abstract static class Adapter<VH extends ViewHolder> {

		RecyclerView view;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (view != null) {
				view.rebuild();
			}
		}

		public final void notifyItemMoved(int fromPosition, int toPosition) {
			if (view != null) {
				view.moved(fromPosition, toPosition);
			}
		}
	}

	public abstract static class ViewHolder {

		public final View itemView;
		int position = -1;
		int viewType;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getAdapterPosition() {
			return position;
		}

		public final int getItemViewType() {
			return viewType;
		}
	}

	/** How many spans a row has, and how many of them each item takes. */
	public abstract static class LayoutManager {

		RecyclerView view;

		abstract int spanCount();

		abstract int spanSize(int position);
	}

	public abstract static class ItemDecoration {

		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		}

		public void onDraw(Canvas c, RecyclerView parent, State state) {
		}
	}

	/** Handed to item decorations as in the library; it carries nothing they use here. */
	public static class State {
	}

	public interface OnItemTouchListener {

		boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

		void onTouchEvent(RecyclerView rv, MotionEvent e);
	}
}
