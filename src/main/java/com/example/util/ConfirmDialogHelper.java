package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.WindowManager;

/** A two-button dialog whose confirm button sends a message to the caller's handler. */
public class ConfirmDialogHelper {

	/**
	 * Shows title (none when empty) and msg with okText and cancelText buttons. Confirming sends
	 * what to handler; cancelling just closes. The dialog is four fifths of width wide.
	 */
	public static void showDialog(Context context, String title, String msg, String okText,
			String cancelText, final Handler handler, final int what, int width) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends only what, with no obj; the handler must be non-null by the time
						// the user confirms.
						handler.sendEmptyMessage(what);
					}
				})
				.setNegativeButton(cancelText, null);
		// A null or empty title leaves the dialog without a title bar.
		if (title != null && !title.equals("")) {
			builder.setTitle(title);
		}
		AlertDialog dialog = builder.show();
		// Sized on the window after show(). A width of 1080 gives 864 px.
		dialog.getWindow().setLayout(width * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
