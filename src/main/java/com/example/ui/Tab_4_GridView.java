package com.example.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures to the full height of all its rows, so that it shows every cell
 * inside a ScrollView or a list row instead of scrolling on its own.
 */
public class Tab_4_GridView extends GridView {

	public Tab_4_GridView(Context context) {
		super(context);
	}

	public Tab_4_GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// As in ListViewForScrollView, AT_MOST with a huge size makes GridView measure all rows.
		// The shift by 2 keeps the size inside MeasureSpec's 30 size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
