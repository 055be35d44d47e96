package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Static helpers shared by the screens: number checks, time text, click throttle, settings. */
public class All_util {
	private static final int MIN_CLICK_DELAY_TIME = 500;
	/**
	 * Starting below zero lets the first click through, since elapsedRealtime is never negative.
	 */
	private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

	/** Weights of the first 17 digits of an ID card number, and the check character per sum mod 11. */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * True when the click may go through: at least MIN_CLICK_DELAY_TIME ms have passed since the
	 * last click this let through. Quicker repeat clicks get false.
	 */
	public static boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		// The time is static and shared by every caller, so any two throttled clicks anywhere
		// count as repeats.
		if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			lastClickTime = now;
			return true;
		}
		return false;
	}

	/** A bank card number: 16 to 19 digits whose Luhn sum is a multiple of 10. */
	public static boolean checkBankCard(String card) {
		// Only bare digits are accepted; spaces or dashes fail.
		if (card == null || !card.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < card.length(); i++) {
			// Digits are read from the right, and every second one is doubled, minus 9 when over
			// 9: 8 gives 16, then 7.
			int digit = card.charAt(card.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/** An 18-character ID card number: 17 digits and the check character (a digit or X) they give. */
	public static boolean is_ID_card(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Weighted sum of the first 17 digits; sum % 11 then indexes ID_CHECK_CODES.
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// A lowercase x is accepted as the check character X.
		return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/**
	 * The sex ("男" for an odd 17th digit, else "女") and the birthday ("yyyy-MM-dd", from
	 * digits 7 to 14) of a valid 18-character ID card number.
	 */
	public static Map<String, Object> getCarInfo(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Expects a number that is_ID_card accepted; a string shorter than 17 characters throws
		// here.
		map.put("sex", (id.charAt(16) - '0') % 2 == 1 ? "男" : "女");
		map.put("birthday", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
		return map;
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isPhoneNO(String phone) {
		// matches() needs the whole string to fit, so surrounding spaces fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean is_email(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * Display text for a publish time sent as "yyyy-MM-dd HH:mm:ss": "刚刚" within a minute,
	 * "n分钟前" within an hour, "n小时前" within a day, else the date "yyyy-MM-dd". Text in any
	 * other form is shown as it is.
	 */
	public static String timeLogic(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return time;
		}
		// A time in the future gives negative seconds and shows as "刚刚".
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			// Integer division rounds down: 5400 s shows as "1小时前" in the next branch, 3599 s as
			// "59分钟前".
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * After a permission was denied for good, tells the user which permissions are missing and
	 * offers to open this app's page in the system settings, where they can be granted.
	 */
	public static void showSettingDialog(final Context context, List<String> permissions) {
		PackageManager pm = context.getPackageManager();
		StringBuilder names = new StringBuilder();
		for (String permission : permissions) {
			CharSequence name = permission;
			try {
				// Uses the system's label where one exists; an unknown permission keeps its raw
				// name.
				name = pm.getPermissionInfo(permission, 0).loadLabel(pm);
			} catch (PackageManager.NameNotFoundException e) {
			}
			names.append("\n").append(name);
		}
		new AlertDialog.Builder(context)
				.setTitle("权限申请")
				.setMessage("以下权限已被拒绝，请在设置中开启：" + names)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The package: URI selects this app's own details page.
						intent.setData(Uri.fromParts("package", context.getPackageName(), null));
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** Opens the system location settings, where the user can turn location on. */
	public static void openGPS(Context context) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
