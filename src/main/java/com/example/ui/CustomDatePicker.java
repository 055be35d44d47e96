package com.example.ui;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker dialog that hands the chosen date to its caller's listener. User_base_info only
 * declares a field of this type; the dates there are picked through Picker_display_util.
 */
public class CustomDatePicker extends DatePickerDialog {

	/**
	 * month is zero-based, as DatePickerDialog takes it: 0 is January, 11 is December.
	 */
	public CustomDatePicker(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}
}
