package com.example.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView of Post_day_work_detail's long texts (pay details, requirements, company
 * introduction); the screen only sets its text.
 */
public class MyTextView extends TextView {

	/**
	 * Behaves exactly as TextView; only the class name differs.
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
