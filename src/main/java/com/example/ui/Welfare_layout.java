/*
 * onMeasure and onLayout place children by the same wrapping rule and both skip GONE children, so
 * the boxes laid out match the measured size; a change to the rule must be made in both. Each
 * child keeps its own measured size, and each row is as tall as its tallest child.
 */
package com.example.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the welfare labels) out left to right in rows, starting a new row when the
 * next child does not fit in the width left. Children are spaced apart by a fixed gap.
 */
public class Welfare_layout extends ViewGroup {
	private int gap;

	public Welfare_layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (5 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width sets no limit, so every child then stays on one row.
		int maxRight = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize) - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child that does not fit starts a new row unless it is first in its row. With
			// maxRight 300, gap 5 and children 100 wide, the third child would end at 310, so it
			// wraps; a child wider than the row still sits alone on it.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			// usedWidth is taken before the gap is added, so the trailing gap does not count
			// toward the width.
			usedWidth = Math.max(usedWidth, x + w);
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + gap;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
