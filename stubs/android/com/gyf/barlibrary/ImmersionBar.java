package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the ImmersionBar library, which no registry here serves. init() makes the status
 * bar transparent with the content laid out beneath it, and applies the keyboard mode to the
 * window. With keyboardEnable the content also gets bottom padding as high as the soft keyboard
 * while it shows, since adjustResize alone does not shrink a window laid out under the bars.
 * destroy() takes that listener away again.
 */
public class ImmersionBar {

	private final Activity activity;
	private boolean keyboardEnable;
	private int keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

	private ImmersionBar(Activity activity) {
		this.activity = activity;
	}

	public static ImmersionBar with(Activity activity) {
		return new ImmersionBar(activity);
	}

	public ImmersionBar keyboardEnable(boolean enable) {
		keyboardEnable = enable;
		return this;
	}

	public ImmersionBar keyboardMode(int mode) {
		keyboardMode = mode;
		return this;
	}

	public void init() {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		final View decor = window.getDecorView();
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		window.setSoftInputMode(keyboardMode);
		if (keyboardEnable && keyboardListener == null) {
			final View content = window.findViewById(android.R.id.content);
			keyboardListener = () -> {
				Rect visible = new Rect();
				decor.getWindowVisibleDisplayFrame(visible);
				int keyboard = Math.max(0, decor.getHeight() - visible.bottom);
				if (content.getPaddingBottom() != keyboard) {
					content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
							content.getPaddingRight(), keyboard);
				}
			};
			decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
		}
	}

	public void destroy() {
		if (keyboardListener != null) {
			activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
			keyboardListener = null;
		}
	}
}
