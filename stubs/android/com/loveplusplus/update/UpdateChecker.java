package com.loveplusplus.update;

import android.app.AlertDialog;
import android.content.Context;

import com.example.base.BaseActivity;

/**
 * Stand-in for the copy of the update-checker library that the app carries, which no registry here
 * serves. The app has already asked its server and found a forced update: it puts the text in
 * BaseActivity.update_content and its handler in BaseActivity.update_handler before calling
 * checkForDialog. The dialog shows the text and cannot be dismissed; its button sends what 37
 * (the app's UPDATE_DO) to the handler, which opens the download address.
 */
public class UpdateChecker {

	private static final int UPDATE_DO = 37;

	public static void checkForDialog(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(BaseActivity.update_content)
				.setCancelable(false)
				.setPositiveButton("立即更新", (dialog, which) -> BaseActivity.update_handler.sendEmptyMessage(UPDATE_DO))
				.show();
	}
}
