/*
 * Reserves a strip of size pixels under each child and paints it light grey, so rows are split by
 * a thin line.
 */
package com.example.city_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin grey line below every item of a vertical RecyclerView list (the one orientation its
 * caller asks for).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
	private final Paint paint = new Paint();
	private final int size;

	public DividerItemDecoration(Context context, int orientation)
	{
		// Half the screen density, rounded, never below one pixel: density 3.0 gives round(1.5) =
		// 2, and density 0.75 gives round(0.375) = 0, which is raised to 1.
		this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
		paint.setColor(0xFFE0E0E0);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		outRect.set(0, 0, 0, size);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			// Painted into the gap that getItemOffsets left below the child's bottom edge.
			c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
		}
	}
}
