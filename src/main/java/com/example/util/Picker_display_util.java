package com.example.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * The resume pickers. Each shows a dialog and posts the chosen text to the handler as
 * Message{what, obj=String}: the date pickers and most lists with the what they are given, the
 * education list with SELECT_EDUCATION (0x101) and the nation list with SELECT_NATION (0x102).
 */
public class Picker_display_util {
	private static final int SELECT_EDUCATION = 0x101;
	private static final int SELECT_NATION = 0x102;

	private static final String[] EDUCATIONS = { "初中及以下", "高中", "中专", "大专", "本科", "硕士", "博士" };
	private static final String[] WORKED_YEARS = { "无经验", "1年以下", "1-3年", "3-5年", "5-10年", "10年以上" };
	private static final String[] MARRIAGES = { "未婚", "已婚", "保密" };
	private static final String[] WORK_STATUSES = { "离职-随时到岗", "在职-月内到岗", "在职-考虑机会", "在职-暂不考虑" };
	private static final String[] INDUSTRIES = { "互联网/IT", "金融", "房地产/建筑", "教育培训", "医疗健康",
			"制造业", "批发/零售", "餐饮/酒店", "物流/运输", "文化/传媒", "政府/非营利组织", "其他" };
	private static final String[] NATIONS = { "汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族", "彝族", "壮族",
			"布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族", "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族",
			"佤族", "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族", "柯尔克孜族", "土族", "达斡尔族",
			"仫佬族", "羌族", "布朗族", "撒拉族", "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族",
			"乌孜别克族", "俄罗斯族", "鄂温克族", "德昂族", "保安族", "裕固族", "京族", "塔塔尔族", "独龙族",
			"鄂伦春族", "赫哲族", "门巴族", "珞巴族", "基诺族" };

	/**
	 * A date picker that opens at current when it reads "yyyy-MM-dd", else at today, and posts
	 * the chosen date in that form.
	 */
	public static void onYearMonthDayPicker(Activity activity, final Handler handler, String current, final int what) {
		Calendar calendar = Calendar.getInstance();
		// Only the exact "yyyy-MM-dd" shape is used; anything else, null included, opens at today.
		if (current != null && current.matches("\\d{4}-\\d{2}-\\d{2}")) {
			// Calendar months are zero-based, so "05" becomes month index 4.
			calendar.set(Integer.parseInt(current.substring(0, 4)), Integer.parseInt(current.substring(5, 7)) - 1,
					Integer.parseInt(current.substring(8, 10)));
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Zero-padded so that the posted text matches the pattern above when the picker is
				// opened again with it.
				post(handler, what, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static void onEducationPicker(Activity activity, Handler handler) {
		// Education and nation always post under fixed whats, so the handler must tell them apart
		// by those values.
		showList(activity, "学历", EDUCATIONS, handler, SELECT_EDUCATION);
	}

	public static void onWorkedYearsPicker(Activity activity, Handler handler, int what) {
		showList(activity, "工作年限", WORKED_YEARS, handler, what);
	}

	public static void onMarriagePicker(Activity activity, Handler handler, int what) {
		showList(activity, "婚姻状况", MARRIAGES, handler, what);
	}

	public static void onWorkStatusPicker(Activity activity, Handler handler, int what) {
		showList(activity, "求职状态", WORK_STATUSES, handler, what);
	}

	public static void onIndustryPicker(Activity activity, Handler handler, int what) {
		showList(activity, "行业", INDUSTRIES, handler, what);
	}

	public static void onNationPicker(Activity activity, Handler handler) {
		showList(activity, "民族", NATIONS, handler, SELECT_NATION);
	}

	/** A list dialog; tapping an item closes it and posts the item. */
	private static void showList(Activity activity, String title, final String[] items, final Handler handler, final int what) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's index; the item's text is posted, not the
						// index.
						post(handler, what, items[which]);
					}
				}).show();
	}

	private static void post(Handler handler, int what, String text) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = text;
		// The handler must be non-null; the message goes to whatever thread the handler belongs
		// to.
		handler.sendMessage(msg);
	}
}
