package com.example.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;

/**
 * The image grid of a square post. One image is shown alone at a given size (shrunk to fit the
 * width); several are laid out in square cells, a given number per row, at most maxChildCount of
 * them. When there are more images than cells, the last cell shows the "more" image instead.
 * Tapping a cell hands its index and all the urls to the click callback.
 */
public class MyGridView extends ViewGroup {
	private String[] urls = new String[0];
	private int columns = 3;
	private int maxChildCount = 9;
	private int moreImgBg = 0;
	private boolean single = false;
	private int singleWidth, singleHeight;
	private int gap;
	private ClickCallback clickCallback;

	public interface ClickCallback {
		void callback(int index, String[] str);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap is 4dp, used between columns and between rows.
		gap = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	public void setMaxChildCount(int maxChildCount) {
		this.maxChildCount = maxChildCount;
	}

	public void setMoreImgBg(int resId) {
		this.moreImgBg = resId;
	}

	public void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	/** Shows one image at width x height pixels. */
	public void setSingleImg(String url, int width, int height) {
		single = true;
		singleWidth = width;
		singleHeight = height;
		fill(new String[] { url });
	}

	/** Shows the images in a grid of columns cells per row. */
	public void setImgs(String[] urls, int columns) {
		single = false;
		this.columns = columns;
		fill(urls);
	}

	private void fill(String[] urls) {
		this.urls = urls;
		// Each call replaces every cell, so a recycled grid never keeps the previous post's
		// images.
		removeAllViews();
		// The number of cells is capped: 12 urls with maxChildCount 9 give 9 cells.
		int count = Math.min(urls.length, maxChildCount);
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The "more" image is shown only when urls are left over and a resource was set. With
			// 12 urls and 9 cells, cell 8 shows it; otherwise cell 8 loads its url.
			if (i == count - 1 && urls.length > count && moreImgBg != 0) {
				image.setImageResource(moreImgBg);
			} else {
				Glide.with(getContext()).load(urls[i]).error(R.drawable.ic_launcher).into(image);
			}
			final int index = i;
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickCallback != null) {
						// Passes the tapped cell's index and every url, including those that have
						// no cell.
						clickCallback.callback(index, MyGridView.this.urls);
					}
				}
			});
			addView(image);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		int height = 0;
		if (count > 0 && single) {
			// A single image keeps its aspect ratio and is shrunk only: 800x600 in a 400 px inner
			// width becomes 400x300. A singleWidth of 0 gives height 0 rather than dividing by
			// zero.
			int w = Math.min(singleWidth, inner);
			int h = singleWidth == 0 ? 0 : singleHeight * w / singleWidth;
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			height = h;
		} else if (count > 0) {
			int cell = cellSize(inner);
			// This is a ceiling division: 7 cells in 3 columns make 3 rows.
			int rows = (count - 1) / columns + 1;
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
			}
			// Gaps go only between rows: 3 rows of 94 px with an 8 px gap give 298 px.
			height = rows * cell + (rows - 1) * gap;
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count > 0 && single) {
			View child = getChildAt(0);
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			return;
		}
		// The cell size is worked out again from the final width, so it matches onMeasure whenever
		// the measured width was kept.
		int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
		for (int i = 0; i < count; i++) {
			int x = getPaddingLeft() + (i % columns) * (cell + gap);
			int y = getPaddingTop() + (i / columns) * (cell + gap);
			getChildAt(i).layout(x, y, x + cell, y + cell);
		}
	}

	private int cellSize(int inner) {
		// The inner width minus the gaps is split evenly, then clamped at 0: an inner width of 300
		// with gap 8 and 3 columns gives (300-16)/3 = 94.
		return Math.max(0, (inner - (columns - 1) * gap) / columns);
	}
}
