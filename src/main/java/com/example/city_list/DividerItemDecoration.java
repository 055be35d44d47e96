package com.example.city_list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin grey line after every item of a RecyclerView: below it in a vertical list, to its right
 * in a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
	private final Paint paint = new Paint();
	private final int orientation;
	private final int size;

	public DividerItemDecoration(Context context, int orientation)
	{
		this.orientation = orientation;
		this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2));
		paint.setColor(0xFFE0E0E0);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		if (orientation == LinearLayoutManager.VERTICAL)
			outRect.set(0, 0, 0, size);
		else
			outRect.set(0, 0, size, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
	{
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL)
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
			else
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
		}
	}
}
