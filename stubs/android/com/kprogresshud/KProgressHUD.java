package com.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the KProgressHUD library, which no registry here serves: a progress dialog with a
 * spinning wheel on a dark rounded square in the middle of the screen.
 */
public class KProgressHUD {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private final Dialog dialog;

	private KProgressHUD(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float dp = context.getResources().getDisplayMetrics().density;
		GradientDrawable box = new GradientDrawable();
		box.setColor(0xCC000000);
		box.setCornerRadius(10 * dp);
		FrameLayout frame = new FrameLayout(context);
		frame.setBackground(box);
		int pad = (int) (24 * dp);
		frame.setPadding(pad, pad, pad, pad);
		ProgressBar wheel = new ProgressBar(context);
		wheel.setIndeterminate(true);
		frame.addView(wheel, new FrameLayout.LayoutParams((int) (48 * dp), (int) (48 * dp), Gravity.CENTER));
		dialog.setContentView(frame);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	/** The only style the app asks for is the spinning wheel, which is what this dialog shows. */
	public KProgressHUD setStyle(Style style) {
		return this;
	}

	public KProgressHUD show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return this;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
